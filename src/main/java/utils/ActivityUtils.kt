/*
 * Static helpers shared by screens and adapters, with no state of their own. They cover request
 * signing and the bearer header built from it, URL cleanup, starting activities from any context,
 * toasts, and the cart-changed broadcast. They also cover layout direction, dp-to-pixel conversion
 * from system display metrics, simple drawables, id text and a JSON check. getAuthHeader chains
 * signUrl into buildAuthHeader, and the other helpers stand alone.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.qualaro.model.AppConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object ActivityUtils {
    const val ACTION_CART_CHANGED = "com.theranchypeachnew.CART_CHANGED"

    // Request signing: header "Authorization: Bearer <hex>", <hex> = lowercase hex of
    // HMAC-SHA256(key = AppConstants.SIGNING_KEY (UTF-8), message = the full request URL as sent (UTF-8)).
    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun signUrl(url: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(AppConstants.SIGNING_KEY.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // Each HMAC byte is written as two lowercase hex digits, so the signature is always 64
        // characters long; a byte of 10 becomes "0a".
        return mac.doFinal(url.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun buildAuthHeader(signature: String): String = "Bearer $signature"

    @JvmStatic
    fun getAuthHeader(url: String, method: String): String = buildAuthHeader(signUrl(url))

    @JvmStatic
    fun prepareUrl(url: String): String = url.trim().replace(" ", "%20")

    @JvmStatic
    fun launchActivity(intent: Intent, context: Context) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application. An Activity context starts the new screen in its own task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // Tells cart listeners and the activity's menu (cart badge) that the cart changed.
    @JvmStatic
    fun notifyCartChanged(context: Context, activity: Activity?) {
        // setPackage limits delivery to receivers inside this app. Menu invalidation is skipped
        // when no activity is passed.
        context.sendBroadcast(Intent(ACTION_CART_CHANGED).setPackage(context.packageName))
        activity?.invalidateOptionsMenu()
    }

    @JvmStatic
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * plus 0.5 is 28.0, giving 28 px.
     */
    @JvmStatic
    fun dpToPx(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun placeholderImage(): Drawable = ColorDrawable(Color.LTGRAY)

    @JvmStatic
    fun getBorderDrawable(context: Context): Drawable = GradientDrawable().apply {
        setColor(Color.TRANSPARENT)
        // The stroke is one dp, rounded the same way; density 2.0 gives 2.5, which truncates to 2
        // px.
        setStroke((context.resources.displayMetrics.density + 0.5f).toInt(), Color.LTGRAY)
    }

    /**
     * Null becomes an empty string, never the text "null".
     */
    @JvmStatic
    fun toIdString(id: Any?): String = id?.toString() ?: ""

    @JvmStatic
    fun isValidJson(text: String?): Boolean {
        // Tries to parse an object first and then an array. Null returns false before any parsing,
        // and text such as "42" or "abc" fails both parses and returns false.
        try {
            JSONObject(text ?: return false)
        } catch (e: JSONException) {
            try {
                JSONArray(text)
            } catch (e2: JSONException) {
                return false
            }
        }
        return true
    }

    // Overlay page over a video banner: the overlay markup on a transparent page, with the
    // child campaigns given to its scripts as `childCampaigns`.
    @JvmStatic
    fun buildOverlayHtml(childCampaigns: JSONArray?, overlay: String): String =
        "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>" +
            "<script>var childCampaigns = ${childCampaigns ?: JSONArray()};</script></head>" +
            "<body style=\"margin:0;background:transparent\">$overlay</body></html>"
}
