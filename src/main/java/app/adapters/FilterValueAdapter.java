/*
 * Builds the rows of one filter's value list in three forms, chosen by the type given to
 * setFilter. "slider" gives a single row with a range slider and an optional Apply button,
 * "starRating" gives checkbox rows with a star score, and any other type gives checkbox rows with
 * text labels. Tapping a row flips the selection on the shared FilterValue model and reports it
 * through FilterListener.onToggle. Moving the slider writes rounded bounds into the shared
 * PriceRange and rangeText, which Apply passes to onApply. setFilter and setListener must run
 * before rows are shown or tapped.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.RangeSlider;
import com.theranchypeachnew.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.AppConstants;
import com.qualaro.model.FilterModel;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.CustomRatingBar;
import com.qualaro.widget.other.FontCheckBox;
import utils.ActivityUtils;
import utils.CurrencyFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterValueAdapter extends BaseAdapter {
    private List<FilterModel.FilterValue> items;
    private LayoutInflater inflater;
    private FilterListener listener;
    /**
     * When true, labels are treated as prices: JSON range names are decoded, and dash-separated
     * numbers go through CurrencyFormatter.
     */
    private boolean priceMode;
    /**
     * Price bounds shared with the caller; the slider row changes this object in place.
     */
    private FilterModel.PriceRange range;
    /**
     * Latest chosen bounds as "min:max", each rounded to two decimals, e.g. "10.46:99.5"; this is
     * the text sent to onApply.
     */
    String rangeText = "";
    /**
     * Empty by default, which sends every row down the checkbox path.
     */
    private String filterType = "";

    public FilterValueAdapter(Context c) {
        this.inflater = LayoutInflater.from(c);
        items = new ArrayList<FilterModel.FilterValue>();
    }

    static class FilterValueHolder {
        FontCheckBox checkBox;
        RangeSlider slider;
        LinearLayout priceRangeParent, filterParent;
        MaterialButton applyButton;
        RelativeLayout rangeView;
        TextView minText, maxText, ratingCount;
        CustomRatingBar starRatingBar;

    }

    /**
     * Replaces the row data by reference; nothing here notifies the list view of the change.
     */
    public void setFilter(List<FilterModel.FilterValue> values, boolean priceMode, FilterModel.PriceRange range, String filter_type) {
        this.items = values;
        this.priceMode = priceMode;
        this.range = range;
        this.filterType = filter_type;
    }

    @Override
    public int getCount() {
        // A slider filter always renders as one row, whatever the size of the value list.
        if (filterType.equals("slider")) {
            return 1;
        }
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

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each row gets
        // its own holder and listeners bound to this call's position.
        View rowView = this.inflater.inflate(R.layout.template_filter_value, null);

        FilterValueHolder holder = new FilterValueHolder();

        holder.checkBox = rowView.findViewById(R.id.filter_value_checkbox);
        holder.slider = rowView.findViewById(R.id.priceRangeSlider);
        holder.priceRangeParent = rowView.findViewById(R.id.priceRangeParent);
        holder.filterParent = rowView.findViewById(R.id.filterParent);

        holder.applyButton = rowView.findViewById(R.id.priceRangeApplyBtn);
        holder.checkBox.setTypeface(AppConstants.TYPEFACE_DEFAULT);
        holder.rangeView = rowView.findViewById(R.id.priceRangeParentView);
        holder.minText = rowView.findViewById(R.id.rangeMinTextView);
        holder.maxText = rowView.findViewById(R.id.rangeMaxTextView);
        holder.starRatingBar = rowView.findViewById(R.id.ratingBar);
        holder.ratingCount = rowView.findViewById(R.id.ratingCount);
        holder.checkBox.setTypeface(AppConstants.TYPEFACE_DEFAULT);

        rowView.setTag(holder);

        if (filterType.equals("slider")) {
            holder.priceRangeParent.setVisibility(View.VISIBLE);
            holder.filterParent.setVisibility(View.GONE);
            // When multi-selection filtering is on, the Apply button is hidden.
            holder.applyButton.setVisibility(AppConfig.multiSelectionFilterEnabled ? View.GONE : View.VISIBLE);
            if (ActivityUtils.isRtl()) {
                holder.slider.setTrackActiveTintList(ColorStateList.valueOf(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR)));
                holder.slider.setThumbTintList(ColorStateList.valueOf(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR)));
                holder.applyButton.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
                holder.applyButton.setTextColor(Color.parseColor(AppConstants.TOOLBAR_COLOR));
            } else {
                holder.slider.setTrackActiveTintList(ColorStateList.valueOf(Color.parseColor(AppConstants.PRIMARY_COLOR)));
                holder.slider.setThumbTintList(ColorStateList.valueOf(Color.parseColor(AppConstants.PRIMARY_COLOR)));
                holder.applyButton.setBackgroundColor(Color.parseColor(AppConstants.PRIMARY_COLOR));
                holder.applyButton.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
            }


            List<Float> values = new ArrayList<>();
            try {
                // Without a range, the slider keeps its layout defaults and the min and max texts
                // stay unset.
                if (range != null) {
                    holder.slider.setValueFrom((float) range.getMin());
                    holder.slider.setValueTo((float) range.getMax());
                    holder.slider.setLabelBehavior(LabelFormatter.LABEL_GONE);
                    // rangeText starts from the stored selection, so pressing Apply without moving
                    // a thumb sends it unchanged; for example, 10.456 and 99.5 give "10.46:99.5".
                    rangeText = round((float) range.getSelectedMin(), 2) + ":" + round((float) range.getSelectedMax(), 2);
                    // A step size of 0 lets the thumbs move continuously rather than in fixed
                    // steps.
                    holder.slider.setStepSize(0.0f);
                    if (range.isRangeSelected()) {
                        // A selection of 0 and 0 counts as no chosen bounds, so the thumbs are
                        // placed at the full min and max.
                        if (range.getSelectedMin() == 0.0 && range.getSelectedMax() == 0.0) {
                            values.add((float) range.getMin());
                            values.add((float) range.getMax());
                            holder.slider.setValues(values);
                            holder.minText.setText(CurrencyFormatter.format((float) range.getMin()));
                            holder.maxText.setText(CurrencyFormatter.format((float) range.getMax()));
                        } else {
                            values.add((float) range.getSelectedMin());
                            values.add((float) range.getSelectedMax());
                            holder.slider.setValues(values);
                            holder.minText.setText(CurrencyFormatter.format((float) range.getSelectedMin()));
                            holder.maxText.setText(CurrencyFormatter.format((float) range.getSelectedMax()));
                        }

                    } else {
                        // With no selection, the thumbs span the whole range and the texts show
                        // its bounds.
                        values.add((float) range.getMin());
                        values.add((float) range.getMax());
                        holder.slider.setValues(values);
                        holder.minText.setText(CurrencyFormatter.format((float) range.getMin()));
                        holder.maxText.setText(CurrencyFormatter.format((float) range.getMax()));
                    }
                }
            } catch (Exception e) {
                // Any failure while setting up the slider is only printed, and the row is still
                // returned.
                e.printStackTrace();
            }
            // Each slider change goes through onRangeChanged, which updates range, rangeText and
            // both texts.
            holder.slider.addOnChangeListener((slider, value, fromUser) -> onRangeChanged(holder, slider, value, fromUser));
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Marks the range as chosen before passing it on, so onApply sees
                    // isRangeSelected as true even if no thumb moved.
                    range.setRangeSelected(true);
                    listener.onApply(position, rangeText, filterType, range);
                }
            });

        } else if (filterType.equals("starRating")) {
            holder.priceRangeParent.setVisibility(View.GONE);
            holder.applyButton.setVisibility(View.GONE);
            holder.filterParent.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.starRatingBar.setVisibility(View.VISIBLE);
            holder.ratingCount.setVisibility(View.VISIBLE);

            // The checkbox ignores taps, so clicks land on filterParent, which toggles the item;
            // the checkbox only mirrors isSelected.
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(items.get(position).isSelected());
            // A count of 0 adds no text; a count of 7 adds " (7)".
            String filterCountModal = items.get(position).getCount() == 0 ? AppConstants.EMPTY_STRING : " (" + items.get(position).getCount() + ")";
            // With a positive star count, the bar shows the score and only the count text follows
            // it. With no stars, the bar is hidden and the value's name comes before the count.
            if (items.get(position).getStarsCount() > 0) {
                holder.starRatingBar.setScore(items.get(position).getStarsCount());
                holder.ratingCount.setText(filterCountModal);
            } else {
                holder.starRatingBar.setVisibility(View.GONE);
                holder.ratingCount.setText(items.get(position).getName() + filterCountModal);
            }
            applyTint(holder.checkBox);

            holder.filterParent.setOnClickListener(view -> onStarClick(position, holder, view));
        } else {
            holder.priceRangeParent.setVisibility(View.GONE);
            holder.applyButton.setVisibility(View.GONE);
            holder.filterParent.setVisibility(View.VISIBLE);
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(items.get(position).isSelected());
            applyTint(holder.checkBox);
            if (priceMode) {
                // A price value whose name is JSON holds "start", "end" and "count". The first row
                // reads "Below" with end, the last reads "Above" with start, and the others show
                // start to end, each prefixed by the price format. For example,
                // {"start":100,"end":200,"count":3} in a middle row gives the format, 100, " - ",
                // the format, 200, then " (3)". Here a nonzero count is always added, regardless
                // of filterPageShowCount.
                if (ActivityUtils.isValidJson(items.get(position).getName())) {
                    try {
                        JSONObject jsonRange = new JSONObject(items.get(position).getName());
                        int start = jsonRange.getInt("start");
                        int end = jsonRange.getInt("end");
                        int count = jsonRange.getInt("count");
                        String filterCountModal = " (" + count + ")";
                        filterCountModal = count == 0 ? "" : filterCountModal;
                        if (position == 0) {
                            holder.checkBox.setText("Below " + AppConfig.getPriceFormat() + end + filterCountModal);
                        } else if (position == (items.size() - 1)) {
                            holder.checkBox.setText("Above " + AppConfig.getPriceFormat() + start + filterCountModal);
                        } else {
                            holder.checkBox.setText(AppConfig.getPriceFormat() + start + " - " + AppConfig.getPriceFormat() + end + filterCountModal);
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped field is logged, and the checkbox keeps its layout
                        // text.
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();

                    }
                } else {
                    bindPriceLabel(position, holder.checkBox);
                }
            } else {
               bindPriceLabel(position, holder.checkBox);
            }
            holder.filterParent.setOnClickListener(view -> onValueClick(position, holder, view));
        }
        return rowView;
    }

    private void onStarClick(int position, FilterValueHolder holder, View view) {
        toggleItem(position,holder.checkBox);
    }

    private void onValueClick(int position, FilterValueHolder holder, View view) {
       toggleItem(position,holder.checkBox);
    }

    /**
     * Flips the selected flag on the shared model, mirrors it on the checkbox and passes the new
     * state to the listener, so setListener must have run before the first tap.
     */
    private void toggleItem(int position, FontCheckBox checkBox) {
        if (items.get(position).isSelected()) {
            items.get(position).setSelected(false);
            checkBox.setChecked(false);
            listener.onToggle(position, false);
        } else {
            items.get(position).setSelected(true);
            listener.onToggle(position, true);
            checkBox.setChecked(true);
        }
    }

    private void onRangeChanged(FilterValueHolder holder, RangeSlider rangeSlider, float value, boolean b) {
        // The slider has two thumbs, so values holds the lower bound at index 0 and the upper
        // bound at index 1.
        List<Float> values = rangeSlider.getValues();
        // Any thumb move marks the range selected and stores both bounds rounded, e.g. 12.345
        // becomes 12.35, so a later Apply sends what is shown.
        range.setRangeSelected(true);
        rangeText = round(values.get(0), 2) + ":" + round(values.get(1), 2);
        range.setSelectedMin(round(values.get(0), 2));
        range.setSelectedMax(round(values.get(1), 2));
        holder.minText.setText(CurrencyFormatter.format(round(values.get(0), 2)));
        holder.maxText.setText(CurrencyFormatter.format(round(values.get(1), 2)));
    }

    /**
     * Goes through Float.toString so that the rounding starts from the float's short decimal form,
     * not its binary expansion. 2.675f becomes "2.675" and rounds half-up to 2.68, while new
     * BigDecimal(2.675f) would start from 2.67499... and give 2.67. The result is a float again,
     * so it is the nearest float to the rounded decimal.
     */
    public static float round(float d, int decimal) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(d));
        bigDecimal = bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * In RTL the checkbox tint uses the toolbar content color, otherwise the toolbar color; a
     * color string that cannot be parsed is logged and the default tint stays.
     */
    private void applyTint(FontCheckBox fontCheckBox) {
        try {
            if (ActivityUtils.isRtl()) {
                fontCheckBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR)));
            } else {
                fontCheckBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppConstants.TOOLBAR_COLOR)));
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Receives row toggles as (position, new state), and slider applies as the position, the
     * "min:max" text, the filter type and the shared range.
     */
    public interface FilterListener {
        void onToggle(int p, boolean status);

        void onApply(int p, String range, String filterType, FilterModel.PriceRange rangeModal);
    }

    private void setCheckLabel(String  itemName,FontCheckBox fontCheckBox,String countLabel){
        if(AppConfig.filterPageShowCount){
            fontCheckBox.setText(itemName+countLabel);
        }
        else{
            fontCheckBox.setText(itemName);
        }
    }
    /**
     * Labels a value from its name. "a-b" with both parts made of digits shows as "a - b",
     * formatted as prices in price mode or as floats otherwise, so "10-20" becomes "10.0 - 20.0".
     * Any other name is shown as it is.
     */
    private  void bindPriceLabel(int position,FontCheckBox fontCheckBox){

        int count = items.get(position).getCount();
        String countLabel = " (" +count + ")";
        try {
            // A zero count gives no suffix; any other count gives " (count)".
            countLabel = (count == 0) ? "" :countLabel;

            if (items.get(position).getName().contains("-")) {
                // Only the first two parts are used, so "10-20-30" is labelled from 10 and 20.
                String[] splitName = items.get(position).getName().split("-");
                // isDigitsOnly is true for an empty part, so a name such as "-5" reaches
                // Float.valueOf(""), which throws. "10-" splits into a single part, so reading the
                // second part throws too. Both failures are caught, and the label stays as the
                // layout set it.
                if (TextUtils.isDigitsOnly(splitName[0]) && TextUtils.isDigitsOnly(splitName[1])) {
                    String min, max;
                    if (priceMode) {
                        min = CurrencyFormatter.format(Float.valueOf(splitName[0]));
                        max = CurrencyFormatter.format(Float.valueOf(splitName[1]));
                    }
                    else{
                        min = Float.valueOf(splitName[0])+"";
                        max = Float.valueOf(splitName[1])+"";

                    }
                    if(AppConfig.filterPageShowCount){
                        fontCheckBox.setText(min +" - "+ max +countLabel);
                    }
                    else{
                        fontCheckBox.setText(min +" - "+ max);
                    }

                }
                else{
                    setCheckLabel(items.get(position).getName(),fontCheckBox,countLabel);
                }
            }
            else{
               setCheckLabel(items.get(position).getName(),fontCheckBox,countLabel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
