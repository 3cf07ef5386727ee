/*
 * Binds analytics buckets into a RecyclerView, one row per bucket showing a name and a document
 * count. A bucket with a non-empty label shows that label and its label count; otherwise it shows
 * its key and doc count.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.theranchypeachnew.R;
import com.qualaro.model.AnalyticsBucket;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;

public class ProductAnalyticsAdapter extends RecyclerView.Adapter<ProductAnalyticsAdapter.AnalyticsHolder> {


    /**
     * Looks up the two text views once, when the row is created, so binding only sets text.
     */
    public static class AnalyticsHolder extends RecyclerView.ViewHolder {
        FontTextView nameText;
        FontTextView countText;

        public AnalyticsHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvProductName);
            countText = view.findViewById(R.id.tvProductCount);
        }
    }

    private ArrayList<AnalyticsBucket> items;
    Context context;

    public ProductAnalyticsAdapter(ArrayList<AnalyticsBucket> myDataset, Context c) {
        this.items = myDataset;
        this.context = c;
    }

    @Override
    public void onBindViewHolder(AnalyticsHolder holder, final int position) {

        AnalyticsBucket item = items.get(position);
        // The label's length is read before any other check, so getLabel must not return null.
        if(item.getLabel().length() > 0){
            holder.nameText.setText(item.getLabel());
            holder.countText.setText(item.getLabelDocCount().toString());
        }
        else{
            holder.nameText.setText(item.getKey());
            holder.countText.setText(item.getDocCount().toString());
        }
    }

    @Override
    public AnalyticsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false takes layout parameters from the RecyclerView while
        // leaving attachment to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_analytics, parent, false);
        return new AnalyticsHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
