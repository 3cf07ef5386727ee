package com.qualaro.model

import homeitems.Widget
import org.json.JSONArray

/** One entry of a home widget: what it shows and where a tap leads (type, value). */
class WidgetItem {
    var widget: Widget? = null
    var name: String = ""
    var imageUrl: String = ""
    var type: String = ""
    var value: String = ""
    var aspectRatio: Double = 0.0
    var endTime: String = ""
    var overlayString: JSONArray? = null
}
