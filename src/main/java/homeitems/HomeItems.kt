/*
 * Row types for the home feed. Each holds the widget it comes from, and the horizontal row also
 * carries its entries.
 */
package homeitems

import com.qualaro.model.WidgetItem
import listitems.CampaignItem

class HorizontalItem(val widget: Widget?, val items: List<WidgetItem>) : CampaignItem()

class ProductItem(val widget: Widget?) : CampaignItem()

class VideoWidgetItem(val widget: Widget?) : CampaignItem()

class VideoBannerItem(val widget: Widget?) : CampaignItem()
