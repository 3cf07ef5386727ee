/*
 * Builds Retrofit instances for the main API and for the OTP login API, which differ only in base
 * URL. Each is backed by a newly built OkHttp client that adds app headers, keeps cookies in one
 * shared in-memory jar, caches responses on disk and applies 30-second timeouts. HeaderInterceptor
 * and RequestLogInterceptor run as application interceptors, in that order.
 * CacheControlInterceptor runs at the network level and uses isCacheableUrl together with
 * AppConfig's client-caching settings to decide whether a response gets a max-age for the cache.
 */
package app.customer

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import android.net.Uri
import app.support.AppInfoProvider
import app.support.SessionStore
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.MyApplicationKt
import interceptor.RequestLogInterceptor
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import utils.ActivityUtils

object RetrofitProvider {

    private fun newBaseRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(AppConstants.BASE_API_URL)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
    }

    private var cacheDir = File(MyApplicationKt.appContext.cacheDir, "responses")

    private var cacheSize = 10 * 1024 * 1024
    private var httpCache = Cache(cacheDir, cacheSize.toLong())



    /**
     * Every client this object builds shares this jar, since it is a single field. Cookies are
     * held per host in memory only and are lost when the process ends.
     */
    private val cookieJar = object : CookieJar {
        private val cookieStore = HashMap<String, List<Cookie>>()

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return cookieStore[url.host] ?: ArrayList()
        }

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Replaces the host's list rather than merging into it, so a response that sets one
            // cookie drops the others kept for that host. Expiry is not checked on load.
            cookieStore[url.host] = cookies
        }
    }

    /**
     * Every call returns a new client, and only the cookie jar is shared between clients.
     * Application interceptors run in the order they are added, so RequestLogInterceptor receives
     * requests with the headers already set.
     */
    private fun createHttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
        val context = MyApplicationKt.appContext
        return OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(RequestLogInterceptor())
            .cache(Cache(File(context?.cacheDir, "http-cache"), 10L * 1024 * 1024))
            .addNetworkInterceptor(CacheControlInterceptor())
            .callTimeout(30000, TimeUnit.MILLISECONDS)
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .build()
    }

    private fun newOtpLoginRetrofitBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(AppConstants.OTP_LOGIN_BASE_API_URL)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
    }

    /**
     * Adds the JSON content type, an Authorization value from ActivityUtils.getAuthHeader computed
     * from the request's full URL and method, and device and session headers from AppInfoProvider.
     * addHeader appends, so a header of the same name already on the request is kept alongside the
     * new one.
     */
    class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")

            val authHeader =
                ActivityUtils.getAuthHeader(chain.request().url.toString(), chain.request().method)
            builder.addHeader("Authorization", authHeader)
            builder.addHeader("user-agent","Android")
            builder.addHeader("X-OS-PLATFORM", "ANDROID")
            builder.addHeader("X-APP-VERSION", AppInfoProvider.getInstance().appVersion)
            builder.addHeader("X-BUILD-VERSION", AppInfoProvider.getInstance().buildVersion)
            builder.addHeader("X-OS-VERSION", AppInfoProvider.getInstance().osVersion)
            builder.addHeader("X-DEVICE-HASH", AppInfoProvider.getInstance().deviceHash)
            builder.addHeader("X-PREVIEW-APP", AppInfoProvider.getInstance().previewApp)
            builder.addHeader("X-SHOPIFY-CUSTOMER-ID", AppInfoProvider.getInstance().shopifyCustomerId)
            builder.addHeader("X-APP-SESSION-ID", AppInfoProvider.getInstance().sessionId)
            builder.addHeader("X-APP-ID", AppInfoProvider.getInstance().appId)

            return chain.proceed(builder.build())
        }


    }

     /**
      * Registered as a network interceptor, so it sees only responses fetched from the network,
      * never cache hits. When client caching is enabled and the URL passes isCacheableUrl, it
      * replaces the response's Cache-Control with a max-age of cacheInSeconds, which lets the
      * OkHttp cache serve the response for that long. Otherwise the response passes through
      * unchanged.
      */
     class CacheControlInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {

         val originalResponse = chain.proceed(chain.request())

         val cacheControl = CacheControl.Builder()
             .maxAge(AppConfig.newAddonObject.clientCaching.android.cacheInSeconds, TimeUnit.SECONDS)
             .build()
         if(AppConfig.newAddonObject.clientCaching.android.enabled == true && isCacheableUrl(
                 Uri.parse(chain.request().url.toString()))){
             return originalResponse.newBuilder()
                 .header("Cache-Control", cacheControl.toString())
                 .build()
         }
            return originalResponse.newBuilder()
                .build()
        }
    }

    /**
     * Checks each path segment in turn. A segment exactly equal to an entry in the prevent-caching
     * list makes the URL uncacheable, and so does a segment starting with "product" while the
     * AppConfig scripts flag is set. For /v1/products/42 with the flag set, "products" matches and
     * the result is false. A URL with no path segments is cacheable.
     */
    fun isCacheableUrl(url: Uri): Boolean {
        for (urlPath in url.pathSegments) {
            if (SessionStore.CacheConfig.getPreventCachingUrls().contains(urlPath)) {
                return false
            } else {
                if (urlPath.startsWith("product") && AppConfig.isQualaroScriptsActive) {
                    return false
                }
            }
        }
        return true

    }


    fun createOtpLoginRetrofit() : Retrofit {
        return newOtpLoginRetrofitBuilder()
            .client(createHttpClient())
            .build()
    }

    fun createRetrofit(): Retrofit {
        return newBaseRetrofitBuilder()
            .client(createHttpClient())
            .build()
    }




}
