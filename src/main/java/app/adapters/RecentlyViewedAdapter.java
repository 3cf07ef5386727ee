/*
 * Shows recently viewed products in a RecyclerView; each card shows the product name, the selling
 * price formatted by CurrencyFormatter, and an image loaded through ImageLoader. Tapping a card
 * reads the cart product ids from the local database through cartHelper and posts a "clicked"
 * event for the product to the cross-sell event API via sendClickEvent. It then opens
 * ProductDetailsActivity for that product. A customer id is sent only when the product's event tag
 * is set and a user is signed in. cartHelper is assigned in onCreateViewHolder, so it exists
 * before any click handler set in onBindViewHolder can run.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.theranchypeachnew.R;
import com.qualaro.model.AppConstants;
import com.qualaro.model.ProductItem;
import com.qualaro.model.UserSession;
import com.qualaro.robin.activity.ProductDetailsActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.api.ApiCallback;
import app.api.StoreApi;
import app.device.DeviceRegistrar;
import utils.ImageLoader;

import org.json.JSONObject;

import utils.ActivityUtils;
import utils.CurrencyFormatter;
import database.AddressDbOperations;
import database.AddressSqliteHelper;

public class RecentlyViewedAdapter extends RecyclerView.Adapter<RecentlyViewedAdapter.RecentlyViewedHolder> {
    ArrayList<ProductItem> products;
    Context context;
    AddressSqliteHelper cartHelper;
    /**
     * Overwritten on each click with the ids read from the cart database, then passed on to
     * sendClickEvent.
     */
    String cartProductIds;
    /**
     * Sent unchanged as the "pagetype" field of every click event from this list.
     */
    String pageType;

    public RecentlyViewedAdapter(Context context, ArrayList<ProductItem> list, String pageType) {
        this.products = list;
        this.context = context;
        this.pageType = pageType;
    }


    /**
     * Finds the title, price and image views once, when the card is created, so binding only sets
     * their content.
     */
    public static class RecentlyViewedHolder extends RecyclerView.ViewHolder {
        protected TextView priceText;
        protected ImageView productImage;
        protected TextView titleText;

        public RecentlyViewedHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.productTitle);
            this.priceText = (TextView) view.findViewById(R.id.productSellingPrice);
            this.productImage = (ImageView) view.findViewById(R.id.productImage);
        }
    }

    /**
     * Every view is set again on each bind because RecyclerView hands back holders that last
     * showed other positions.
     */
    public void onBindViewHolder(RecentlyViewedHolder recentlyViewedHolder, final int pos) {
        recentlyViewedHolder.titleText.setText(products.get(pos).getName());
        recentlyViewedHolder.titleText.setTypeface(AppConstants.TYPEFACE_DEFAULT);
        recentlyViewedHolder.priceText.setText(CurrencyFormatter.format(products.get(pos).getSellingPrice()));
        recentlyViewedHolder.priceText.setTypeface(AppConstants.TYPEFACE_BOLD);
        try {
            // True crops the image to fill its view; false fits the whole image inside it.
            if (AppConstants.PRODUCT_IMG_ASPECT_FILL)
                recentlyViewedHolder.productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            else recentlyViewedHolder.productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.get(context).load(products.get(pos).getImageUrl()).into(recentlyViewedHolder.productImage);
        recentlyViewedHolder.itemView.setOnClickListener(view -> {
            // The product is read from the list at click time, using the position captured when
            // the card was bound.
            final ProductItem product = products.get(pos);

            cartProductIds = AddressDbOperations.getCartProductIds(cartHelper);
            try {
                // Of the three cases, only a tagged product with a signed-in user sends that
                // user's id; a tagged product without a user and any untagged product both send an
                // empty customer id.
                if (product.getEvent_tag()) {
                    if (UserSession.getCurrentUser() != null) {
                        sendClickEvent(context, product.getProductID(), UserSession.getCurrentUser().id, cartProductIds);
                    } else {
                        sendClickEvent(context, product.getProductID(), "", cartProductIds);
                    }
                } else {
                    sendClickEvent(context, product.getProductID(), "", cartProductIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The "source" extra names this list as the origin, and "eventTag" passes the
            // product's tag on to the details screen.
            final Intent productDetailsIntent = new Intent(context, ProductDetailsActivity.class);
            productDetailsIntent.putExtra("source","Recently Viewed");
            productDetailsIntent.putExtra("productID", product.getProductID());
            productDetailsIntent.putExtra("eventTag", product.getEvent_tag());

            ActivityUtils.launchActivity(productDetailsIntent, context);
        });
    }

    public RecentlyViewedHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but with attachToRoot false, because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_single_widget_adapter, viewGroup, false);
        cartHelper = new AddressSqliteHelper(context);
        return new RecentlyViewedHolder(v);
    }

    // Reports a product click to the cross-sell event API
    public void sendClickEvent(Context context, final String productId, String customerId, String cartProductIds) {
        try {
            // Formatted with the device's default locale date-time style, so the text of
            // "triggeredat" varies with the locale.
            String triggerTimeStamp = (DateFormat.getDateTimeInstance()).format(new Date());

            // The app id appears both in this query string and in the request body below.
            String auth_url = AppConstants.BASE_API_URL + "/v4/cross-sell/eventapi" + "?appid=" + AppConstants.APP_ID;
            final JSONObject request_data = new JSONObject();
            JSONObject headers = new JSONObject();

            // The full URL, including the query, is signed, and the token is wrapped into the
            // Authorization header value.
            final String authToken = ActivityUtils.signUrl(auth_url);
            headers.put("Authorization", ActivityUtils.buildAuthHeader(authToken));

            request_data.put("appid", AppConstants.APP_ID);
            request_data.put("eventtype", "clicked");
            request_data.put("productid", productId);
            request_data.put("pagetype", pageType);
            request_data.put("cartproductids", cartProductIds);
            request_data.put("deviceid", DeviceRegistrar.getDeviceId(context));
            request_data.put("customerid", customerId);
            request_data.put("triggeredat", triggerTimeStamp);
            // On success the server's reply text is shown as a toast; the error callback does
            // nothing.
            StoreApi.postWithMessage(auth_url, request_data, headers, new ApiCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    ActivityUtils.showToast(context, result);
                }


                @Override
                public void onError(String response) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 for a null list, so RecyclerView shows an empty list instead of failing.
     */
    public int getItemCount() {
        if (products != null) {
            return products.size();
        } else return 0;
    }
}
