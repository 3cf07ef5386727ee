/*
 * Lists product specifications as name/value rows, with each value rendered from HTML. Rows are
 * reused through ViewHolder. The list comes only from setItems, so setItems must be called before
 * the adapter is attached.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import com.qualaro.model.SpecificationItem;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class SpecificationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until setItems is called; the list is not copied.
	 */
	private List<SpecificationItem> items;

	public SpecificationAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.template_specifications,
					null);

			holder = new ViewHolder();
            holder.specNameText = (FontTextView) convertView
                    .findViewById(R.id.spec_name_textview);
			holder.specValueText = (FontTextView) convertView
                    .findViewById(R.id.spec_value_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The value string is parsed as HTML on every bind, so markup in it is shown as
		// formatting.
		final SpecificationItem item = items.get(position);
		holder.specNameText.setText(item.getName());
		// From API 24 the flag form of fromHtml is used. Because FROM_HTML_MODE_LEGACY is 0, the
		// OR equals compact mode, which separates block elements with single line breaks. Older
		// releases use the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.specValueText.setText(Html.fromHtml(item.getValue(), Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_COMPACT));
		} else
			holder.specValueText.setText(Html.fromHtml(item.getValue()));
		return convertView;
	}

	/**
	 * Swaps the list reference without a change notification.
	 */
	public void setItems(List<SpecificationItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable.
		return position;
	}

	static class ViewHolder {
		FontTextView specNameText;
		FontTextView specValueText;
	}
}
