/*
 * Inflates layout/horizontal_item and resolves its title widget and horizontal item list once, so
 * a row holder can reach both without calling findViewById again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.theranchypeachnew.R;

/** View binding for layout/horizontal_item (written by hand in the generated form). */
public final class HorizontalItemBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget titleWidget;
    public final com.qualaro.widget.horizontalview.HorizontalRecyclerView horizontalList;

    private HorizontalItemBinding(android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        // A missing id leaves the field null, and nothing here checks it.
        titleWidget = rootView.findViewById(R.id.titleWidget);
        horizontalList = rootView.findViewById(R.id.horizontalList);
    }

    @Override public android.widget.LinearLayout getRoot() { return rootView; }

    public static HorizontalItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the result is the LinearLayout root itself. addView then attaches
        // it only when asked, and that step needs a parent.
        View root = inflater.inflate(R.layout.horizontal_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new HorizontalItemBinding((android.widget.LinearLayout) root);
    }
}
