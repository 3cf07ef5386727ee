/*
 * Backs a list of product search suggestions, where each row shows a product's name, formatted
 * price and image, plus an add-to-cart button when an AppConfig flag is on. Items arrive through
 * setItems, and getCount caps how many rows show according to the limited flag, which setLimited
 * changes before refreshing the list. getView reuses rows through a holder kept in the view's tag.
 * A button tap either opens the product's details screen or adds or increments the product in the
 * cart database and shows a toast.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.theranchypeachnew.R;
import com.qualaro.image.QualaroImageView;
import com.qualaro.model.AppConfig;
import com.qualaro.model.AppConstants;
import com.qualaro.model.ProductItem;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics2;
import analytics.MetricsEvent;
import app.constants.Screen;
import database.AddressDbOperations;
import database.AddressSqliteHelper;
import app.strings.LocaleKeys;
import utils.ActivityUtils;
import utils.AppUtils;
import utils.CartManager;
import utils.CurrencyFormatter;

public class SearchSuggestionAdapter2 extends BaseAdapter {
    /**
     * Starts true, so by default every item is counted.
     */
    boolean limited = true;
    private List<ProductItem> items;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;

    public SearchSuggestionAdapter2(Context context, List<ProductItem> products, Activity activity) {
        inflater = LayoutInflater.from(context);
        // Starts with an empty list; rows appear once setItems supplies products.
        items = new ArrayList<ProductItem>();
        this.context = context;
        this.activity = activity;
    }

    /**
     * Example: with seven items, setLimited(false) makes getCount return 3 and setLimited(true)
     * brings it back to 7; notifyDataSetChanged redraws the list with the new count.
     */
    public void setLimited(Boolean val) {
        this.limited = val;
        notifyDataSetChanged();
    }

    public int getCount() {
        // When the flag is off, at most three suggestions are shown
        if (!limited) {
            return Math.min(items.size(), 3);
        }
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {

        final SuggestionViewHolder holder;
        // A recycled row already carries its holder in its tag, so view lookups run only when a
        // new row is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.template_search_suggestion, null);
                holder = new SuggestionViewHolder();
                holder.title = view.findViewById(R.id.suggestion_product_textview);
                holder.price = view.findViewById(R.id.price_text);
                holder.image = view.findViewById(R.id.suggestion_product_imageview);
                holder.addToCart = view.findViewById(R.id.ivSearchProductAddToCart);
                view.setTag(holder);

        } else {
                holder = (SuggestionViewHolder) view.getTag();
        }
        // Text and button binding share one try block, so a failure there is logged and the image
        // below is still loaded.
        try {

            holder.title.setText(items.get(position).getName());
            holder.price.setText(CurrencyFormatter.format(items.get(position).getSellingPrice()));
            holder.price.setTextColor(Color.parseColor(AppConstants.ACCENT_COLOR));
            if (items.get(position).isShowPrice()) {
                holder.price.setVisibility(View.VISIBLE);
            } else {
                holder.price.setVisibility(View.GONE);
            }

            // Checked after the per-item choice so it overrides it; INVISIBLE, unlike GONE, keeps
            // the price's space in the row.
            if(AppConfig.lockedRouteHidePrice) {
                holder.price.setVisibility(View.INVISIBLE);
            }

            // Each bind sets a new click listener, replacing the one from the row's previous item;
            // the listener reads the item at the captured position when tapped.
            if (AppConfig.findifyEnabled) {
                holder.addToCart.setVisibility(View.VISIBLE);
                holder.addToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Products without the plus/minus view are not added from here; the
                            // tap opens their details screen instead, passing the product ID under
                            // the "productID" extra.
                            if (!items.get(position).isEnablePlusMinusView()) {
                                Intent intent = new Intent(context, ProductDetailsActivity.class);
                                intent.putExtra("productID", items.get(position).getProductID());
                                ActivityUtils.launchActivity(intent, context);
                                return;
                            }
                            // A false result from incrementQuantity means the product's quantity
                            // limit is reached, which leads to the toast in the else branch.
                            if (items.get(position).incrementQuantity()) {
                                // add item to cart database
                                AddressSqliteHelper dbHelper = new AddressSqliteHelper(context);
                                // For a product already in the cart, the new quantity is the
                                // stored cart quantity plus one. It is written back and reported
                                // in a toast whose "{{quantity}}" placeholder is replaced with
                                // that number; for example, a stored quantity of 2 gives 3.
                                if (AddressDbOperations.isInCart(items.get(position), dbHelper)) {
                                    // item exists in db
                                    // increment quantity
                                    items.get(position).quantity = AddressDbOperations.getCartQuantity(items.get(position), dbHelper) + 1;
                                    AddressDbOperations.updateQuantity(items.get(position));
                                    String message = AppUtils.translate(LocaleKeys.Keys.cartQuantityMessage(), context.getString(R.string.toast_cart_quantity_message));
                                    message = message.replace("{{quantity}}", items.get(position).getQuantity().toString());
                                    ActivityUtils.showToast(context, message);
                                } else {
                                    // item does not exist in cart database
                                    items.get(position).setQuantity(1);
                                    // With its quantity set to 1 above, a product new to the cart
                                    // is inserted and tracked as an add-to-cart event from the
                                    // search screen. It is then confirmed by toast, announced
                                    // through notifyCartChanged and passed to CartManager.
                                    AddressDbOperations.insertToCart(items.get(position), dbHelper, context);
                                    Analytics2.Companion.trackSourced(MetricsEvent.ADD_TO_CART, MetricsEvent.PAGE, Screen.SEARCH.getKey());
                                    ActivityUtils.showToast(context, AppUtils.translate(LocaleKeys.Keys.cartProductAdded(), context.getString(R.string.toast_cart_product_added)));
                                    ActivityUtils.notifyCartChanged(context, activity);
                                    CartManager.addItem(items.get(position));
                                }
                            } else {
                                ActivityUtils.showToast(context, AppUtils.translate(LocaleKeys.Keys.quantityLimitReached(), context.getString(R.string.toast_product_quantity_limit_reached)));
                            }
                        } catch (Exception e) {
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }
                    }
                });
            } 

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }

        // Image loading has its own try, so an image error is logged and the row is still
        // returned.
        try {
            holder.image.loadUrl(items.get(position).getImageUrl());
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
        return view;
    }

  
    /**
     * Replaces the list reference without notifying; the new items show once the adapter is next
     * notified, for example through setLimited.
     */
    public void setItems(List<ProductItem> items) {
        this.items = items;
    }

    public static class SuggestionViewHolder {
        FontTextView title;
        QualaroImageView image;
        FontTextView price;
        ImageView addToCart;
    }
}
