/*
 * Feed rows for a product widget with its products, and for a replay widget.
 */
package items

import com.qualaro.model.ProductItem
import homeitems.Widget
import listitems.CampaignItem

class ProductWidgetItem(val widget: Widget?, val items: List<ProductItem>) : CampaignItem()

class ReplayWidgetItem(val widget: Widget?) : CampaignItem()
