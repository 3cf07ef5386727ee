/*
 * Runs one request through GenericApiCall.getApiCall on an IO coroutine, using a Retrofit built
 * fresh by RetrofitProvider. The raw body goes to an ApiResponseListener on the main thread:
 * onSuccess for a 2xx response and onError for any other status.
 */
package app.customer

import com.qualaro.robin.kotlin.data.network.GenericApiCall
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit

class ApiCallHelper {
    companion object ApiCaller {

        fun callApi(requestUrl: String, listener: ApiResponseListener) {
            try {
                // Each call starts its own scope, which is tied to no lifecycle. An exception
                // thrown inside it, such as a network failure, ends in this handler, which only
                // prints it, so the listener hears nothing.
                CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                    val retrofit: Retrofit = RetrofitProvider.createRetrofit()
                    val call = retrofit.create(GenericApiCall::class.java)
                    val response: Response<ResponseBody?> = call.getApiCall(requestUrl)
                    if (response.isSuccessful) {
                        withContext(Dispatchers.Main) {
                            // If the body or error body is null, neither callback fires.
                            response.body()?.let { listener.onSuccess(it) }
                        }

                    } else {
                        withContext(Dispatchers.Main) {
                            response.errorBody()?.let { listener.onError(it) }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        interface ApiResponseListener {
            fun onSuccess(body: ResponseBody)
            fun onError(body: ResponseBody)
        }
    }
}
