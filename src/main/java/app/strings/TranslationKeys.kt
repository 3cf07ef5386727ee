/*
 * Each key's value is the key text itself, reached through a shared instance, an object constant,
 * or a function that returns the literal.
 */
package app.strings

// Translation keys that utils.AppUtils.translate looks up.
class AddressStrings {
    val removeAddressAlert = "remove_address_alert"

    companion object {
        val instance = AddressStrings()
    }
}

class AlertStrings {
    val alertPositiveYes = "alert_positive_yes"
    val alertNegativeNo = "alert_negative_no"

    companion object {
        val instance = AlertStrings()
    }
}

class GeneralStrings {
    val default_address_heading = "default_address_heading"

    companion object {
        val instance = GeneralStrings()
    }
}

object RewyndStrings {
    const val viewAllText = "view_all_text"
}

object LocaleKeys {
    object Keys {
        /**
         * Example: cartQuantityMessage() returns "cart_quantity_message", the same text on every
         * call.
         */
        @JvmStatic fun cartQuantityMessage() = "cart_quantity_message"
        @JvmStatic fun cartProductAdded() = "cart_product_added"
        @JvmStatic fun quantityLimitReached() = "quantity_limit_reached"
    }
}
