/*
 * Robolectric tests for the app's HTTP layers, run against a local StoreServer that starts before
 * each test and stops after it. They cover ApiHttpClient's JSON helpers, the Retrofit clients from
 * RetrofitProvider, device registration, event posting, the callback-based ApiCallHelper and the
 * debounced ProductSearch. Some calls finish on background threads, so await polls for a value
 * while draining the main looper. The server's recorded requests and events show what was actually
 * sent. Analytics is initialized and enabled before each test, and addon config changes are reset
 * in stop.
 */
package app.network

import analytics.AnalyticsSetup
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import app.api.ApiCallback
import app.api.StoreApi
import app.constants.RequestMetric
import app.customer.ApiCallHelper
import app.customer.RetrofitProvider
import app.device.DeviceRegistrar
import app.support.ProductSearch
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants.APP_ID
import com.qualaro.robin.kotlin.data.network.GenericApiCall
import com.qualaro.robin.kotlin.data.network.HomeApi
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import storeserver.StoreServer
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private lateinit var server: StoreServer
    /**
     * Store data URL with the app id. The server answers it with status "success".
     */
    private val storeData get() = "${server.url}/api/v2/storedata?appid=$APP_ID"

    @Before
    fun start() {
        server = StoreServer.start()
        AnalyticsSetup.initialize(RuntimeEnvironment.getApplication(), "id", false, "1.0", "1")
        AnalyticsSetup.isEnabled = true
    }

    @After
    fun stop() {
        server.stop()
        AppConfig.newAddonObject = AppConfig.AddonObject()
        AppConfig.isQualaroScriptsActive = false
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms each time, so it waits about ten seconds in all.
     * Between tries it idles the main looper so that posted callbacks run. It throws if the value
     * stays null.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    /**
     * Filters by path only, so query strings do not affect the match.
     */
    private fun requests(path: String) = server.requests.filter { it.path == path }

    /**
     * Matches apiError log lines after removing backslashes, because the URL may be logged
     * JSON-escaped with \/.
     */
    private fun logged(url: String) = ShadowLog.getLogs().any { it.msg.contains("apiError") && it.msg.replace("\\", "").contains(url) }

    @Test
    fun getJsonSendsSignedAppHeadersAndAddsResponseTime() {
        val answer = ApiHttpClient.getJson(storeData)
        assertEquals("success", answer.getString("status"))
        // getJson adds a response-time field to the parsed answer.
        assertTrue(answer.has(RequestMetric.RESPONSE_TIME.key))
        val headers = server.requests.last().headers
        assertEquals("ANDROID", headers.getFirst("X-OS-PLATFORM"))
        assertEquals(APP_ID, headers.getFirst("X-APP-ID"))
    }

    @Test
    fun followsSameOriginRedirectsOnly() {
        // The v1 path redirects to v2 on the same server, so the call succeeds and v2 receives one
        // request.
        assertEquals("success", ApiHttpClient.getJson("${server.url}/api/v1/storedata?appid=$APP_ID").getString("status"))
        assertEquals(1, requests("/api/v2/storedata").size)
        val other = StoreServer.start()
        server.redirects["/moved"] = "${other.url}/api/v2/storedata"
        // A redirect to another origin is not followed. The answer is an empty JSON object and the
        // other server receives no request.
        assertEquals(0, ApiHttpClient.getJson("${server.url}/moved").length())
        other.stop()
        assertTrue(other.requests.isEmpty())
    }

    @Test
    fun failuresAreLoggedByBothClients() {
        val url = "${server.url}/v4/priceTesting?appId=$APP_ID"
        // postJson returns the failure body instead of throwing, and the failing URL is logged.
        assertEquals("failure", ApiHttpClient.postJson(url, JSONObject()).getString("status"))
        assertTrue(logged(url))
        val missing = "${server.url}/v4/none"
        // The Retrofit client also logs the missing path. The call's return value is not used.
        runBlocking { RetrofitProvider.createRetrofit().create(GenericApiCall::class.java).getApiCall(missing) }
        assertTrue(logged(missing))
    }

    @Test
    fun deviceRegistrationSavesIdAndTokenThenRefreshesToken() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Sets the Android ID so that registration has a device identifier.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        DeviceRegistrar.sendPriceTesting(activity)
        // Registration runs asynchronously. An empty stored id means it is not finished, so the
        // empty string is mapped to null for await.
        val deviceId = await { DeviceRegistrar.getDeviceId(activity).ifEmpty { null } }
        val token = DeviceRegistrar.getSessionToken(activity)
        assertTrue(token.isNotEmpty())
        DeviceRegistrar.refreshSession(activity)
        // The refresh is done once the stored token differs from the first one.
        await { DeviceRegistrar.getSessionToken(activity).takeIf { it != token } }
        // The refresh is sent exactly once, as a PUT to the device's own path.
        assertEquals("PUT", requests("/v4/priceTesting/$deviceId").single().method)
    }

    @Test
    fun crossSellEventAnswersWithItsMessage() {
        var message: String? = null
        val event = JSONObject().put("eventtype", "clicked").put("productid", "101")
        // postWithMessage passes the server's message text to onSuccess. The event body reaches
        // the server with its productid intact.
        StoreApi.postWithMessage("${server.url}/v4/cross-sell/eventapi?appid=$APP_ID", event, JSONObject(), object : ApiCallback<String> {
            override fun onSuccess(result: String) { message = result }
            override fun onError(error: String) { message = "error $error" }
        })
        assertEquals("Event recorded", await { message })
        assertEquals("101", server.events.single().getString("productid"))
    }

    @Test
    fun homeApiPagesStoreDataWithHeadersAndCookies() {
        val api = RetrofitProvider.createRetrofit().create(HomeApi::class.java)
        // Fetches one page of the home layout. Page 1 has a next page, and page 3 is the last,
        // with a video banner as its second widget.
        fun page(n: Int) = JSONObject(runBlocking { api.getStoreDetailsPagination(APP_ID, "1", "en", n).await().string() })
            .getJSONObject("pages").getJSONObject("home")
        assertTrue(page(1).getBoolean("hasNextPage"))
        val last = page(3)
        assertFalse(last.getBoolean("hasNextPage"))
        assertEquals("video_banner", last.getJSONArray("widgets").getJSONObject(1).getString("widgetType"))
        // The unpaged call returns all six widgets at once.
        val all = JSONObject(runBlocking { api.getStoreDetailsAsync(APP_ID, "1", "en").await().string() })
        assertEquals(6, all.getJSONObject("pages").getJSONObject("home").getJSONArray("widgets").length())
        // The second request already carries a store_session cookie along with the platform
        // header.
        val second = server.requests[1].headers
        assertTrue(second.getFirst("Cookie").startsWith("store_session="))
        assertEquals("ANDROID", second.getFirst("X-OS-PLATFORM"))
    }

    @Test
    fun cacheControlOnlyOnCacheableUrls() {
        // With client caching enabled, product URLs count as cacheable and store data does not.
        AppConfig.newAddonObject.clientCaching.android.enabled = true
        val products = "${server.url}/v4/products?appid=$APP_ID"
        assertFalse(RetrofitProvider.isCacheableUrl(Uri.parse(storeData)))
        assertTrue(RetrofitProvider.isCacheableUrl(Uri.parse(products)))
        val api = RetrofitProvider.createRetrofit().create(GenericApiCall::class.java)
        // Two rounds of calls: the second products call is served from the cache, while store data
        // is fetched both times.
        repeat(2) { runBlocking { api.getApiCall(products); api.getApiCall(storeData) } }
        assertEquals(1, requests("/v4/products").size)
        assertEquals(2, requests("/api/v2/storedata").size)
        // Once scripts are active, even product URLs are no longer cacheable.
        AppConfig.isQualaroScriptsActive = true
        assertFalse(RetrofitProvider.isCacheableUrl(Uri.parse(products)))
    }

    @Test
    fun callApiHandsGoodBodiesToSuccessFailedOnesToErrorAndSurvivesNoConnection() {
        val seen = mutableListOf<String>()
        val listener = object : ApiCallHelper.ApiCaller.ApiResponseListener {
            override fun onSuccess(body: ResponseBody) { seen += JSONObject(body.string()).getString("status") }
            override fun onError(body: ResponseBody) { seen += "error " + JSONObject(body.string()).getString("status") }
        }
        // Each callApi result is awaited before the next call, so seen keeps the call order.
        ApiCallHelper.callApi(storeData, listener)
        await { seen.getOrNull(0) }
        ApiCallHelper.callApi("${server.url}/v4/none", listener)
        await { seen.getOrNull(1) }
        assertEquals(listOf("success", "error failure"), seen)
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // A temporary default handler catches exceptions from any thread. It stays empty only if
        // the unreachable host crashes no background thread.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // Binding port 0 and then closing the socket gives a port with nothing listening, so the
        // connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        ApiCallHelper.callApi("${server.url.substringBeforeLast(':')}:$closedPort/", listener)
        // A fixed wait, because the test does not wait for any callback on the failing path.
        Thread.sleep(2000)
        // Restores the original handler before the assertion, so a failing assertion cannot leave
        // the handler replaced.
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun searchSendsOneRequestAfterTypingStops() {
        var found: JSONObject? = null
        val search = ProductSearch(object : ProductSearch.SearchResultCallback {
            override fun onResult(json: JSONObject) { found = json }
        })
        // Each keystroke comes 100 ms after the previous one, so the search is expected to be sent
        // only for the final "peach".
        listOf("p", "pe", "peach").forEach { search.search(it); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // Advancing 300 ms more lets the pending search fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val products = await { found }.getJSONArray("products")
        assertEquals(listOf("Peach Linen Shirt", "Peach Sun Hat"), (0 until products.length()).map { products.getJSONObject(it).getString("title") })
        // There must be exactly one products request, and its q parameter must be the last text
        // typed. The base URL is only there so Uri can parse the raw query.
        assertEquals("peach", Uri.parse("${server.url}/?${requests("/v4/products").single().query}").getQueryParameter("q"))
    }
}
