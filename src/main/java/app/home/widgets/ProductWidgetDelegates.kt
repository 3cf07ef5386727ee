/*
 * Builds an adapter delegate that shows a ProductWidgetItem as a titled horizontal list of
 * products. Each view holder creates one ProductAdapter and attaches it to its RecyclerView once,
 * and every bind then reuses that adapter. A bind with a "Reload" payload only redraws the
 * adapter; any other bind passes it the widget config, the items and fresh click listeners.
 * Tapping a product records analytics and opens it, then, when an activity was given, passes a
 * VideoItem built from the product to AppInfoProvider.
 */
package app.home.widgets

import adapters.ProductAdapter
import analytics.Analytics2
import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.Screen
import app.support.AppInfoProvider
import app.support.setVisible
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.AppConstants
import com.qualaro.model.ProductItem
import com.qualaro.model.VideoItem
import databinding.ProductWidgetBinding
import listitems.CampaignItem
import items.ProductWidgetItem
import utils.ActivityUtils
import utils.ProductNavigator

fun createProductDelegate(
    activity: Activity?,
    listener: (item: ProductItem, adapter: ProductAdapter) -> Unit
) = adapterDelegateViewBinding<ProductWidgetItem, CampaignItem, ProductWidgetBinding>(
    { layoutInflater, root -> ProductWidgetBinding.inflate(layoutInflater, root, false) }
) {
    // This adapter lives as long as the view holder, so each full bind replaces its data and
    // listeners instead of building a new adapter.
    val adapter = ProductAdapter()
    adapter.alias = AppConstants.EMPTY_STRING
    adapter.setCompact(true)
    binding.recyclerView.also { recyclerView ->
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            RecyclerView.HORIZONTAL,
            false
        )
        recyclerView.adapter = adapter
    }
    bind { payloads ->
        try {
            // Only a first payload equal to "Reload" takes this short path, which resets alias and
            // redraws rows without touching config or listeners; an empty payload list or any
            // other payload takes the full path below.
            if (payloads.isNotEmpty() && payloads[0] == "Reload") {
                adapter.alias = AppConstants.EMPTY_STRING
                adapter.notifyDataSetChanged()
            } else {
                val widget = item.widget
                if (widget != null) {
                    // Returning here skips the setVisible(true) call at the end, so the row stays
                    // hidden until a later bind whose widget has isShow true.
                    if (!widget.isShow) {
                        itemView.setVisible(false)
                        return@bind
                    }
                    try {
                        if (widget.isShowTitle) {
                            // The value is in dp and is converted to px. setPadding also sets
                            // left, top and right to 0, and when the key is absent the padding
                            // from an earlier bind stays.
                            if (widget.title.has("headerBottomPadding")) {
                                val paddingBottom = ActivityUtils.dpToPx(
                                    widget.title.getInt("headerBottomPadding")
                                )
                                binding.titleWidget.setPadding(
                                    0,
                                    0,
                                    0,
                                    paddingBottom
                                )
                            }
                            binding.titleWidget.updateTitle(widget.title, widget.addOnConfig, widget.isShowTitle)
                        }

                        // The row index in the click listener reads this.item.items, which is the
                        // same list that setItems receives here.
                        adapter.setData(widget, context)
                        adapter.setOnProductClickListener(listener)
                        adapter.setItems(this.item.items)
                        adapter.setItemClickListener(object :
                            ProductAdapter.OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                Analytics2.trackWidgetTap(
                                    Screen.HOME,
                                    widget.widgetType
                                )
                                // item is read at tap time, so the position applies to whatever
                                // item the holder is bound to when the tap happens.
                                val productItem = item.items[position]
                                // If collection_id is absent, an empty string is passed on.
                                val collectionId = widget.addOnConfig
                                    .optString("collection_id", AppConstants.EMPTY_STRING)

                                ProductNavigator.openProduct(
                                    context,
                                    productItem,
                                    widget.addonName,
                                    collectionId
                                )

                                val videoItem = VideoItem().apply {
                                    name = productItem.name
                                    value = productItem.productID
                                }

                                // When activity is null, only the analytics call and openProduct
                                // run.
                                activity?.let {
                                    AppInfoProvider.handleItemClick(
                                        videoItem, context,
                                        widget, it, "Product", false
                                    )
                                }
                            }

                        })
                    } catch (e: Exception) {
                        // An exception in this block still leaves the row visible, because
                        // setVisible(true) comes after the catch.
                        e.printStackTrace()
                    }
                    itemView.setVisible(true)
                }
            }
        } catch (e: Exception) {
            // A null widget reaches no visibility call, so the row keeps whatever visibility it
            // had from its last bind.
            e.printStackTrace()
        }
    }
}
