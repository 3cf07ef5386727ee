/*
 * Build-wide values: theme colors and typefaces, app and store ids, server base URLs and the
 * signing key as assignable fields, default page flags, and query string fragments.
 */
package com.qualaro.model

import android.graphics.Typeface
import org.json.JSONObject

object AppConstants {
    const val PRIMARY_COLOR = "#C2185B"
    const val ACCENT_COLOR = "#00796B"
    const val TOOLBAR_COLOR = "#C2185B"
    const val TOOLBAR_CONTENT_COLOR = "#FFFFFF"
    @JvmField val TYPEFACE_DEFAULT: Typeface = Typeface.DEFAULT
    @JvmField val TYPEFACE_BOLD: Typeface = Typeface.DEFAULT_BOLD

    const val APP_ID = "theranchypeachnew"
    const val STORE_PLATFORM = "Shopify"
    @JvmField var BASE_API_URL = "https://localhost:8443"
    @JvmField var OTP_LOGIN_BASE_API_URL = "https://localhost:8443/"
    // Key of the HMAC-SHA256 request signature (utils.ActivityUtils.signUrl); the store server holds the same one.
    @JvmField var SIGNING_KEY = "store-dev-signing-key"

    /**
     * Parsed once when the object is first used: a product page whose discount option is not
     * hidden.
     */
    @JvmField val DEFAULT_PAGES_JSON = JSONObject("{\"product-page\":{\"flags\":{\"hide_discount_option\":false}}}")
    const val EMPTY_STRING = ""
    const val PRODUCT_IMG_ASPECT_FILL = false
    const val PRODUCT_IMG_ASPECT_RATIO = 1.0

    const val RELEVANCE = "relevance"
    /**
     * Each starts with & so it can be appended after existing query parameters.
     */
    const val SEARCH_QUERY = "&q="
    const val LANGUAGE_CODE = "&lang="
    const val SUGGESTION_CALL = "&suggestion=true"
    const val UTF_8 = "UTF-8"
}
