/*
 * Wraps one WebEngage SDK instance so the rest of the app can identify users, record screens and
 * events, and pass along push tokens and payloads. Event and attribute names are held as strings
 * here, and callers read them when building events. Only the event names can be replaced at
 * runtime, through applyRemoteEventNames, so events tracked before that call carry the defaults.
 * The SDK handle, its user and its analytics objects are fetched once, when this object is first
 * accessed.
 */
package app.analytics

import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.webengage.sdk.android.AbstractWebEngage
import com.webengage.sdk.android.Analytics
import com.webengage.sdk.android.User
import com.webengage.sdk.android.UserProfile
import com.webengage.sdk.android.WebEngage
import org.json.JSONObject
import utils.ActivityUtils

object EventTracker {
    // Event names; defaults can be replaced by remote configuration
    var eventLogin = "Login"
        private set
    var eventRegister = "Register"
        private set
    var eventProductViewed = "Product Viewed"
        private set
    var eventSearchTerm = "Searched Product"
        private set
    var eventCollectionViewed = "Category Viewed"
        private set
    var eventCartViewed = "Cart Viewed"
        private set
    var eventCartUpdated = "Cart Updated"
        private set
    var eventBannerClicked = "Banner Clicked"
        private set
    var eventAddedToCart = "Added To Cart"
        private set
    var eventRemovedFromCart = "Removed From Cart"
        private set
    var eventAddedToWishlist = "Added To Wishlist"
        private set
    var eventRemovedFromWishlist = "Removed From Wishlist"
        private set
    var eventBeginCheckout = "Checkout Started"
        private set
    var eventPurchase = "Checkout Completed"
        private set
    var eventCouponCodeApplied = "Coupon Code Applied"
        private set
    var eventCouponCodeFailed = "Coupon Code Failed"
        private set
    var eventShippingDetailsUpdated = "Shipping Details Updated"
        private set


    // Property Names
    var searchKeyword = "Search Keyword"
        private set
    var itemCount = "Item Count"
        private set
    private var outOfStockCount = "Number Of Out Of Stock"
    var bannerName = "Banner Name"
        private set
    var bannerCategory = "Banner Category"
        private set
    var productId = "Product Id"
        private set
    var productName = "Product Name"
        private set
    var categoryId = "Category Id"
        private set
    var retailPrice = "Retail Price"
        private set
    var discount = "Discount"
        private set
    var price = "Price"
        private set
    var currency = "Currency"
        private set
    var image = "Image"
        private set
    var quantity = "Quantity"
        private set
    var variantId = "Variant Id"
        private set
    var stockAvailability = "Stock Availability"
        private set
    var cartValueBeforeDiscount = "Cart Value Before Discount"
        private set
    var cartValueAfterDiscount = "Cart Value After Discount"
        private set
    var couponCode = "Coupon Code"
        private set
    var discountAmount = "Discount Amount"
        private set
    var categoryName = "Category Name"
        private set
    var numberOfProducts = "No. Of Products"
        private set
    var totalAmount = "Total Amount"
        private set
    var productDetails = "Product Details"
        private set
    var totalCartLineItem = "Total Cart Line Item"
        private set

    // Check Out

    var orderId = "Order Id"
        private set
    var taxCharged = "Tax Charged"
        private set
    var shippingCharges = "Shipping Charges"
        private set
    var shippingAddress = "Shipping Address"
        private set
    var city = "City"
        private set
    var state = "State"
        private set
    var country = "Country"
        private set

    /**
     * Object properties initialize top to bottom, so this must stay above user and analytics,
     * which are both taken from it.
     */
    private val webEngage: AbstractWebEngage = WebEngage.get()
    val user: User = webEngage.user()
    private val analytics: Analytics = webEngage.analytics()


