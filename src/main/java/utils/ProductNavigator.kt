/*
 * Starts the product details screen, passing the product id and the caller's source label as
 * string extras.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.qualaro.model.ProductItem
import com.qualaro.model.WidgetItem
import com.qualaro.robin.activity.ProductDetailsActivity

/** Opens the product details screen for a tapped widget entry or product. */
object ProductNavigator {

    /**
     * Starts through the activity, so no new-task flag is needed. The widget entry's value is used
     * as the product id.
     */
    @JvmStatic
    fun open(activity: Activity, context: Context, item: WidgetItem, source: String) {
        activity.startActivity(
            Intent(context, ProductDetailsActivity::class.java)
                .putExtra("productID", item.value)
                .putExtra("source", source)
        )
    }

    @JvmStatic
    fun openProduct(context: Context, product: ProductItem, source: String, collectionId: String) {
        // Uses the same extras as open, plus "collectionId". It starts from the given context
        // instead of an activity.
        context.startActivity(
            Intent(context, ProductDetailsActivity::class.java)
                .putExtra("productID", product.productID)
                .putExtra("source", source)
                .putExtra("collectionId", collectionId)
        )
    }
}
