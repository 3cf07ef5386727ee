/*
 * Gathers what the app reports about itself and formats values for display. getInstance builds new
 * header info on each call from package info, the OS release, a hashed device id, the current
 * customer and the session store; the other helpers parse customer ids, shorten counts, format
 * epoch times and handle a tap on a video item.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Base64
import analytics.Analytics2
import analytics.MetricsEvent
import app.constants.Screen
import com.qualaro.model.AppConstants
import com.qualaro.model.VideoItem
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.activity.BlynkRewyndCollectionActivity
import homeitems.Widget
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.MyApplicationKt
import java.security.MessageDigest
import java.util.Date
import java.util.Locale

object AppInfoProvider {

    class HeaderInfo(
        val appVersion: String,
        val buildVersion: String,
        val osVersion: String,
        val deviceHash: String,
        val previewApp: String,
        val shopifyCustomerId: String,
        val sessionId: String,
        val appId: String
    )

    // The request headers that describe this app, device and signed-in customer.
    @JvmStatic
    fun getInstance(): HeaderInfo {
        val context = MyApplicationKt.appContext
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        @Suppress("DEPRECATION")
        return HeaderInfo(
            info.versionName ?: "",
            info.versionCode.toString(),
            Build.VERSION.RELEASE ?: "",
            sha256(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""),
            "false",
            UserSession.getCurrentUser()?.id ?: "",
            SessionStore.sessionKey ?: "",
            AppConstants.APP_ID
        )
    }

    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, 64 characters in
     * all.
     */
    private fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    // "gid://shopify/Customer/123" (also base64-encoded) -> "123"
    @JvmStatic
    fun extractId(id: String): String {
        val gid = if (id.startsWith("gid://")) id else try {
            String(Base64.decode(id, Base64.DEFAULT))
        } catch (e: IllegalArgumentException) {
            id
        }
        // Example: an id ending in /Customer/123?x=1 gives 123; a value that is not a gid in
        // either form comes back unchanged.
        if (!gid.startsWith("gid://")) return id
        return gid.substringAfterLast('/').substringBefore('?')
    }

    @JvmStatic
    fun formatCount(count: Long): String = when {
        // Example: 999 stays 999, 1500 gives 1.5K, 2000 gives 2K once the .0 is dropped, 2500000
        // gives 2.5M; Locale.US keeps the dot that the replace looks for.
        count < 1000 -> count.toString()
        count < 1_000_000 -> String.format(Locale.US, "%.1fK", count / 1000.0).replace(".0K", "K")
        else -> String.format(Locale.US, "%.1fM", count / 1_000_000.0).replace(".0M", "M")
    }

    // time: epoch seconds
    @JvmStatic
    fun formatDate(time: String?, context: Context): String {
        // A null or non-numeric time gives an empty string.
        val seconds = time?.toLongOrNull() ?: return ""
        return DateFormat.getDateFormat(context).format(Date(seconds * 1000))
    }

    // A tapped widget entry: recorded as viewed; with navigate, its replay collection opens.
    @JvmStatic
    fun handleItemClick(item: VideoItem, context: Context, widget: Widget, activity: Activity, source: String, navigate: Boolean) {
        Analytics2.trackViewedComponent(Screen.HOME, MetricsEvent.VIEWED_WIDGETS, source + ": " + item.name)
        if (navigate) {
            activity.startActivity(
                Intent(context, BlynkRewyndCollectionActivity::class.java)
                    .putExtra("replayCategory", item.replayWidgetType)
                    .putExtra("collectionTitle", widget.title.optString("name"))
            )
        }
    }
}
