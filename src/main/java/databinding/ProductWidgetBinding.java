/*
 * Inflates layout/product_widget and resolves its title widget and product RecyclerView once, so
 * the widget's holder can fill both directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.theranchypeachnew.R;

/** View binding for layout/product_widget (written by hand in the generated form). */
public final class ProductWidgetBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget titleWidget;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private ProductWidgetBinding(android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        // A missing id leaves the field null, and nothing here checks it.
        titleWidget = rootView.findViewById(R.id.titleWidget);
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override public android.widget.LinearLayout getRoot() { return rootView; }

    public static ProductWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the LinearLayout root. It is attached to the
        // parent only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.product_widget, parent, false);
        if (attachToParent) parent.addView(root);
        return new ProductWidgetBinding((android.widget.LinearLayout) root);
    }
}
