/*
 * Request kinds for logRequest; each key becomes the event's screen key.
 */
package analytics

enum class RequestType(val key: String) {
    API_REQUEST("apiRequest"), SHOPIFY_REQUEST("shopifyRequest")
}
