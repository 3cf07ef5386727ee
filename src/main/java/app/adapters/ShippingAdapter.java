/*
 * Lists shipping options as radio buttons labelled with each option's title and formatted price.
 * Each button is tinted light gray when disabled and with the app's accent color when enabled. One
 * selected position is kept: setSelectedPosition stores it and triggers a redraw, and each bind
 * checks only the button at that position. Any exception during binding is logged, and the row
 * view is returned as it stands.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.theranchypeachnew.R;
import com.qualaro.model.AppConstants;
import com.qualaro.model.ShippingOption;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.List;

import utils.CurrencyFormatter;

public class ShippingAdapter extends BaseAdapter {
    Context context;
    List<ShippingOption> items;
    LayoutInflater inflater;
    /**
     * An int field defaults to 0, so the first option is checked until setSelectedPosition is
     * called.
     */
    private int selectedPosition;

    static class ShippingViewHolder {
        RadioButton radioButton;
    }

    public ShippingAdapter(Context context, List<ShippingOption> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, which unchecks the old selection and
     * checks the new one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ShippingViewHolder holder;
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.template_shipping_selector, null);
                holder = new ShippingViewHolder();
                holder.radioButton = convertView.findViewById(R.id.shipping_radiobutton);
                convertView.setTag(holder);
            } else {
                holder = (ShippingViewHolder) convertView.getTag();
            }

            // For a title "Express" the label is "Express - " followed by the price as
            // CurrencyFormatter renders it.
            holder.radioButton.setText(items.get(position).title + " - " + CurrencyFormatter.format(items.get(position).price, false));
            holder.radioButton.setTypeface(AppConstants.TYPEFACE_DEFAULT);

            // A negative attribute id means "state not set", so the first row matches disabled
            // buttons; ColorStateList picks the first row that matches.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled},//disabled
                    new int[]{android.R.attr.state_enabled},//Enabled
            };

            // Color.parseColor throws IllegalArgumentException for a malformed ACCENT_COLOR, which
            // the catch below logs.
            int[] colors = new int[]{
                    Color.LTGRAY,//disabled
                    Color.parseColor(AppConstants.ACCENT_COLOR)//Enabled
            };

            ColorStateList radioButtonColor = new ColorStateList(states, colors);
            holder.radioButton.setButtonTintList(radioButtonColor);

            // Both states are set so a recycled button does not keep a check from the option it
            // showed before.
            if (selectedPosition == position) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();

        }
        return convertView;
    }
}
