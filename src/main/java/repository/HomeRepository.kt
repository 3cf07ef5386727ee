package repository

import app.customer.RetrofitProvider
import app.support.AppInfoProvider
import com.qualaro.robin.kotlin.data.network.HomeApi
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import utils.AppUtils

/** The home pages of the store data, one page at a time. */
class HomeRepository {
    fun fetchHomePage(appId: String, page: Int): HomePageResult =
        HomePageResult(
            RetrofitProvider.createRetrofit().create(HomeApi::class.java).getStoreDetailsPagination(
                appId, AppInfoProvider.getInstance().appVersion, AppUtils.getLanguage(), page
            )
        )

    class HomePageResult(private val response: Deferred<ResponseBody>) {
        /** Waits for the page, then hands it to onSuccess, or the failure to onError. */
        suspend fun subscribe(onError: (Throwable) -> Unit, onSuccess: (ResponseBody) -> Unit) {
            val body = try {
                response.await()
            } catch (e: Exception) {
                onError(e)
                return
            }
            onSuccess(body)
        }
    }
}
