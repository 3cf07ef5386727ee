/*
 * Robolectric tests for the metrics logger and the event tracker. Each metrics line is read back
 * from the "mobile-app-metrics" log tag as JSON, and helpers extract its nested "session" object
 * or the names of the timing marks held in the event store. The timing test polls with await
 * instead of reading once. The tracker tests compare the user, events, screens and registration
 * state read back from WebEngage.get().
 */
package analytics

import android.os.Build
import app.analytics.EventTracker
import app.constants.Screen
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.webengage.sdk.android.WebEngage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    /**
     * Each log message is parsed as a JSON object, so any non-JSON message under this tag fails
     * the test.
     */
    private fun lines() = ShadowLog.getLogsForTag("mobile-app-metrics").map { JSONObject(it.msg) }
    /**
     * The "message" field is itself a JSON string. It is parsed, and only its "session" object is
     * kept, serialised so tests can compare exact strings.
     */
    private fun sessions() = lines().map { JSONObject(it.getString("message")).getJSONObject("session").toString() }
    /**
     * Reads the event store's current entries and returns their key names, which is where start
     * and end marks appear.
     */
    private fun marks() = runBlocking { AnalyticsSetup.eventStore.getEventData().asMap().keys.map { it.name } }
    /**
     * Polls every 20 ms and fails with "timed out" if done() is still false after 5 seconds.
     */
    private fun await(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            Thread.sleep(20)
        }
    }

    @Test
    fun startupAttributesGoWithEachLine() {
        AnalyticsSetup.addUserInfo(GenericInfo("ann@example.com", "42"))
        AnalyticsSetup.setSessionId("s-1")
        Analytics2.sendEvent(Screen.HOME.key, "opened" to true)
        // One event must produce exactly one log line. That line carries the user and session
        // fields and the app attributes at its top level.
        val line = lines().single()
        mapOf(
            "appId" to AppConstants.APP_ID, "isAdminApp" to false, "platform" to "Android", "androidOS" to Build.VERSION.RELEASE,
            "emailId" to "ann@example.com", "customerId" to "42", "sessionId" to "s-1", "env" to "production"
        ).forEach { (key, value) -> assertEquals(key, value, line.get(key)) }
    }

    @Test
    fun eventsAreNestedUnderSessionAndScreen() {
        Analytics2.trackIntMetric(Screen.HOME, "loadedPages", 2)
        Analytics2.trackWidgetTap(Screen.HOME, "banner-1")
        Analytics2.trackViewedComponent(Screen.PRODUCT_DETAIL, MetricsEvent.VIEWED_PRODUCTS, "p9")
        Analytics2.trackSourced(MetricsEvent.ADD_TO_CART, MetricsEvent.PAGE, Screen.SEARCH.key)
        // Expected shapes: a metric or tap nests under the screen key, a viewed component nests
        // under its screen keyed by component name, and a sourced event nests under the event name
        // keyed by source name.
        assertEquals(listOf(
            """{"home":{"loadedPages":2}}""", """{"home":{"widgetTap":"banner-1"}}""",
            """{"productDetail":{"viewedProducts":"p9"}}""", """{"addToCart":{"page":"search"}}"""
        ), sessions())
    }

    @Test
    fun nothingIsLoggedWhileDisabled() {
        AnalyticsSetup.isEnabled = false
        Analytics2.trackIntMetric(Screen.HOME, "loadedPages", 2)
        // With logging disabled, a tracked metric must leave the log tag empty.
        assertEquals(emptyList<JSONObject>(), lines())
    }

    @Test
    fun durationNeedsBothMarksAndClearsThem() {
        // An end mark without a start mark is stored but produces no duration. The 300 ms sleep
        // gives any late line time to appear before the test checks that none did.
        Analytics2.trackEndTime(Screen.CART, "render")
        await { "cart_render_EndTime" in marks() }
        Thread.sleep(300)
        assertEquals(emptyList<String>(), sessions())

        Analytics2.trackStartTime(Screen.CART, "render")
        await { "cart_render_StartTime" in marks() }
        Thread.sleep(50)
        Analytics2.trackEndTime(Screen.CART, "render")
        await { sessions().isNotEmpty() }
        val duration = JSONObject(sessions().single()).getJSONObject("cart").getLong("render")
        // The duration must fall between the 50 ms slept between the two marks and the 5000 upper
        // bound.
        assertTrue("$duration", duration in 50..5000)
        // After the duration is logged, both cart_render marks must disappear from the store.
        await { marks().none { it.startsWith("cart_render") } }
    }

    @Test
    fun failedRequestsAreLoggedWithUrlAndBody() {
        Analytics2.logRequest(RequestType.API_REQUEST, "https://127.0.0.1/api" to "", """{"code":500}""")
        Analytics2.logRequest(RequestType.SHOPIFY_REQUEST, "graphql" to "{customer}", """{"error":"denied"}""")
        // Each failed request nests the response JSON under the request kind and an error key,
        // then adds requestUrl and requestBody. The serialised URL has its slashes escaped as \/.
        assertEquals(listOf(
            """{"apiRequest":{"apiError":{"code":500,"requestUrl":"https:\/\/127.0.0.1\/api","requestBody":""}}}""",
            """{"shopifyRequest":{"shopifySDK":{"error":"denied","requestUrl":"graphql","requestBody":"{customer}"}}}"""
        ), sessions())
    }

    @Test
    fun eventTrackerIdentifiesUsers() {
        val user = WebEngage.get().user()
        val tracked = WebEngage.get().analytics().events
        // The remote name map renames the login event, so identifying a user must track that event
        // as "Signed In".
        EventTracker.applyRemoteEventNames(JSONObject("""{"login":"Signed In"}"""))
        EventTracker.identifyUserFromMap(hashMapOf("unique_user_id" to 7, "email" to "a@b.c", "firstName" to "Ann", "phone" to "555"))
        assertEquals("7", user.userId)
        // The unique id becomes the user id and is left out of the profile attributes. The tracked
        // login event carries only the id and the email.
        assertEquals(mapOf("email" to "a@b.c", "firstName" to "Ann", "phone" to "555"), user.profile!!.attributes)
        assertEquals("Signed In" to mapOf("unique_user_id" to 7, "email" to "a@b.c"), tracked.last())

        // Identifying from a session model replaces the user id and the profile, which now also
        // includes the last name.
        EventTracker.identifyUserFromModel(UserSession().apply { id = "9"; email = "b@c.d"; firstName = "Bo"; lastName = "Li"; phoneNumber = "1" })
        assertEquals("9", user.userId)
        assertEquals(mapOf("email" to "b@c.d", "firstName" to "Bo", "lastName" to "Li", "phone" to "1"), user.profile!!.attributes)
    }

    @Test
    fun eventTrackerHandsEventsScreensAndPushSettingsOn() {
        val engage = WebEngage.get()
        // Events arrive under the tracker's display names; for example, the productId key is
        // recorded as "Product Id".
        EventTracker.trackEvent(EventTracker.eventAddedToCart, hashMapOf(EventTracker.productId to "p1"))
        EventTracker.trackScreen("Cart")
        EventTracker.trackScreenWithData("Product", hashMapOf("id" to "p1"))
        EventTracker.setPushOptIn(true)
        EventTracker.setRegistrationId("token-1")
        EventTracker.receiveData(mutableMapOf("source" to "webengage"))
        assertEquals("Added To Cart" to mapOf("Product Id" to "p1"), engage.analytics().events.last())
        // A screen tracked without data is recorded with null, and screens are kept in call order.
        assertEquals(listOf("Cart" to null, "Product" to mapOf("id" to "p1")), engage.analytics().screens.takeLast(2))
        assertTrue(engage.user().pushOptIn)
        assertEquals("token-1", engage.registrationId)
        assertEquals(mapOf("source" to "webengage"), engage.received.last())
    }
}
