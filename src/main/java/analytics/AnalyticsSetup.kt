/*
 * Holds the shared state that Analytics2 and EventStore read: the application context, the logger,
 * the enabled flag and the event store. initialize must run before any member that touches
 * appContext or logger, because both are lateinit and throw until set. It stores the context,
 * picks STAGING for the admin app and PRODUCTION otherwise, builds a client configuration, then
 * builds the logger and attaches app, version and device attributes to it. User and session
 * attributes can be attached afterwards through the setters.
 */
package analytics

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import app.constants.Environment

class AnalyticsSetup {

    companion object {
        private fun setupLoggerAttributes(
            isAdminApp: Boolean,
            appVersion: String,
            appId: String,
            buildVersion: String
        ) {
            logger = d2.a_2.a_3()
                .f(true)
                .e(true)
                .d(true)
                .a()
            logger.b("isAdminApp", isAdminApp)
            // The appId attribute starts as the uniqueID passed to initialize; setAppId writes the
            // same attribute name later.
            logger.a("appId", appId)
            logger.a("appVersion", appVersion)
            logger.a("buildVersion", buildVersion)
            addDeviceInfo()
        }

        @SuppressLint("HardwareIds")
        fun addDeviceInfo() {
            // The ID and telephony service are read before any attribute is set, so a failure
            // there leaves out every device attribute; the exception is only printed and setup
            // carries on.
            try {
                val deviceId = Settings.Secure.getString(
                    appContext.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                val tm = appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                logger.a("platform", "Android")
                logger.a("network.client.geoip.country.iso_code", tm.networkCountryIso)
                logger.a("deviceId", deviceId)
                logger.a("androidOS", Build.VERSION.RELEASE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Requires initialize first, because logger is lateinit; the empty defaults of GenericInfo
         * are passed on as empty strings.
         */
        fun addUserInfo(genericInfo: GenericInfo) {
            logger.a("emailId", genericInfo.email)
            logger.a("customerId", genericInfo.customerId)
        }

        fun initialize(
            context: Context,
            uniqueID: String,
            isAdminApp: Boolean,
            appVersion: String,
            buildVersion: String
        ) {
            appContext = context
            val telemetryOptions = g1.b_2.a_2(true, false, false, false).a()
            val environment =
                if (isAdminApp) Environment.STAGING else Environment.PRODUCTION
            val clientConfig = g1.c(
                DATADOG_API_TOKEN,
                environment.key,
                "",
                null,
                "mobile-app-metrics"
            )
            f1.b_2.b(context, clientConfig, telemetryOptions, m2.a_2.GRANTED)
            setupLoggerAttributes(isAdminApp, appVersion, uniqueID, buildVersion)
        }

        fun setSessionId(sessionId: String) {
            logger.a("sessionId", sessionId)
        }

        fun setAppId(id: String) {
            logger.a("appId", id)
        }

        lateinit var appContext: Context
        lateinit var logger: d2.a_2

        /**
         * Defaults to false and initialize leaves it unchanged, so Analytics2.sendEvent drops
         * every event until it is set true.
         */
        var isEnabled: Boolean = false

        /**
         * Created together with the companion, but its methods read appContext, so they need
         * initialize to have run.
         */
        val eventStore = EventStore()

        private const val DATADOG_API_TOKEN = "YOUR_CLIENT_TOKEN"
    }
}
