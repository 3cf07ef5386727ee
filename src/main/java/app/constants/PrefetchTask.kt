/*
 * Enumerates the data-loading tasks the app runs up front, each tagged with its string key.
 */
package app.constants

enum class PrefetchTask(val key: String) {
    STORE_DATA("storeData"), TRANSLATION("translation"),MULTI_CURRENCY("multiCurrency"), COLLECTION("collection"),
    PRODUCT_DETAIL("productDetail"), REFRESH_CART("refreshCart")
}
