/*
 * Groups process-wide session values and constants: cache settings with a URL exclusion list,
 * referral and preference keys, the current session token, key and user id, and list type labels.
 * Everything lives in objects or companion fields, so the values are shared across the app.
 */
package app.support

import com.qualaro.model.AppConfig

class SessionStore {
    object CacheConfig {
        /**
         * Default cache lifetime is 3000 ms and can be reassigned from anywhere.
         */
        var cacheTimeoutMs: Long = 3000

        //Change this list to have caching prevented urls
        private val preventCachingList = arrayListOf<String>().apply {
            add("storedata")
            add("availability")
            add("deliveryareas")
            add("delivery_options")
            add("fetchCalendar")
            add("current_live")
            add("live_video")
            add("current_pending")
            add("zipcode_validator")
            add("delivery_pickup_time_slots")
            add("mobile")
            add("multipleDiscounts")
        }

        fun getPreventCachingUrls(): ArrayList<String> {
            return try {
                // The remote config list wins when it is non-empty; an empty list or any exception
                // returns the built-in list.
                AppConfig.newAddonObject.clientCaching.preventCachingArray
                    .takeIf { it.isNotEmpty() } ?: preventCachingList

            } catch (e: Exception) {
                e.printStackTrace()
                preventCachingList
            }
        }
    }

    object ReferralConstants {
        var referAFriendTitle = "Refer a Friend"
            private set
        var birthdayGiftKey = "birthday_gift"
            private set
    }

    object PrefKeys {
        var countryListKey = "country_list"
            private set
        var fromOnBoardingKey = "fromOnBoarding"
            private set
    }

    companion object {
        /**
         * Stays null until a session is set, and Java callers can read it as a static field.
         */
        @JvmStatic
        var sessionToken: String? = null

        @JvmStatic
        var sessionKey: String? = null

        @JvmStatic
        var sessionUserId: String? = null
    }

    enum class ListType(val label: String) {
        COLLECTIONS("collections"),
        PRODUCTS("products"),
        REWARD("reward");
    }
}
