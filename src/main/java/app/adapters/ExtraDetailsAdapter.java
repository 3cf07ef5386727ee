/*
 * Shows a list of title/value pairs in a RecyclerView, one row per map in the given list. Each row
 * is inflated from the extra-details template, and its holder looks up the two text views once.
 * Every bind then reads the map at that position and sets the title in the bold typeface and the
 * value in the default one.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.theranchypeachnew.R;
import com.qualaro.model.AppConstants;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtraDetailsAdapter extends RecyclerView.Adapter<ExtraDetailsAdapter.DetailViewHolder> {
    /**
     * The list is kept by reference, and getItemCount reads its size on every call.
     */
    private ArrayList<HashMap<String, String>> details;
    Context context;

    public ExtraDetailsAdapter(Context context, ArrayList<HashMap<String, String>> details) {
        this.details = details;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        holder.title.setTypeface(AppConstants.TYPEFACE_BOLD);
        holder.value.setTypeface(AppConstants.TYPEFACE_DEFAULT);
        // Each map is read by the literal keys "Title" and "Value"; a map lacking either key gives
        // null for that text.
        holder.title.setText(details.get(position).get("Title"));
        holder.value.setText(details.get(position).get("Value"));
    }


    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.template_extra_details, parent, false);

        return new DetailViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {
        FontTextView title;
        FontTextView value;

        public DetailViewHolder(View v) {
            super(v);
            title =  v.findViewById(R.id.desc_title);
            value =  v.findViewById(R.id.desc_value);
        }
    }

}
