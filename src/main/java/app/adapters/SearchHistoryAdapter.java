/*
 * Shows recent search keywords, capped at five rows, each with a subscribe icon that is visible
 * only when AppConfig.savedSearchNotifEnabled is set. Tapping the icon subscribes to that keyword
 * through the SearchFragment given at construction. When no fragment was given, it goes through
 * the context cast to SearchActivity. Failures on either path are printed and not rethrown. The
 * icon's visibility is decided only when a row is first inflated, so a recycled row keeps the
 * setting read at that moment.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import com.theranchypeachnew.R;
import com.qualaro.model.AppConfig;
import com.qualaro.robin.activity.SearchActivity;
import com.qualaro.robin.fragment.SearchFragment;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> keywords;
    private Context context;
    private SearchFragment fragment;

    public SearchHistoryAdapter(Context context, List<String> list,SearchFragment fragment) {
        this.inflater = LayoutInflater.from(context);
        this.keywords = list;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * No notification is sent; callers call notifyDataSetChanged so the rows redraw with the new
     * list.
     */
    public void setKeywords(List<String> list) {
        this.keywords = list;
    }

    // Only the five most recent keywords are shown
    public int getCount() {
        // For example, 8 keywords give 5 rows (positions 0 to 4) and 3 keywords give 3; the list's
        // order decides which entries fill those rows.
        return Math.min(this.keywords.size(), 5);
    }

    public Object getItem(int position) {
        return this.keywords.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int i = position;
        View convertView2;
        SearchHistoryViewHolder searchHistoryViewHolder2;
        // A null convertView means a new row is inflated and the subscribe icon's visibility fixed
        // from the config; otherwise the holder in the tag is reused as is.
        if (convertView == null) {
            convertView2 = this.inflater.inflate(R.layout.template_keywordlist, null);
            searchHistoryViewHolder2 = new SearchHistoryViewHolder();
            searchHistoryViewHolder2.keywordText = (FontTextView) convertView2.findViewById(R.id.key_text);
            searchHistoryViewHolder2.subscribeIcon=(AppCompatImageView) convertView2.findViewById(R.id.imgSubscribe);
            if (AppConfig.savedSearchNotifEnabled){
                searchHistoryViewHolder2.subscribeIcon.setVisibility(View.VISIBLE);
            }
            else {
                searchHistoryViewHolder2.subscribeIcon.setVisibility(View.GONE);
            }
            convertView2.setTag(searchHistoryViewHolder2);
        } else {
            convertView2 = convertView;
            searchHistoryViewHolder2 = (SearchHistoryViewHolder) convertView2.getTag();
        }
        // Set again on every bind so a recycled row subscribes to the keyword it now shows.
        searchHistoryViewHolder2.subscribeIcon.setOnClickListener((view) -> {
            onSubscribeClick(i, view);
        });
        searchHistoryViewHolder2.keywordText.setText(this.keywords.get(i));
        return convertView2;
    }

    private void onSubscribeClick(int position, View view) {
        // The fragment path is used whenever a fragment was given; the activity path casts the
        // context, and a ClassCastException there is caught like any other failure.
        if(fragment!=null) {
            try{
                fragment.subscribeToSearch(keywords.get(position));
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        else {
            try {
                ((SearchActivity) context).subscribeToSearch(keywords.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds a row's keyword text and subscribe icon.
     */
    public static class SearchHistoryViewHolder {
        FontTextView keywordText;
        AppCompatImageView subscribeIcon;
    }
}
