/*
 * Renders a vertical list of product widgets, each row holding a translated title and its own
 * horizontal product list. Every bind takes the widget's products and builds a new
 * RecentlyViewedAdapter for them with the page source. It attaches that adapter to the row's inner
 * RecyclerView with a horizontal layout manager.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theranchypeachnew.R;
import com.qualaro.model.AppConstants;
import com.qualaro.model.ProductItem;

import java.util.ArrayList;

import utils.AppUtils;

public class WidgetListAdapter extends RecyclerView.Adapter<WidgetListAdapter.WidgetViewHolder> {
    private ArrayList<ProductItem.Widget> widgets;
    private Context context;
    /**
     * products and adapter are overwritten on every bind, so they hold whichever widget was bound
     * last, not a particular row.
     */
    ArrayList<ProductItem> products;
    RecentlyViewedAdapter adapter;
    String pageSource;

    public WidgetListAdapter(Context context, ArrayList<ProductItem.Widget> widgets, String pageSource) {
        this.widgets = widgets;
        this.context = context;
        this.pageSource = pageSource;
    }

    @Override
    public void onBindViewHolder(WidgetViewHolder holder, int position) {
        products = widgets.get(position).getWidgetProductList();
        holder.titleView.setText(widgets.get(position).getWidget_title());
        // This second setText replaces the plain title with the translation for the widget's
        // translate key, falling back to the widget title.
        holder.titleView.setText(AppUtils.translate(widgets.get(position).getTranslate_key(), widgets.get(position).getWidget_title()));
        holder.titleView.setTypeface(AppConstants.TYPEFACE_BOLD);
        adapter = new RecentlyViewedAdapter(context, products, pageSource);
        holder.productList.setHasFixedSize(true);
        holder.productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.productList.setAdapter(adapter);
    }


    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.activity_widget_product_adapter, parent, false);

        return new WidgetViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null widget list counts as empty, so the adapter shows no rows.
        return widgets != null ? widgets.size() : 0;
    }

    public static class WidgetViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RecyclerView productList;

        public WidgetViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.widgetTitle);
            productList = v.findViewById(R.id.rvWidgetList);
        }
    }

}
