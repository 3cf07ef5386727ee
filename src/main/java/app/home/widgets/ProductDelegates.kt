/*
 * Builds an adapter delegate that binds ProductItem entries of a CampaignItem list to a product
 * view driven by the item's widget. A visible widget binds the view with the checkout flag and
 * shows it, and a hidden one hides it. When native checkout is enabled and checkout is set, the
 * bound view is also stored in HomeActivity.checkoutProductView.
 */
package app.home.widgets

import android.app.Activity
import android.content.Context
import app.support.setVisible
import com.qualaro.model.AppConfig
import com.qualaro.robin.activity.HomeActivity
import databinding.ProductItemBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import homeitems.ProductItem
import listitems.CampaignItem

object ProductDelegates {

    @JvmStatic
    fun createProductDelegate(
        context: Context,
        checkout: Boolean
    ): AdapterDelegate<List<CampaignItem>> =
        adapterDelegateViewBinding<ProductItem, CampaignItem, ProductItemBinding>(
            ProductBindingInflater,
            { item, _, _ -> item is ProductItem },
            block = {
                bind {
                    // A null widget leaves the view untouched, keeping whatever state the recycled
                    // holder had.
                    item.widget?.let { widget ->
                        if (widget.isShow) {
                            // The context is cast to Activity, so a non-Activity context throws
                            // ClassCastException here.
                            binding.productView.bind(
                                context as Activity,
                                context,
                                widget,
                                checkout
                            )

                            if (AppConfig.nativeCheckoutEnabled && checkout) {
                                // Each qualifying bind overwrites this static field, so it holds
                                // the most recently bound checkout view.
                                HomeActivity.checkoutProductView = binding.productView
                            }

                            itemView.setVisible(true)
                        } else {
                            itemView.setVisible(false)
                        }
                    }
                }
            },
            layoutInflater = ProductInflaterFactory
        )
}
