/*
 * Reads strings from the private analytics_prefs preferences file, with an empty string for a
 * missing key.
 */
package app.storage

import android.content.Context
import com.qualaro.robin.kotlin.MyApplicationKt

object AnalyticsPrefs {
    private const val FILE = "analytics_prefs"

    @JvmStatic
    fun getString(key: String): String =
        MyApplicationKt.appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "") ?: ""
}
