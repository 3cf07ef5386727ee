/*
 * Process-wide settings as mutable fields with defaults, read and assigned directly by other code;
 * the nested classes carry the client caching options.
 */
package com.qualaro.model

import org.json.JSONObject

object AppConfig {
    @JvmField var addonConfigJson: JSONObject = JSONObject()
    @JvmStatic var priceFormat: String = "$"
    @JvmField var customerTagsEnabled = false
    @JvmField var filterPageShowCount = true
    @JvmField var findifyEnabled = false
    @JvmField var flitsEnabled = false
    @JvmField var rewardifyFlagEnabled = false
    @JvmField var homePaginationEnabled = true
    @JvmField var isQualaroScriptsActive = false
    @JvmField var lockedRouteHidePrice = false
    @JvmField var multiLanguageEnabled = false
    @JvmField var multiSelectionFilterEnabled = false
    @JvmField var nativeCheckoutEnabled = false
    @JvmField var savedSearchNotifEnabled = false
    @JvmField var newAddonObject = AddonObject()

    class AddonObject {
        var clientCaching = ClientCaching()
    }

    class ClientCaching {
        var android = AndroidCaching()
        var preventCachingArray = ArrayList<String>()
    }

    class AndroidCaching {
        var enabled = false
        /**
         * In seconds, so the default is five minutes.
         */
        var cacheInSeconds = 300
    }
}
