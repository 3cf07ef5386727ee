// Stand-in for the telemetry service's SDK (under its minified names): initialisation. It keeps the client
// configuration, whose service name and environment the loggers write with each line; it sends nothing.
package f1

import android.content.Context
import g1.c

object b_2 {
    var config: c? = null
        private set

    fun b(context: Context, config: c, options: g1.b_2, consent: m2.a_2) {
        this.config = config
    }
}
