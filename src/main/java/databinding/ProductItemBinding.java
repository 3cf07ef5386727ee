/*
 * Inflates layout/product_item and resolves its single ProductView once, when the binding is
 * built.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.theranchypeachnew.R;

/** View binding for layout/product_item (written by hand in the generated form). */
public final class ProductItemBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final views.ProductView productView;

    private ProductItemBinding(android.widget.FrameLayout rootView) {
        this.rootView = rootView;
        // A missing id leaves the field null, and nothing here checks it.
        productView = rootView.findViewById(R.id.productView);
    }

    @Override public android.widget.FrameLayout getRoot() { return rootView; }

    public static ProductItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the FrameLayout root is returned and the cast holds. With
        // attachToParent set, addView needs a non-null parent.
        View root = inflater.inflate(R.layout.product_item, parent, false);
        if (attachToParent) parent.addView(root);
        return new ProductItemBinding((android.widget.FrameLayout) root);
    }
}
