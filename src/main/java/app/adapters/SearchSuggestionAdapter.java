/*
 * Shows search suggestion strings in a ListView, one text row each, recycling rows through a
 * holder kept in the view tag. setSuggestions swaps in the caller's list, which getView, getCount
 * and getItem then read directly.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends BaseAdapter {
    private List<String> suggestions;
    private LayoutInflater inflater;

    public SearchSuggestionAdapter(Context c) {
        this.inflater = LayoutInflater.from(c);

        suggestions = new ArrayList<String>();
    }

    public static class SuggestionHolder {
        FontTextView textView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionHolder holder;
        // A row is inflated only when no convertView can be reused.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.template_search, null);

            holder = new SuggestionHolder();
            holder.textView = convertView.findViewById(R.id.suggestion_product_textview);
            convertView.setTag(holder);
        }
        else {
            holder = (SuggestionHolder) convertView.getTag();
        }
        holder.textView.setText(suggestions.get(position));

        return convertView;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show on the next
     * redraw; a null list makes getCount throw.
     */
    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int i) {
        return suggestions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
