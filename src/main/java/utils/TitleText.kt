package utils

import org.json.JSONObject

// A widget title's text: its translation when it has a translate_key, else its name.
fun JSONObject.toTitleText(): String = AppUtils.getName(this)
