/*
 * Inflates layout/banner and looks up its player view, web overlay, play button and volume icon
 * once, in the constructor, so callers use these fields instead of calling findViewById again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.theranchypeachnew.R;

/** View binding for layout/banner (written by hand in the generated form). */
public final class BannerBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final com.google.android.exoplayer2.ui.StyledPlayerView playerView;
    public final android.webkit.WebView overlayView;
    public final android.widget.ImageView playButton;
    public final android.widget.ImageView volumeIcon;

    private BannerBinding(android.widget.FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null when an id is missing from the layout, and the fields keep
        // that null.
        playerView = rootView.findViewById(R.id.playerView);
        overlayView = rootView.findViewById(R.id.overlayView);
        playButton = rootView.findViewById(R.id.playButton);
        volumeIcon = rootView.findViewById(R.id.volumeIcon);
    }

    @Override public android.widget.FrameLayout getRoot() { return rootView; }

    public static BannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the returned view is the layout's own FrameLayout root and the
        // cast below holds. attachToParent then adds it by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.banner, parent, false);
        if (attachToParent) parent.addView(root);
        return new BannerBinding((android.widget.FrameLayout) root);
    }
}
