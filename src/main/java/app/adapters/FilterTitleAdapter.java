package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.theranchypeachnew.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.AppConstants;
import com.qualaro.model.FilterModel;
import com.qualaro.robin.kotlin.MyApplicationKt;
import utils.ActivityUtils;

import java.util.List;

public class FilterTitleAdapter extends BaseAdapter {
    private List<FilterModel> items;
    private Context context;
    private LayoutInflater inflater;
    private int selectedPosition = 0;

    public FilterTitleAdapter(Context c) {
        this.inflater = LayoutInflater.from(c);
        context = c;

    }

    static class TitleHolder {
        TextView title;
        RelativeLayout parent;
    }

    public void setItems(List<FilterModel> items, int selected) {
        this.items = items;
        this.selectedPosition = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.template_filter_title, null);

            holder = new TitleHolder();
            holder.title = convertView.findViewById(R.id.filter_title);

            holder.parent = convertView.findViewById(R.id.parent);

            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }
        String filter_title = "";
        if (AppConfig.addonConfigJson != null) {
            String filter_title_raw = items.get(position).getFilterTitle();
            // keys in the mapping config spell dots as "_dot_"
            filter_title_raw = filter_title_raw.contains(".") ? filter_title_raw.replace(".", "_dot_") : filter_title_raw;
            try {
                filter_title = AppConfig.addonConfigJson.getJSONObject("filter").getJSONObject("mapping").getString(filter_title_raw);
            } catch (Exception e) {
                filter_title = items.get(position).getFilterTitle();
                MyApplicationKt.logError(e, false);
            }
        }

        holder.title.setText(filter_title);
        if (position == selectedPosition) {
            if (ActivityUtils.isRtl()) {
                holder.parent.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
                holder.title.setTextColor(Color.parseColor(AppConstants.TOOLBAR_COLOR));
            } else {
                holder.parent.setBackgroundColor(Color.parseColor(AppConstants.PRIMARY_COLOR));
                holder.title.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
            }

        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.content_text));
            holder.parent.setBackgroundColor(context.getResources().getColor(R.color.almost_white_color));
        }
        return convertView;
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
}
