/*
 * Reads the page's "widgets" array and turns each entry into a Widget that holds its type, its
 * show flags, its title, its add-on config and its data array. The widget type then picks the
 * campaign item class that wraps it. Horizontal lists and product lists also get child entries:
 * two private helpers parse each element of the widget's data array into WidgetItem or ProductItem
 * objects. Each item that is built then gets the entry's id and campaignId. Entries of an unknown
 * type are skipped, so the result can be shorter than the array.
 */
package support

import android.content.Context
import com.qualaro.model.ProductItem
import com.qualaro.model.WidgetItem
import homeitems.HorizontalItem
import homeitems.VideoBannerItem
import homeitems.VideoWidgetItem
import homeitems.Widget
import items.ProductWidgetItem
import items.ReplayWidgetItem
import listitems.CampaignItem
import org.json.JSONArray
import org.json.JSONObject

/** Turns a store data page's widgets into the home feed's campaign items, by widget type. */
object PageMapper {

    @JvmStatic
    fun map(context: Context, pageInfo: JSONObject?): List<CampaignItem> {
        // A null page, or a page with no "widgets" array, returns an empty list instead of
        // failing.
        val widgets = pageInfo?.optJSONArray("widgets") ?: return emptyList()
        val items = mutableListOf<CampaignItem>()
        for (i in 0 until widgets.length()) {
            // getJSONObject throws JSONException when an entry is not an object, and that aborts
            // the whole mapping. Missing fields below fall back to defaults instead: isShow and
            // isShowTitle become true, and title, config and data become empty JSON.
            val json = widgets.getJSONObject(i)
            val widget = Widget(
                json.optString("widgetType"),
                json.optString("addonName"),
                json.optBoolean("isShow", true),
                json.optBoolean("isShowTitle", true),
                json.optJSONObject("title") ?: JSONObject(),
                json.optJSONObject("addOnConfig") ?: JSONObject(),
                json.optJSONArray("data") ?: JSONArray()
            )
            // The dispatch matches the exact type string. For example, "product_list" with three
            // data entries gives a ProductWidgetItem holding three ProductItems, while an unlisted
            // type such as "banner" reaches continue and adds nothing.
            val item = when (widget.widgetType) {
                "horizontal_list" -> HorizontalItem(widget, widgetItems(widget.dataJSONArray))
                "product" -> homeitems.ProductItem(widget)
                "product_list" -> ProductWidgetItem(widget, products(widget.dataJSONArray))
                "video" -> VideoWidgetItem(widget)
                "replay" -> ReplayWidgetItem(widget)
                "video_banner" -> VideoBannerItem(widget)
                else -> continue
            }
            // These are set after construction, so they apply to whichever item type was built.
            // optString gives "" when the field is absent.
            item.id = json.optString("id")
            item.campaignId = json.optString("campaignId")
            items.add(item)
        }
        return items
    }

    private fun widgetItems(data: JSONArray) = (0 until data.length()).map { i ->
        val json = data.getJSONObject(i)
        WidgetItem().apply {
            name = json.optString("name")
            imageUrl = json.optString("image_url")
            type = json.optString("type")
            value = json.optString("value")
        }
    }

    private fun products(data: JSONArray) = (0 until data.length()).map { i ->
        val json = data.getJSONObject(i)
        ProductItem().apply {
            name = json.optString("name")
            productID = json.optString("id")
            // A missing or non-numeric price gives null, not zero. For example, "12.5" becomes
            // 12.5f and "" becomes null.
            sellingPrice = json.optString("price").toFloatOrNull()
        }
    }
}
