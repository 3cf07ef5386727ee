/*
 * Renders each TitledItem's title as one text row in the template_keywordlist layout, reusing row
 * views through a TitleViewHolder kept in the view's tag. setItems swaps the backing list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import com.qualaro.model.TitledItem;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class TitleListAdapter extends BaseAdapter {
    private List<TitledItem> items;
    private LayoutInflater inflater;

    public TitleListAdapter(Context context, List<TitledItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    /**
     * Replaces the list without notifying; the caller calls notifyDataSetChanged so getCount and
     * getView use the new list.
     */
    public void setItems(List<TitledItem> list) {
        this.items = list;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TitleViewHolder titleViewHolder;
        // A null convertView means no recycled row, so one is inflated and its holder attached;
        // otherwise the cached text view only needs its text replaced.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.template_keywordlist, null);
            titleViewHolder = new TitleViewHolder();
            titleViewHolder.titleText = (FontTextView) convertView.findViewById(R.id.key_text);
            convertView.setTag(titleViewHolder);
        } else {
            titleViewHolder = (TitleViewHolder) convertView.getTag();
        }
        titleViewHolder.titleText.setText(this.items.get(position).getTitle());
        return convertView;
    }

    /**
     * Caches a row's single text view between binds.
     */
    public static class TitleViewHolder {
        FontTextView titleText;

        TitleViewHolder() {
        }
    }
}
