/*
 * OkHttp interceptor that logs each request's method and URL. It reports to Analytics2, with the
 * URL and body, any request that throws an IOException or gets a response outside 200–299.
 */
package interceptor

import analytics.Analytics2
import analytics.RequestType
import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import java.io.IOException

class RequestLogInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        // Copies the request body into a buffer and reads it as UTF-8 text. With no body it is
        // empty.
        val body = request.body?.let { Buffer().also(it::writeTo).readUtf8() } ?: ""
        Log.d(TAG, "${request.method} $url")
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            Analytics2.logRequest(RequestType.API_REQUEST, Pair(url, body), JSONObject().put("error", e.toString()))
            // Rethrown after logging, so the caller still sees the failure.
            throw e
        }
        // isSuccessful is true only for codes 200–299, so redirects and errors are both reported.
        if (!response.isSuccessful) {
            Analytics2.logRequest(
                RequestType.API_REQUEST, Pair(url, body),
                JSONObject().put("code", response.code).put("message", response.message)
            )
        }
        return response
    }

    private companion object {
        const val TAG = "RequestLog"
    }
}
