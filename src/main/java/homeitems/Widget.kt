package homeitems

import org.json.JSONArray
import org.json.JSONObject

/** A home widget as the store data describes it. */
class Widget(
    val widgetType: String,
    val addonName: String,
    val isShow: Boolean,
    val isShowTitle: Boolean,
    val title: JSONObject,
    val addOnConfig: JSONObject,
    val dataJSONArray: JSONArray
)
