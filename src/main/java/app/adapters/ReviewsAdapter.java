package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import com.qualaro.model.ReviewEntry;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.CustomRatingBar;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class ReviewsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ReviewEntry> reviews;
    private Context context;
    private Integer total = 0;

    static class ReviewHolder {
        FontTextView title;
        FontTextView content;
        FontTextView customerName;
        CustomRatingBar ratingBar;
    }

    public ReviewsAdapter(Context c) {
        this.inflater = LayoutInflater.from(c);
        this.context = c;
        reviews = new ArrayList<ReviewEntry>();

    }

    public void addReviews(List<ReviewEntry> list) {
        this.reviews.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReviewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new ReviewHolder();
            rowView = this.inflater.inflate(R.layout.template_reviews, null);
            holder.content = rowView.findViewById(R.id.review_content_textview);
            holder.customerName = rowView.findViewById(R.id.customername_textview);
            holder.title = rowView.findViewById(R.id.review_title_textview);
            holder.ratingBar = rowView.findViewById(R.id.rating_bar);

            rowView.setTag(holder);
        } else {
            holder = (ReviewHolder) rowView.getTag();
        }
        try {
            ReviewEntry entry = reviews.get(position);
            holder.title.setText(entry.getReviewTitle());
            holder.content.setText(entry.getReviewContent());
            holder.customerName.setText(entry.getCustomerName());
            holder.ratingBar.setScore(entry.getRating());
            if (entry.getReviewTitle().isEmpty()) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MyApplicationKt.logError(e, false);
            e.printStackTrace();
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int i) {
        return reviews.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
