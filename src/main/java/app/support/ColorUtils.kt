/*
 * Checks a color string by parsing it; any exception from parsing means false.
 */
package app.support

import android.graphics.Color

object ColorUtils {
    @JvmStatic
    fun isValidColor(color: String?): Boolean = try {
        Color.parseColor(color)
        true
    } catch (e: Exception) {
        false
    }
}
