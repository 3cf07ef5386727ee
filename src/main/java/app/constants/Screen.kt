/*
 * Enumerates the app's screens, from splash through checkout, orders and address, each paired with
 * the string key used to identify it.
 */
package app.constants

enum class Screen(val key: String) {
    SPLASH("splash"), HOME("home"), RE_ORDER("reOrder"), LOGIN("login"),
    REGISTER("register"), RESET_PASSWORD("resetPassword"), COLLECTION("collection"),
    PRODUCT_DETAIL("productDetail"), SEARCH("search"), CART("cart"),
    ORDER_SUMMARY("orderSummary"), MY_ORDER("myOrder"), PAYMENT("payment"), ADDRESS("address")
}
