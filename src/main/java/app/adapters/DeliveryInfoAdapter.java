/*
 * Lists delivery messages, each with its text and an icon that is a green tick or a red cross
 * depending on whether that option is available. Rows are inflated once and reused through
 * ViewHolder. Items come only from setItems, so setItems must be called before the adapter is
 * attached; until then getCount throws a NullPointerException.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.theranchypeachnew.R;
import com.qualaro.model.DeliveryMessage;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class DeliveryInfoAdapter extends BaseAdapter {

    /**
     * Stays null until setItems is called; the list is not copied.
     */
    private List<DeliveryMessage> items;
    private LayoutInflater inflater;

    private Context context;

    public DeliveryInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.template_delivery_info, null);
            holder = new ViewHolder();
            holder.deliveryText = (FontTextView) convertView.findViewById(R.id.delivery_text);
            holder.availableImage = (ImageView) convertView.findViewById(R.id.available_img);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.deliveryText.setText(items.get(position).getMessage());
        // Both branches set a drawable so that a recycled row never keeps the other state's icon.
        if (items.get(position).isAvailable())
            holder.availableImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_done_green));
        else {
            holder.availableImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_close_red));
        }

        return convertView;
    }

    /**
     * Swaps the list reference without notifying the list view.
     */
    public void setItems(List<DeliveryMessage> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        FontTextView deliveryText;
        ImageView availableImage;

    }
}
