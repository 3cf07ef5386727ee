/*
 * Shows each NamedItem's name as one text row in the template_keywordlist layout, reusing row
 * views through a KeywordViewHolder kept in the view's tag. The backing list can be swapped with
 * setItems.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import com.qualaro.model.NamedItem;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {
    private List<NamedItem> items;
    private LayoutInflater inflater;

    public KeywordAdapter(Context context, List<NamedItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    /**
     * Replaces the list reference without notifying the view, so callers call notifyDataSetChanged
     * afterwards for getCount and getView to use the new list.
     */
    public void setItems(List<NamedItem> list) {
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
        KeywordViewHolder keywordViewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // attached; otherwise the holder saved in the tag is reused and only the text changes.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.template_keywordlist, null);
            keywordViewHolder = new KeywordViewHolder();
            keywordViewHolder.keywordText = (FontTextView) convertView.findViewById(R.id.key_text);
            convertView.setTag(keywordViewHolder);
        } else {
            keywordViewHolder = (KeywordViewHolder) convertView.getTag();
        }
        keywordViewHolder.keywordText.setText(this.items.get(position).getName());
        return convertView;
    }

    /**
     * Holds a row's single text view so rebinding avoids a findViewById lookup.
     */
    public static class KeywordViewHolder {
        FontTextView keywordText;

        KeywordViewHolder() {
        }
    }
}
