/*
 * Inflates layout/progress_loader, whose root is the ContentLoadingProgressBar itself, so the
 * binding's only field is also its root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import com.theranchypeachnew.R;

/** View binding for layout/progress_loader (written by hand in the generated form). */
public final class ProgressLoaderBinding implements ViewBinding {
    public final ContentLoadingProgressBar loader;

    private ProgressLoaderBinding(ContentLoadingProgressBar loader) {
        this.loader = loader;
    }

    @Override public ContentLoadingProgressBar getRoot() { return loader; }

    public static ProgressLoaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Unattached inflation returns the layout's own root, which is why the cast to the
        // progress bar holds. A different root type would throw ClassCastException here.
        ContentLoadingProgressBar root = (ContentLoadingProgressBar) inflater.inflate(R.layout.progress_loader, parent, false);
        if (attachToParent) parent.addView(root);
        return new ProgressLoaderBinding(root);
    }
}
