/*
 * Maps each metric to the string key written into the analytics JSON, used either as an event name
 * under a screen or as a payload field.
 */
package analytics

enum class MetricsEvent(val key: String) {
    RESPONSE_TIME("ResponseTime"),
    RENDERING_TIME("RenderingTime"),
    WEB_VIEW_LOADING_TIME("WebViewLoadingTime"),
    NAVIGATE_FROM("NavigateFrom"),
    PARSING_TIME("DataParsingTime"),
    ADD_TO_CART("addToCart"),
    REMOVE_FROM_CART("removeFromCart"),
    PAGE("page"),
    SESSION_ID("sessionId"),
    LOADING_TIME("screenLoadingTime"),
    VIEWED_PRODUCTS("viewedProducts"),
    VIEWED_WIDGETS("viewedWidgets"),
    LOADED_PAGES("loadedPages"),
    WIDGET_TAP("widgetTap"),
    PRODUCT_VIEWED("productViewed"),
    COLLECTION_VIEWED("collectionViewed"),
    CHECKOUT_PRODUCT("checkoutProducts"),
    /**
     * logRequest uses API_ERROR and SHOPIFY_SDK as event names, and REQUEST_URL and REQUEST_BODY
     * as fields it adds.
     */
    API_ERROR("apiError"),
    SHOPIFY_ERROR("shopifyError"),
    SHOPIFY_SDK("shopifySDK"),
    API_REQUEST("apiRequest"),
    SHOPIFY_REQUEST("shopifyRequest"),
    REQUEST_URL("requestUrl"),
    REQUEST_BODY("requestBody")
}
