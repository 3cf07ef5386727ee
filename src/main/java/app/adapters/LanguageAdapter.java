/*
 * Lists the languages in the static LanguageSettings.LanguageRepository.languages and shows a
 * check icon on the row whose code matches the one saved under "selected_language" in
 * AnalyticsPrefs. Each bind refreshes showFlags from the "multi_language" config section, sets the
 * check icon and the title, then resolves a flag drawable named "flag_" plus the lower-cased
 * country code. The flag shows only if that drawable resolves and showFlags is true; otherwise, or
 * on any exception, it is hidden and the error logged. Row views are recycled through a holder
 * kept in each view's tag.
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

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.AnalyticsPrefs;
import app.util.LanguageSettings;

public class LanguageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts true and changes only when the config has a "show_flag" key, so a missing key keeps
     * the last value read.
     */
    boolean showFlags;

    /**
     * Caches a row's title, flag and check icon views for reuse by recycled rows.
     */
    class LanguageViewHolder {
        ImageView flagImage;
        FontTextView titleText;
        ImageView selectIcon;

        LanguageViewHolder() {
        }
    }

    public LanguageAdapter(Context context) {
        this.showFlags = true;
        this.context = context;
    }

    public int getCount() {
        return LanguageSettings.LanguageRepository.languages.size();
    }

    public Object getItem(int position) {
        return LanguageSettings.LanguageRepository.languages.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    // Marks the row whose language code matches the saved language
    void updateSelection(LanguageViewHolder holder, int position) {
        // Both visibility states are set on purpose, because a recycled row may still show the
        // check from the language it displayed before.
        if (AnalyticsPrefs.getString("selected_language").equals(LanguageSettings.LanguageRepository.languages.get(position).getLanguageCode())) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LanguageViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means a new row is inflated and its three child views cached;
        // otherwise the holder from the tag supplies them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_multilanguage_popup, null);
            holder = new LanguageViewHolder();
            holder.titleText = (FontTextView) convertView.findViewById(R.id.lang_title);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.flag_img);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivLanguageSelect);
            convertView.setTag(holder);
        } else {
            holder = (LanguageViewHolder) convertView.getTag();
        }

        // Refreshed before the flag is bound, so the visibility choice below uses the current
        // config.
        loadFlagSetting();
        updateSelection(holder, position);
        holder.titleText.setText(LanguageSettings.LanguageRepository.languages.get(position).getTitle());

        try {
            Resources res = MyApplicationKt.Companion.getAppContext().getResources();
            // Uses the country code, not the language code; a country code "GB" resolves
            // "flag_gb", and an unknown name gives identifier 0, whose getDrawable call throws
            // into the catch below.
            Drawable flagDrawable = res.getDrawable(res.getIdentifier("flag_" + LanguageSettings.LanguageRepository.languages.get(position).getCountryCode().toLowerCase(), "drawable", MyApplicationKt.Companion.getAppContext().getPackageName()));
            if (flagDrawable != null) {
                holder.flagImage.setImageDrawable(flagDrawable);
                if (showFlags) {
                    holder.flagImage.setVisibility(View.VISIBLE);
                } else {
                    holder.flagImage.setVisibility(View.GONE);
                }
            } else {
                holder.flagImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Hiding here also clears a flag left over from the row this recycled view showed
            // before.
            holder.flagImage.setVisibility(View.GONE);
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }

        return convertView;
    }

    void loadFlagSetting() {
        try {
            // Throws JSONException when "multi_language" is missing or not an object; showFlags
            // then keeps its previous value, which starts as true.
            JSONObject multiLang = AppConfig.addonConfigJson.getJSONObject("multi_language");
            if (multiLang.has("show_flag")) {
                showFlags = multiLang.getBoolean("show_flag");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
