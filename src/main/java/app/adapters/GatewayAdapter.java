/*
 * Lists payment gateways from a caller-supplied list, showing each gateway's logo, loaded through
 * ImageLoader, and its name. Tapping a row's container builds a checkout URL from baseUrl, the
 * gateway's path and its order id. It then opens that URL in BrowserActivity with the screen name
 * "Checkout". Rows are recycled through a holder in the view's tag, and the click listener is set
 * again on every bind. The list is held by reference, so changes the caller makes to it appear
 * after a data-set change notification.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.theranchypeachnew.R;
import com.qualaro.model.PaymentGateway;
import com.qualaro.robin.activity.BrowserActivity;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import utils.ImageLoader;

public class GatewayAdapter extends BaseAdapter {
    private Context context;
    private List<PaymentGateway> gateways;
    List<View> item_templates = new ArrayList();
    /**
     * Every gateway URL starts with this prefix, and the gateway path is appended with no
     * separator, so the path must carry its own leading slash.
     */
    String baseUrl = "https://checkout-payments.example";
    class GatewayViewHolder {
        ImageView logoImage;

        RelativeLayout container;
        FontTextView gatewayName;
        RadioButton radioButton;

        GatewayViewHolder() {
        }
    }

    public GatewayAdapter(Context context, List<PaymentGateway> list) {
        this.context = context;
        this.gateways = list;
    }

    public int getCount() {
        return this.gateways.size();
    }

    public Object getItem(int i) {
        return this.gateways.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        GatewayViewHolder gatewayViewHolder;
        Log.d("Inside", "GetView");
        final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null view means a new row is inflated and its four child views cached; otherwise the
        // holder saved in the tag supplies them.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.gateway_repeatlist, null);
            gatewayViewHolder = new GatewayViewHolder();
            gatewayViewHolder.logoImage = (ImageView) view.findViewById(R.id.gateway_logo);
            gatewayViewHolder.radioButton = (RadioButton) view.findViewById(R.id.radio_bttn);
            gatewayViewHolder.container = (RelativeLayout) view.findViewById(R.id.rel);
            gatewayViewHolder.gatewayName = (FontTextView) view.findViewById(R.id.gateway_name);
            view.setTag(gatewayViewHolder);
        } else {
            gatewayViewHolder = (GatewayViewHolder) view.getTag();
        }
        ImageLoader.get(this.context).load(this.gateways.get(i).getGatewaylogo()).into(gatewayViewHolder.logoImage);
        gatewayViewHolder.gatewayName.setText(this.gateways.get(i).getGatewayname());
        // The listener captures the final position i; setting it on every bind replaces the
        // listener from the row's previous position, so a recycled row opens the gateway it now
        // shows.
        gatewayViewHolder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the gateway's payment page for this order
                String url = baseUrl + gateways.get(i).getGatewaypath() + "?orderid=" + gateways.get(i).getOrder_id();
                Intent intent = new Intent(view.getContext(), BrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("screenName", "Checkout");
                context.startActivity(intent);
            }
        });
        return view;
    }
}
