/*
 * Inflates layout/replay_widget and resolves its title widget and the frame that holds the replay
 * content, whose id in the layout is replayContainer.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.theranchypeachnew.R;

/** View binding for layout/replay_widget (written by hand in the generated form). */
public final class ReplayWidgetBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget titleWidget;
    public final android.widget.FrameLayout container;

    private ReplayWidgetBinding(android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        titleWidget = rootView.findViewById(R.id.titleWidget);
        // The field is named container, but the view id it reads is replayContainer.
        container = rootView.findViewById(R.id.replayContainer);
    }

    @Override public android.widget.LinearLayout getRoot() { return rootView; }

    public static ReplayWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the LinearLayout root comes back. With attachToParent set,
        // addView needs a non-null parent.
        View root = inflater.inflate(R.layout.replay_widget, parent, false);
        if (attachToParent) parent.addView(root);
        return new ReplayWidgetBinding((android.widget.LinearLayout) root);
    }
}
