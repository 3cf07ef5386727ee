/*
 * Renders quantity-based price tiers as single lines of text, one row per DiscountTier. Rows are
 * reused through ViewHolder, and the tier list comes only from setDiscounts, which must run before
 * the adapter is attached. The price prefix comes from AppConfig.getPriceFormat each time a row is
 * bound.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.DiscountTier;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {

    /**
     * Null until setDiscounts is called, so getCount fails before then.
     */
    private List<DiscountTier> discounts;
    private LayoutInflater inflater;

    private Context context;

    public DiscountAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.template_discount, null);
            holder = new ViewHolder();
            holder.descriptionText = (FontTextView) convertView.findViewById(R.id.discount_description);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Quantity and price must be non-null because toString is called on them. For example,
        // quantity 5 and price 4.5 give "5 or more for " followed by the price format and then
        // "4.5".
        holder.descriptionText.setText(discounts.get(position).getDiscountQuantity().toString() + " or more for " + AppConfig.getPriceFormat() + discounts.get(position).getDiscountPrice().toString());

        // Current discount representation is:

        // <discount_quantity> or more for <price_format><discount_price>


        return convertView;

    }

    /**
     * Stores the reference only; no change notification is sent.
     */
    public void setDiscounts(List<DiscountTier> discounts) {
        this.discounts = discounts;
    }

    @Override
    public int getCount() {
        return this.discounts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        FontTextView descriptionText;

    }
}
