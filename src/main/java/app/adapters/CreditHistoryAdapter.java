package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import com.qualaro.model.CreditEntry;
import com.qualaro.widget.other.FontTextView;
import utils.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

public class CreditHistoryAdapter extends BaseAdapter {
    private List<CreditEntry> credits = new ArrayList<CreditEntry>();
    private LayoutInflater inflater;
    private Context context;

    static class CreditHolder {
        FontTextView dateText;
        FontTextView creditText;
        FontTextView commentText;
    }

    public CreditHistoryAdapter(Context context, List<CreditEntry> creditEntries) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.credits = creditEntries;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        CreditHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.credit_history_repeatlist, null);

            holder = new CreditHolder();
            holder.creditText = rowView.findViewById(R.id.creditText);
            holder.commentText = rowView.findViewById(R.id.comment);
            holder.dateText = rowView.findViewById(R.id.dateTxt);
            rowView.setTag(holder);
        } else {
            holder = (CreditHolder) rowView.getTag();
        }

        // credits are stored in cents
        String crText = CurrencyFormatter.format(Float.valueOf(credits.get(i).getCredits())/100);
        holder.creditText.setText(crText);
        holder.dateText.setText(credits.get(i).getCreatedAt());
        String commentText = credits.get(i).getCommentText();
        if (commentText == null || commentText.equalsIgnoreCase("null")) {
            holder.commentText.setText("-");
        } else {
            holder.commentText.setText(credits.get(i).getCommentText());
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return credits.size();
    }

    @Override
    public Object getItem(int i) {
        return credits.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
