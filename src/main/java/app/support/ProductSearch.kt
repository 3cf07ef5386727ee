/*
 * Runs debounced product suggestion searches on a main-thread coroutine scope. Each search call
 * cancels the pending job and waits 300 ms. It then builds a products URL from the encoded query,
 * an optional language code and the suggestion flag, and hands the parsed JSON response to the
 * callback. Typing again within the delay cancels the earlier job, so only the latest query
 * reaches the network.
 */
package app.support

import app.api.StoreApi
import app.customer.ApiCallHelper
import utils.AppUtils.getLanguage
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

open class ProductSearch(searchCallBack: SearchResultCallback) {
    private val scope = CoroutineScope(Dispatchers.Main)
    var callback = searchCallBack
        private set
    var currentJob: Job? = null
        private set

    fun search(text: String) {
        try {
            currentJob?.cancel()
            currentJob = scope.launch {
                delay(300)
                var url = StoreApi.buildProductsUrl(
                    1,
                    AppConstants.EMPTY_STRING,
                    AppConstants.RELEVANCE,
                    AppConstants.EMPTY_STRING,
                    null
                )
                try {
                    // Encoding runs on the IO dispatcher. If UTF-8 encoding throws, the query and
                    // language parts are skipped, but the suggestion call still goes out.
                    url += AppConstants.SEARCH_QUERY + withContext(Dispatchers.IO) {
                        URLEncoder.encode(
                            text,
                            AppConstants.UTF_8
                        )
                    }
                    if (AppConfig.multiLanguageEnabled && getLanguage().isNotEmpty()) {
                        url += AppConstants.LANGUAGE_CODE + getLanguage()
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                url += AppConstants.SUGGESTION_CALL
                ApiCallHelper.callApi(url, object : ApiCallHelper.ApiCaller.ApiResponseListener {
                    override fun onSuccess(responseBody: ResponseBody) {
                        try {
                            // A body that is not a JSON object is printed and dropped, so the
                            // callback is not called.
                            val json = JSONObject(responseBody.string())
                            callback.onResult(json)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Error responses leave the callback uncalled.
                    override fun onError(responseBody: ResponseBody) {}
                })

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    interface SearchResultCallback {
        fun onResult(json: JSONObject)
    }

}
