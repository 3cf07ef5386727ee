/*
 * Writes debug log lines tagged with the name plus "..." and reports any logging failure through
 * logException.
 */
package app.support

import android.util.Log
import com.qualaro.robin.kotlin.MyApplicationKt

class DebugLogger {
    companion object {
        fun log(name: String, content : String) {
            try {
                Log.d("#$name...", content)
            } catch (e: Exception) {
                MyApplicationKt.logException(e, true)
                e.printStackTrace()
            }

        }
    }
}
