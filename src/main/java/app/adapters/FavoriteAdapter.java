/*
 * Shows favourite products with a name, a selling price, a struck-through retail price with a
 * discount percentage, an image and an animated favourite button. getView reuses rows through
 * ViewHolder. It sets every visual state on each bind so that recycled rows do not keep another
 * product's values. Taps on the button go to the OnFavoriteClickListener, which must be set before
 * a click. Whether the discount label shows is read again from AppConstants.DEFAULT_PAGES_JSON on
 * each discounted bind.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.theranchypeachnew.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.AppConstants;
import com.qualaro.model.ProductItem;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import database.AddressSqliteHelper;
import utils.ActivityUtils;
import utils.CurrencyFormatter;
import utils.ImageLoader;

public class FavoriteAdapter extends BaseAdapter {
    /**
     * Replaced with a new helper each time a new row view is inflated.
     */
    AddressSqliteHelper dbHelper;
    public interface OnFavoriteClickListener {
        void onFavoriteClick(ProductItem product, int position);
    }

    /**
     * Must be set before any favourite button is tapped; onFavoriteClicked calls it without a null
     * check.
     */
    private OnFavoriteClickListener listener;

    public void setOnFavoriteClickListener(OnFavoriteClickListener listener) {
        this.listener = listener;
    }

    private List<ProductItem> products;
    private LayoutInflater inflater;

    private Context context;

    /**
     * Static, so it is shared by all instances and overwritten by each call to
     * applyDiscountVisibility.
     */
    public static JSONObject flagsJson;
    JSONObject productPageJson;
    /**
     * Only ever set when the flag key exists, so once it becomes true it stays true for this
     * adapter.
     */
    private Boolean hideDiscountOption = false;
    public FavoriteAdapter(Context context, Activity activity) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        indexById = new HashMap<String, Integer>();

    }

    HashMap<String, Integer> indexById;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.template_favorite1, null);
            holder = new ViewHolder();
            holder.productText = (FontTextView) convertView.findViewById(R.id.product_text);
            holder.sellingPriceText = (FontTextView) convertView.findViewById(R.id.selling_price);
            holder.retailPriceText = (FontTextView) convertView.findViewById(R.id.retail_price);
            holder.discountText = (FontTextView) convertView.findViewById(R.id.discount_textview);
            holder.imageView = (ImageView) convertView.findViewById(R.id.product_image);
            holder.parentLayout = (FrameLayout) convertView.findViewById(R.id.parent);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.priceLayout);
            holder.favoriteButton = (LottieAnimationView) convertView.findViewById(R.id.btnAddToFav);
            dbHelper = new AddressSqliteHelper(context);
            try {
                final ViewHolder finalHolder = holder;
                // Plays the favourite animation one second after a row is first inflated, not on
                // reuse. The no-argument Handler posts to the looper of the thread running
                // getView.
                new Handler().postDelayed(() -> startFavoriteAnimation(finalHolder), 1000);

            } catch (Exception e) {
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The scale type is set on every bind because recycled image views keep their earlier
        // setting.
        if(AppConstants.PRODUCT_IMG_ASPECT_FILL){
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final ProductItem product = products.get(position);
        holder.productText.setText(product.getName());
        if (product.getSellingPrice() != null) {
            holder.sellingPriceText.setText(CurrencyFormatter.formatPrice(product.getSellingPrice()));
        }

        if (product.getRetailPrice() != null) {

            // The retail price and discount are hidden when there is no selling price, when the
            // two prices are equal, or when retail is below selling, so a discount is never shown
            // as zero or negative.
            if (product.getSellingPrice() == null || product.getRetailPrice().equals(product.getSellingPrice()) || product.getRetailPrice() < product.getSellingPrice()) {
                holder.retailPriceText.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.INVISIBLE);
            } else {
                holder.retailPriceText.setVisibility(View.VISIBLE);
                holder.retailPriceText.setText(CurrencyFormatter.formatPrice(product.getRetailPrice()));
                holder.retailPriceText.setPaintFlags(holder.retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // For example, retail 50 and selling 40 give (50 - 40) / 50 * 100 = 20 percent.
                float discount = ((product.getRetailPrice() - product.getSellingPrice()) / product.getRetailPrice() * 100);
                holder.discountText.setText(CurrencyFormatter.formatDiscount(discount));
                applyDiscountVisibility(holder);
            }
        }

        // The image box is 230 dp tall and its width follows the aspect ratio. With a ratio of
        // 0.75, the width is 172.5 dp worth of pixels, truncated to an int.
        int imageWidth = (int) (ActivityUtils.dpToPx(230.0) * AppConstants.PRODUCT_IMG_ASPECT_RATIO);

        // An empty URL cancels any pending load on this recycled view before showing the
        // placeholder, so a late load cannot overwrite it.
        if (!product.getImageUrl().isEmpty()) {
            ImageLoader.get(context)
                    .load(product.getImageUrl())
                    .resize(imageWidth, ActivityUtils.dpToPx(230.0))
                    .centerInside()
                    .onlyScaleDown()
                    .placeholder(ActivityUtils.placeholderImage())
                    .error(ActivityUtils.placeholderImage())
                    .into(holder.imageView);
        } else {
            ImageLoader.get(context).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(ActivityUtils.placeholderImage());
        }
        // INVISIBLE rather than GONE keeps the row height the same when prices are hidden.
        holder.priceLayout.setVisibility(AppConfig.lockedRouteHidePrice ? View.INVISIBLE : View.VISIBLE);
        // The lambda captures this bind's product and position, replacing the listener left from a
        // recycled row.
        holder.favoriteButton.setOnClickListener(v -> onFavoriteClicked(product, position, v));

        return convertView;
    }

    /**
     * Reads the hide flag from the "product-page" flags each time it is called. If the JSON is
     * missing or malformed, the exception is printed and the discount label's visibility is left
     * as it was.
     */
    private void applyDiscountVisibility(ViewHolder holder) {

        try {

            productPageJson =
                    AppConstants.DEFAULT_PAGES_JSON.getJSONObject("product-page");

            flagsJson = productPageJson.getJSONObject("flags");
            if (flagsJson.has("hide_discount_option")) {
                hideDiscountOption = flagsJson
                        .getBoolean("hide_discount_option");
            }

            if (hideDiscountOption) {
                holder.discountText.setVisibility(View.GONE);
            } else {
                holder.discountText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static class ViewHolder {
        LottieAnimationView favoriteButton;
        FontTextView productText;
        FontTextView sellingPriceText;
        FontTextView retailPriceText;
        FontTextView discountText;
        ImageView imageView;
        FrameLayout parentLayout;
        LinearLayout priceLayout;
    }

    /**
     * Static, since it only touches the holder's button.
     */
    private static void startFavoriteAnimation(ViewHolder holder) {
        holder.favoriteButton.playAnimation();
    }

    private void onFavoriteClicked(ProductItem product, int position, View v) {
        listener.onFavoriteClick(product, position);
    }


    /**
     * Replaces the reference without notifying the list view; getCount fails until this is called.
     */
    public void setProducts(List<ProductItem> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return this.products.size();
    }

    @Override
    public Object getItem(int position) {
        return this.products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
