/*
 * Binds analytics name/value pairs to RecyclerView rows. onCreateViewHolder inflates a row and
 * ViewHolder looks up its two text views once. onBindViewHolder then fills them from the list
 * entry at the given index. The adapter reads the list given to its constructor directly, so
 * changes to that list appear only after the caller notifies the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.theranchypeachnew.R;
import com.qualaro.model.EventAnalyticsEntry;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;

public class EventAnalyticsAdapter extends RecyclerView.Adapter<EventAnalyticsAdapter.ViewHolder> {
    /**
     * Shared with the caller; it is not copied.
     */
    private ArrayList<EventAnalyticsEntry> events;
    Context context;

    public EventAnalyticsAdapter(ArrayList<EventAnalyticsEntry> list, Context context) {
        events = list;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        EventAnalyticsEntry entry = events.get(i);
        viewHolder.nameText.setText(entry.getName());
        viewHolder.valueText.setText(entry.getValue());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflates with attachToRoot set to false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_event_analytics,viewGroup, false);
        return new ViewHolder(v);
    }
    @Override
    public int getItemCount() {
        // return the number of items in this array
        return events.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public FontTextView nameText;
        public FontTextView valueText;
        /**
         * Looks up the text views once per holder, so binding does no view searches.
         */
        public ViewHolder(View view)
        {
            super(view);
            nameText = (FontTextView) view.findViewById(R.id.tvName);
            valueText = (FontTextView) view.findViewById(R.id.tvValue);
        }
    }
}
