/*
 * Supplies campaign items to an Android paged list, using page numbers as keys. loadInitial either
 * reuses the preloaded item list or fetches page 1, and loadAfter fetches whichever page key the
 * paging library asks for. Each fetch runs in an IO coroutine that parses the JSON response and
 * maps it to items. Items are delivered only when the response status is "success", and the
 * pages.<pageHandle>.hasNextPage flag decides whether a next key is offered. Progress changes are
 * posted to the main thread, and invalidate cancels the most recently started load.
 */
package home.pagination

import android.content.Context
import androidx.paging.PageKeyedDataSource
import app.api.UserSession
import support.PageMapper
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.MyApplicationKt
import repository.HomeRepository
import listitems.CampaignItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class HomeDataSource(
        val context: Context,
        private val repository: HomeRepository,
        private val displayableItems: MutableList<CampaignItem>,
        val pageHandle: String,
        private val hasNextPage: Boolean,
        private val onProgressBarConfig: (Boolean, Boolean) -> Unit,
        private val onLoadingPage: (Int) -> Unit
) : PageKeyedDataSource<Int, CampaignItem>() {
    /**
     * Holds only the latest launched load, so invalidate cancels that one and no earlier job.
     */
    private var loadJob: Job? = null

    override fun invalidate() {
        super.invalidate()
        loadJob?.cancel()
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, CampaignItem>) {
        // Reports the requested page number before the network call starts.
        onLoadingPage(params.key)
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // A true second flag marks a load-more, unlike the initial fetch, which passes
                // false.
                notifyProgress(true, true)
                repository.fetchHomePage(AppConstants.APP_ID, params.key).subscribe(
                        { throwable ->
                            notifyProgress(false, false)
                            // The first subscribe callback handles failures by clearing progress
                            // and logging, without calling the paging callback.
                            MyApplicationKt.logException(throwable, true)
                        },
                        { body ->
                            val response = JSONObject(body.string())
                            val pageInfo = UserSession.parseHomePageInfo(pageHandle, response)
                            val newItems = PageMapper.map(context, pageInfo)

                            val pages = response.optJSONObject("pages")
                            val currentPage = pages?.optJSONObject(pageHandle)
                            // This local value shadows the constructor's hasNextPage and comes
                            // only from the fresh response; a missing pages object or page entry
                            // counts as false.
                            val hasNextPage = currentPage?.optBoolean("hasNextPage", false) ?: false

                            if (response.has("status") && response.getString("status") == "success") {
                                // Keys advance by one, so a response for key 2 that reports
                                // hasNextPage returns 3 as the next key, and null ends paging.
                                callback.onResult(newItems, if (hasNextPage) params.key + 1 else null)
                                notifyProgress(false, false)
                            } else {
                                notifyProgress(false, false)
                            }
                        }
                )
            } catch (ex: Exception) {
                notifyProgress(false, false)
                MyApplicationKt.logException(ex, true)
            }
        }
    }

    // Reports the progress bar state on the main thread.
    private fun notifyProgress(startProgress: Boolean, isLoadingMore: Boolean) {
        // Posts the callback on the main dispatcher, so callers on IO threads can update the UI
        // through it.
        CoroutineScope(Dispatchers.Main).launch { onProgressBarConfig(startProgress, isLoadingMore) }
    }

    /**
     * Left empty, so the list only grows forward from the initial page.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, CampaignItem>) {
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, CampaignItem>) {
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // Preloaded items count as page 1, so no request is made for them.
                if (displayableItems.size > 0) {
                    // Offers key 2 only for the "home" handle when pagination is enabled and the
                    // caller said more pages exist; otherwise the list is final.
                    if (AppConfig.homePaginationEnabled && hasNextPage && pageHandle == "home") {
                        callback.onResult(displayableItems, null, 2)
                    } else {
                        callback.onResult(displayableItems, null, null)
                    }
                    notifyProgress(false, false)
                } else {
                    notifyProgress(true, false)
                    repository.fetchHomePage(AppConstants.APP_ID, 1).subscribe(
                            { throwable ->
                                notifyProgress(false, false)
                                MyApplicationKt.logException(throwable, true)
                            },
                            { body ->
                                val response = JSONObject(body.string())
                                val pageInfo = UserSession.parseHomePageInfo(pageHandle, response)
                                val newItems = PageMapper.map(context, pageInfo)

                                val pages = response.optJSONObject("pages")
                                val currentPage = pages?.optJSONObject(pageHandle)
                                val hasNextPage = currentPage?.optBoolean("hasNextPage", false) ?: false
                                if (response.has("status") && response.getString("status") == "success") {
                                    // The initial load is always page 1, so the next key is either
                                    // 2 or null.
                                    callback.onResult(newItems, null, if (hasNextPage) 2 else null)
                                    notifyProgress(false, false)
                                } else {
                                    notifyProgress(false, false)
                                }
                            })
                }
            } catch (ex: Exception) {
                notifyProgress(false, false)
                MyApplicationKt.logException(ex, true)
            }
        }
    }
}
