/*
 * Builds analytics events as nested JSON and hands them to the logger held by AnalyticsSetup, but
 * only while AnalyticsSetup.isEnabled is true. Every public tracker goes through sendEvent, which
 * wraps a screen key and one name/value pair. Durations need two calls in order: trackStartTime
 * and trackEndTime each store a millisecond timestamp in the shared eventStore under a composed
 * key. The end call then reads both marks, reports their difference and deletes them. logRequest
 * adds the request URL and body to a JSON payload and files it under the request type's key.
 */
package analytics

import androidx.datastore.preferences.core.longPreferencesKey
import app.constants.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class Analytics2 {
    companion object {

        /**
         * Example: screen "home" with event ("widgetTap", "banner") produces
         * {"session":{"home":{"widgetTap":"banner"}}}; while analytics is disabled the event is
         * dropped, not kept for later.
         */
        fun sendEvent(screen: String, event: Pair<String, Any>) {
            if (AnalyticsSetup.isEnabled) {
                val json = JSONObject().put(
                    "session",
                    JSONObject().put(screen, JSONObject().put(event.first, event.second))
                )
                AnalyticsSetup.logger.f(json.toString())
            }
        }

        fun logRequest(
            requestType: RequestType,
            request: Pair<String, String>,
            value: Any
        ) {
            // The text of value must parse as a JSON object, or the constructor throws
            // JSONException; URL and body are then put into it, replacing any keys of the same
            // name.
            val eventDataJSON = JSONObject(value.toString())
            eventDataJSON.put(MetricsEvent.REQUEST_URL.key, request.first)
            eventDataJSON.put(MetricsEvent.REQUEST_BODY.key, request.second)
            // API_REQUEST is filed under the API_ERROR event and SHOPIFY_REQUEST under
            // SHOPIFY_SDK, each using the request type's own key in place of a screen.
            when (requestType) {
                RequestType.API_REQUEST -> {
                    sendEvent(
                        requestType.key,
                        Pair(MetricsEvent.API_ERROR.key, eventDataJSON)
                    )
                }

                RequestType.SHOPIFY_REQUEST -> {
                    sendEvent(
                        requestType.key,
                        Pair(MetricsEvent.SHOPIFY_SDK.key, eventDataJSON)
                    )
                }

                else -> {}
            }
        }

            // Reports the time between the stored start and end marks, then removes both marks.
            private fun launchDurationTask(metricsScreen: Screen, key: String) {
                // If either mark is missing, for example when trackStartTime was never called,
                // nothing is sent and any single stored mark is left in place.
                CoroutineScope(Dispatchers.IO).launch {
                    val eventData = AnalyticsSetup.eventStore.getEventData()
                    val endTime =
                        eventData[longPreferencesKey(
                            formatKey(Triple(metricsScreen, key, END_TIME))
                        )]
                    val startTime = eventData[longPreferencesKey(
                        formatKey(Triple(metricsScreen, key, START_TIME))
                    )]
                    if (startTime != null && endTime != null) {
                        // Example: a start of 1000 and an end of 1450 report 450 milliseconds
                        // under key.
                        sendEvent(metricsScreen.key, Pair(key, endTime - startTime))
                        AnalyticsSetup.eventStore.deleteDuration(
                            formatKey(Triple(metricsScreen, key, START_TIME)),
                            formatKey(Triple(metricsScreen, key, END_TIME))
                        )
                    }

                }
            }

            fun trackIntMetric(metricsScreen: Screen, key: String, value: Int) {
                sendEvent(metricsScreen.key, Pair(key, value))
            }

            /**
             * The tapped widget's name becomes the value of a fixed widgetTap event rather than
             * the event name.
             */
            fun trackWidgetTap(metricsScreen: Screen, key: String) {
                sendEvent(metricsScreen.key, Pair(MetricsEvent.WIDGET_TAP.key, key))
            }

            fun trackStartTime(metricsScreen: Screen, key: String) {
                // The write runs in a new IO coroutine, so this returns before the mark is stored;
                // a second call before trackEndTime overwrites the earlier start.
                CoroutineScope(Dispatchers.IO).launch {
                    AnalyticsSetup.eventStore.addEventData(
                        Pair(
                            formatKey(
                                Triple(
                                    metricsScreen,
                                    key,
                                    START_TIME
                                )
                            ), System.currentTimeMillis()
                        )
                    )
                }
            }

            fun trackEndTime(metricsScreen: Screen, key: String) {
                CoroutineScope(Dispatchers.IO).launch {
                    // The end mark is written before the duration task is launched, so the task's
                    // read already contains it.
                    AnalyticsSetup.eventStore.addEventData(
                        Pair(
                            formatKey(Triple(metricsScreen, key, END_TIME)),
                            System.currentTimeMillis()
                        )
                    )
                    launchDurationTask(metricsScreen,key)
                }
            }

            fun trackViewedComponent(
                metricsScreen: Screen,
                viewedComponent: MetricsEvent,
                value: String
            ) {
                sendEvent(metricsScreen.key, Pair(viewedComponent.key, value))
            }

            /**
             * Unlike the screen trackers, the event's key takes the place of a screen as the
             * second-level JSON key.
             */
            fun trackSourced(
                event: MetricsEvent,
                sourceType: MetricsEvent,
                source: String
            ) {
                sendEvent(event.key, Pair(sourceType.key, source))
            }

            private fun formatKey(event: Triple<Screen, String, String>): String {
                // Example: a screen keyed "cart" with key "checkout" and END_TIME gives
                // "cart_checkout_EndTime", so the start and end marks of one duration never share
                // a key.
                return event.first.key + UNDERSCORE + event.second + UNDERSCORE + event.third
            }

            private const val START_TIME = "StartTime"
            private const val END_TIME = "EndTime"
            private const val UNDERSCORE = "_"
        }
    }
