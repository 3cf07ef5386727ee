/*
 * Names the request outcomes and measurements recorded for network calls, each with a string key.
 */
package app.constants

enum class RequestMetric(val key: String) {
    FAILURE("failure"), SUCCESS("success"), STATUS("status"), RESPONSE_TIME("responseTime")
}
