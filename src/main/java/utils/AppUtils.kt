package utils

import app.storage.AnalyticsPrefs
import org.json.JSONObject

object AppUtils {
    // Store texts of the current language by translation key (app.strings.*).
    @JvmStatic var translations = JSONObject()

    @JvmStatic
    @JvmOverloads
    fun translate(key: String?, default: String = ""): String {
        val text = if (key.isNullOrEmpty()) "" else translations.optString(key, "")
        return text.ifEmpty { default }
    }

    // Language code that the user selected, "" for the store default.
    @JvmStatic
    fun getLanguage(): String = AnalyticsPrefs.getString("selected_language")

    @JvmStatic
    fun getName(json: JSONObject): String = translate(json.optString("translate_key"), json.optString("name", ""))
}
