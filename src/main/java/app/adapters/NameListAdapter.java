/*
 * Renders each NamedCategory's name as one text row, using the same template_keywordlist layout
 * and key_text view as the keyword lists. Row views are recycled through a NameViewHolder kept in
 * the view's tag, and setItems swaps the backing list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import com.qualaro.model.NamedCategory;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class NameListAdapter extends BaseAdapter {
    private List<NamedCategory> items;
    private LayoutInflater inflater;

    public NameListAdapter(Context context, List<NamedCategory> list) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    /**
     * No change notification is sent; the caller calls notifyDataSetChanged so getCount and
     * getView read the new list.
     */
    public void setItems(List<NamedCategory> list) {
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
        NameViewHolder nameViewHolder;
        // A null convertView means no recycled row, so one is inflated and its holder attached;
        // otherwise the cached text view only needs its text replaced.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.template_keywordlist, null);
            nameViewHolder = new NameViewHolder();
            nameViewHolder.nameText = (FontTextView) convertView.findViewById(R.id.key_text);
            convertView.setTag(nameViewHolder);
        } else {
            nameViewHolder = (NameViewHolder) convertView.getTag();
        }
        nameViewHolder.nameText.setText(this.items.get(position).getName());
        return convertView;
    }

    /**
     * Caches a row's single text view between binds.
     */
    public static class NameViewHolder {
        FontTextView nameText;

        NameViewHolder() {
        }
    }

}
