/*
 * Builds an adapter delegate that claims HorizontalItem entries of a CampaignItem list and binds
 * each one to a horizontal row driven by the item's widget. On every bind the widget decides
 * visibility, then sets the title, fills the row from item.items, installs a click listener that
 * logs the tap and opens the tapped entry, and applies an optional background color and alpha from
 * the add-on config. HorizontalBindingInflater creates the binding, and HorizontalInflaterFactory
 * supplies the LayoutInflater. Any exception during bind is printed and swallowed, which leaves
 * the view as far as binding got.
 */
package app.home.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Color
import app.constants.Screen
import app.support.ColorUtils
import app.support.setVisible
import analytics.Analytics2
import com.qualaro.model.ProductItem
import com.qualaro.model.WidgetItem
import com.qualaro.widget.horizontalview.HorizontalRecyclerView
import databinding.HorizontalItemBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import homeitems.HorizontalItem
import listitems.CampaignItem
import utils.ProductNavigator

object HorizontalDelegates {

    /**
     * JvmStatic lets Java callers call this on the object's class; context is used for filling the
     * row and for navigation, and activity only for navigation.
     */
    @JvmStatic
    fun createHorizontalDelegate(
        context: Context,
        activity: Activity
    ): AdapterDelegate<List<CampaignItem>> =
        adapterDelegateViewBinding<HorizontalItem, CampaignItem, HorizontalItemBinding>(
            HorizontalBindingInflater,
            { item, _, _ -> item is HorizontalItem },
            block = {
                bind {
                    try {
                        // A null widget ends the bind before any visibility call, so a recycled
                        // view keeps the visibility its previous item left.
                        val widget = item.widget ?: return@bind

                        // Hidden widgets skip the title, contents, listener and background
                        // entirely.
                        if (!widget.isShow) {
                            itemView.setVisible(false)
                            return@bind
                        }

                        // Title
                        binding.titleWidget.updateTitle(
                            widget.title,
                            widget.addOnConfig,
                            widget.isShowTitle
                        )

                        binding.horizontalList.populate(
                            context,
                            widget,
                            item.items
                        )

                        binding.horizontalList.setHasFixedSize(true)
                        // The listener is replaced on every bind, so clicks always use the widget
                        // and item of the latest bind rather than an earlier recycled one.
                        binding.horizontalList.setOnItemClickedListener(object :
                            HorizontalRecyclerView.OnItemClickedListener {

                            // Cart, wishlist, swipe and long-click events are received but
                            // ignored.
                            override fun onProductAddedToCart(
                                product: ProductItem,
                                success: Boolean
                            ) {}

                            override fun onProductWishlisted(product: ProductItem) {}
                            override fun onItemSwiped(position: Int) {}

                            override fun onItemClicked(position: Int) {
                                Analytics2.trackWidgetTap(
                                    Screen.HOME,
                                    widget.widgetType
                                )

                                // The position indexes item.items, the same list passed to
                                // populate above, and the entry is treated as a WidgetItem.
                                ProductNavigator.open(
                                    activity,
                                    context,
                                    item.items[position] as WidgetItem,
                                    "Horizontal Dynamic List"
                                )
                            }

                            override fun onItemLongClicked(position: Int) {}
                        })

                        // Background
                        if (widget.addOnConfig.has("bgColor")) {
                            val bg = widget.addOnConfig.getString("bgColor")
                            // The color is applied only if ColorUtils accepts the string; an
                            // invalid value leaves the previous background in place.
                            if (ColorUtils.isValidColor(bg)) {
                                binding.horizontalList.setBackgroundColor(
                                    Color.parseColor(widget.addOnConfig.getString("bgColor"))
                                )
                            }

                            // Alpha is applied to whatever background drawable is current, whether
                            // or not the color above was valid; Drawable alpha runs from 0 (clear)
                            // to 255 (opaque).
                            if (widget.addOnConfig.has("bgAlpha")) {
                                binding.horizontalList.background
                                    .setAlpha(widget.addOnConfig.getInt("bgAlpha"))
                            }
                        }

                        // Reached only when no step above threw, so a failed bind skips this line.
                        itemView.setVisible(true)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            },
            layoutInflater = HorizontalInflaterFactory
        )
}
