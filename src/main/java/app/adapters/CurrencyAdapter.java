/*
 * Supplies list rows for the currencies in the shared static CurrencyList.currencies, each with a
 * title and a flag image. Each getView call first refreshes showFlags from the "multi_currency"
 * section of the add-on config. It then resolves a drawable named "flag_" plus the lower-cased
 * currency code from the application's resources. The flag shows only when that drawable resolves
 * and showFlags is true; otherwise, or on any lookup failure, it is hidden and the failure logged.
 * Row views are recycled through a view holder kept in each view's tag.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.theranchypeachnew.R;
import com.qualaro.model.AppConfig;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;

import app.currency.CurrencyList;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts true in the constructor and is overwritten by loadFlagSetting only when the config
     * has a "show_flag" key, so a missing key keeps whatever value was last read.
     */
    boolean showFlags;

    /**
     * Caches a row's two child views so a recycled row is rebound without repeated findViewById
     * calls.
     */
    class CurrencyViewHolder {
        ImageView flagImage;
        FontTextView titleText;

        CurrencyViewHolder() {
        }

    }

    public CurrencyAdapter(Context context) {
        this.showFlags = true;
        this.context = context;
    }

    public int getCount() {
        return CurrencyList.currencies.size();
    }

    public Object getItem(int i) {
        return CurrencyList.currencies.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        CurrencyViewHolder currencyViewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null view means no recycled row is available, so one is inflated and its holder
        // attached; otherwise the holder stored in the tag is reused.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.template_multicurrency_popup, null);
            currencyViewHolder = new CurrencyViewHolder();
            currencyViewHolder.titleText = (FontTextView) view.findViewById(R.id.lang_title);
            currencyViewHolder.flagImage = (ImageView) view.findViewById(R.id.flag_img);
            view.setTag(currencyViewHolder);
        } else {
            currencyViewHolder = (CurrencyViewHolder) view.getTag();
        }

        // Re-read on every row bind, so a change to the add-on config takes effect as rows are
        // redrawn.
        loadFlagSetting();
        currencyViewHolder.titleText.setText(CurrencyList.currencies.get(i).title);

        try {
            // The flag drawable is looked up by name, e.g. "flag_<code>"
            Resources res = MyApplicationKt.Companion.getAppContext().getResources();
            // For a currency code "USD" this resolves "flag_usd"; getIdentifier returns 0 for an
            // unknown name and getDrawable(0) throws, which lands in the catch below.
            Drawable flagDrawable = res.getDrawable(res.getIdentifier("flag_" + CurrencyList.currencies.get(i).code.toLowerCase(), "drawable", MyApplicationKt.Companion.getAppContext().getPackageName()));
            if (flagDrawable != null) {
                currencyViewHolder.flagImage.setImageDrawable(flagDrawable);
                if (showFlags)
                    currencyViewHolder.flagImage.setVisibility(View.VISIBLE);
                else currencyViewHolder.flagImage.setVisibility(View.GONE);
            } else {
                currencyViewHolder.flagImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Hiding the flag here also keeps a recycled row from showing the image of the row it
            // held before.
            currencyViewHolder.flagImage.setVisibility(View.GONE);
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }

        return view;
    }

    void loadFlagSetting() {
        try {
            // getJSONObject throws JSONException when "multi_currency" is absent or not an object;
            // the catch below then leaves showFlags unchanged.
            JSONObject multiCurr = AppConfig.addonConfigJson.getJSONObject("multi_currency");
            if (multiCurr.has("show_flag")) {
                showFlags = multiCurr.getBoolean("show_flag");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
