/*
 * Lists reward transaction entries, each showing a code and a currency-formatted amount with copy
 * and cancel buttons. Button taps are not handled here: onCopyClick and onCancelClick pass them to
 * one OnActionListener as an action type plus the row position. A tap is dropped when no listener
 * is set. The list can be replaced with setItems, and rows are recycled through a holder in the
 * view's tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import app.rewards.RewardHistoryItem;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import utils.CurrencyFormatter;

public class RewardTransactionAdapter extends BaseAdapter {
    /**
     * The empty list is only an initial value; the constructor replaces it with the caller's list.
     */
    private List<RewardHistoryItem> items = new ArrayList();
    private LayoutInflater inflater;
    private OnActionListener listener;

    /**
     * Lets the host screen act on a row's buttons, naming the row by its position in the current
     * list.
     */
    public interface OnActionListener {
        // type is 0 for the copy button and 1 for the cancel button
        void onAction(int type, int position);
    }

    public RewardTransactionAdapter(Context context, List<RewardHistoryItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    /**
     * Does not notify the view; call notifyDataSetChanged after swapping so the rows redraw.
     */
    public void setItems(List<RewardHistoryItem> list) {
        this.items = list;
    }

    public void setOnActionListener(OnActionListener listener2) {
        this.listener = listener2;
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
        RewardViewHolder Rewardholder;
        // A null convertView means a new row is inflated and its four child views cached;
        // otherwise the holder from the tag is reused.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.template_reward_transaction_history, null);
            Rewardholder = new RewardViewHolder();
            Rewardholder.codeText = (FontTextView) convertView.findViewById(R.id.codes_text);
            Rewardholder.amountText = (FontTextView) convertView.findViewById(R.id.amountText);
            Rewardholder.copyButton = (FontTextView) convertView.findViewById(R.id.copyDiscountCodeTextview);
            Rewardholder.cancelButton = (FontTextView) convertView.findViewById(R.id.cancelDiscountCodeTextview);
            convertView.setTag(Rewardholder);
        } else {
            Rewardholder = (RewardViewHolder) convertView.getTag();
        }
        String formattedAmount = CurrencyFormatter.format(Float.valueOf(this.items.get(position).getAmount()));
        Rewardholder.codeText.setText(this.items.get(position).getCode());
        Rewardholder.amountText.setText(formattedAmount);
        // Both listeners are set again on each bind, so a recycled row reports its current
        // position instead of the one it was first built for.
        Rewardholder.copyButton.setOnClickListener((view) -> {
            onCopyClick(position, view);
        });
        Rewardholder.cancelButton.setOnClickListener((view) -> {
            onCancelClick(position, view);
        });
        return convertView;
    }

    /**
     * Only the position reaches the listener; the tapped view is not passed on.
     */
    private void onCopyClick(int position, View view) {
        if (this.listener != null) {
            this.listener.onAction(0, position);
        }
    }

    private void onCancelClick(int position, View view) {
        if (this.listener != null) {
            this.listener.onAction(1, position);
        }
    }

    /**
     * Caches the code, amount and two button views of a row.
     */
    static class RewardViewHolder {
        FontTextView amountText;
        FontTextView cancelButton;
        FontTextView codeText;
        FontTextView copyButton;

        RewardViewHolder() {
        }
    }

}
