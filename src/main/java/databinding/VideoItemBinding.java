/*
 * Inflates layout/video_item and resolves its single VideoWidgetView once, when the binding is
 * built.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.theranchypeachnew.R;

/** View binding for layout/video_item (written by hand in the generated form). */
public final class VideoItemBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final views.VideoWidgetView videoWidget;

    private VideoItemBinding(android.widget.FrameLayout rootView) {
        this.rootView = rootView;
        // A missing id leaves the field null, and nothing here checks it.
        videoWidget = rootView.findViewById(R.id.videoWidget);
    }

    @Override public android.widget.FrameLayout getRoot() { return rootView; }

    public static VideoItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the FrameLayout root is returned and the cast holds. The view is
        // attached to the parent only when asked.
        View root = inflater.inflate(R.layout.video_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new VideoItemBinding((android.widget.FrameLayout) root);
    }
}
