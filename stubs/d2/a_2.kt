// Stand-in for the telemetry service's SDK (under its minified names): a logger that keeps its attributes
// and writes each log line with them (and the service and environment it was initialised with) to
// Android's log under the service name. No network.
package d2

import android.util.Log
import org.json.JSONObject

class a_2 private constructor() {
    private val attributes = LinkedHashMap<String, Any?>()

    fun a(key: String, value: String?) {
        attributes[key] = value
    }

    fun b(key: String, value: Boolean) {
        attributes[key] = value
    }

    fun f(message: String) {
        val config = f1.b_2.config
        val line = JSONObject(attributes as Map<*, *>).put("env", config?.env).put("message", message)
        Log.i(config?.service ?: "telemetry", line.toString())
    }

    class a_3 {
        fun f(enabled: Boolean) = this
        fun e(enabled: Boolean) = this
        fun d(enabled: Boolean) = this
        fun a() = a_2()
    }
}