    /**
     * Each optString call keeps the current name as the fallback, so absent keys change nothing,
     * and a null object returns early with every name untouched. For example, {"login":"Sign In"}
     * sets only eventLogin. A later call overrides only the keys it contains. Attribute names and
     * the out-of-stock label cannot be changed here.
     */
    fun applyRemoteEventNames(json: JSONObject?) {
        if (json == null) return
        eventLogin = json.optString("login", eventLogin)
        eventRegister = json.optString("register", eventRegister)
        eventSearchTerm = json.optString("searched", eventSearchTerm)
        eventProductViewed = json.optString("product_viewed", eventProductViewed)
        eventCollectionViewed = json.optString("collection_viewed", eventCollectionViewed)
        eventAddedToCart = json.optString("added_to_cart", eventAddedToCart)
        eventRemovedFromCart = json.optString("removed_from_cart", eventRemovedFromCart)
        eventAddedToWishlist = json.optString("added_to_wishlist", eventAddedToWishlist)
        eventBeginCheckout = json.optString("begin_checkout", eventBeginCheckout)
        eventPurchase = json.optString("purchase", eventPurchase)
        eventBannerClicked = json.optString("banner_clicked", eventBannerClicked)
        eventCartUpdated = json.optString("cart_updated", eventCartUpdated)
        eventRemovedFromWishlist = json.optString("removed_from_wishlist", eventRemovedFromWishlist)
        eventCartViewed = json.optString("cart_viewed", eventCartViewed)
        eventCouponCodeApplied = json.optString("coupon_code_applied", eventCouponCodeApplied)
        eventCouponCodeFailed = json.optString("coupon_code_failed", eventCouponCodeFailed)
        eventShippingDetailsUpdated = json.optString("shipping_details_updated", eventShippingDetailsUpdated)
    }

    /**
     * Does nothing unless the map has "unique_user_id", whose toString() becomes the login id.
     * Missing email, firstName or phone become AppConstants.EMPTY_STRING in the profile. The
     * caller's map is modified in place: firstName and phone are removed, while the id and email
     * stay and are sent as attributes of the login event. For example, {unique_user_id=42,
     * email=a, phone=p} logs in "42" and tracks eventLogin with {unique_user_id=42, email=a}. Any
     * exception is only printed, so a failure partway through can leave the login done without a
     * profile or event.
     */
    fun identifyUserFromMap(hashMap: HashMap<String, Any>) {
        // Identify user with a unique identifier
        try {
            if (hashMap.containsKey("unique_user_id")) {
                user.login(hashMap["unique_user_id"].toString())
                val userProfile: UserProfile = UserProfile.Builder()
                    .setEmail((if (hashMap.containsKey("email")) hashMap["email"] else AppConstants.EMPTY_STRING).toString())
                    .setFirstName((if (hashMap.containsKey("firstName")) hashMap["firstName"] else AppConstants.EMPTY_STRING).toString())
                    .setPhoneNumber((if (hashMap.containsKey("phone")) hashMap["phone"] else AppConstants.EMPTY_STRING).toString())
                    .build()
                user.setUserProfile(userProfile)
                if (hashMap.containsKey("firstName")) hashMap.remove("firstName")
                if (hashMap.containsKey("phone")) hashMap.remove("phone")
                trackEvent(eventLogin, hashMap)
            }
        }
        catch (e:Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The parameter shadows the user property, so this.user is needed to reach the SDK user.
     * Unlike identifyUserFromMap, this also sets the last name and tracks no login event.
     */
    fun identifyUserFromModel(user: UserSession)
    {
        this.user.login(ActivityUtils.toIdString(user.id))
        val userProfile: UserProfile = UserProfile.Builder()
            .setEmail(user.email)
            .setFirstName(user.firstName)
            .setLastName(user.lastName)
            .setPhoneNumber(user.phoneNumber)
            .build()
        this.user.setUserProfile(userProfile)
    }

    /**
     * Forwards an incoming string map unchanged to the SDK's receive method.
     */
    fun receiveData(data: MutableMap<String, String>) {
        webEngage.receive(data)
    }

    /**
     * The token is passed through as given, including null.
     */
    fun setRegistrationId(token: String?) {
        webEngage.setRegistrationID(token)
    }

    /**
     * Records a screen view under the given name, with no attributes.
     */
    fun trackScreen(screenName: String) {
        analytics.screenNavigated(screenName)
    }

    /**
     * Same as trackScreen, with screenData attached to the screen view.
     */
    fun trackScreenWithData(screenName: String, screenData: HashMap<String, Any>) {
        analytics.screenNavigated(screenName, screenData)
    }

    /**
     * The single path for custom events, used here by identifyUserFromMap. The event name is
     * usually one of the fields above, so remote renames apply only to events tracked after
     * applyRemoteEventNames.
     */
    fun trackEvent(event: String, params: HashMap<String, Any>) {
        analytics.track(event, params)
    }

    /**
     * Sets the device push opt-in flag on the SDK user held by this object.
     */
    fun setPushOptIn(optIn: Boolean) {
        user.setDevicePushOptIn(optIn)
    }
}
