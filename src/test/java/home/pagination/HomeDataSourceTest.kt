/*
 * Checks HomeDataSource against a local StoreServer. Each test builds a source with an optional
 * cached list, a page handle and a next-page flag. It runs loadInitial or loadAfter through
 * hand-made paging callbacks and waits until the recorded progress ends with false to false.
 * Results go into the shared result field, and every progress report is appended to progress in
 * call order. The server stops after each test.
 */
package home.pagination

import android.os.Looper
import androidx.paging.PageKeyedDataSource
import org.robolectric.RuntimeEnvironment
import com.qualaro.model.AppConfig
import homeitems.ProductItem
import listitems.CampaignItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.HomeRepository
import storeserver.StoreServer

@RunWith(RobolectricTestRunner::class)
class HomeDataSourceTest {
    private lateinit var store: StoreServer
    /**
     * Each pair holds the two arguments of one progress report: initial loads start with true to
     * false, later pages with true to true, and both end with false to false.
     */
    private val progress = mutableListOf<Pair<Boolean, Boolean>>()
    /**
     * Stays null when no callback fires, as in the failed-load test.
     */
    private var result: Pair<List<CampaignItem>, Int?>? = null

    @Before
    fun start() {
        store = StoreServer.start()
    }

    @After
    fun stop() = store.stop()

    private fun source(cached: List<CampaignItem> = emptyList(), handle: String = "home", hasNextPage: Boolean = false) =
        HomeDataSource(RuntimeEnvironment.getApplication(), HomeRepository(), cached.toMutableList(), handle, hasNextPage,
            { start, more -> progress.add(start to more) }, {})

    private fun loadInitial(source: HomeDataSource): Pair<List<CampaignItem>, Int?>? {
        source.loadInitial(PageKeyedDataSource.LoadInitialParams(10, false), object : PageKeyedDataSource.LoadInitialCallback<Int, CampaignItem>() {
            // The positioned variant forwards to the plain one, so either form records the same
            // result.
            override fun onResult(data: List<CampaignItem>, position: Int, totalCount: Int, previousPageKey: Int?, nextPageKey: Int?) =
                onResult(data, previousPageKey, nextPageKey)

            override fun onResult(data: List<CampaignItem>, previousPageKey: Int?, nextPageKey: Int?) {
                result = data to nextPageKey
            }
        })
        return awaitIdle()
    }

    private fun loadAfter(page: Int): Pair<List<CampaignItem>, Int?>? {
        // Each call builds a fresh default source, so the outcome depends only on the page key
        // passed in.
        source().loadAfter(PageKeyedDataSource.LoadParams(page, 10), object : PageKeyedDataSource.LoadCallback<Int, CampaignItem>() {
            override fun onResult(data: List<CampaignItem>, adjacentPageKey: Int?) {
                result = data to adjacentPageKey
            }
        })
        return awaitIdle()
    }

    // Waits until the load reported its progress as finished.
    private fun awaitIdle(): Pair<List<CampaignItem>, Int?>? {
        val until = System.currentTimeMillis() + 10000
        // Only the last entry is checked, which is why tests clear progress before starting a
        // second load.
        while (progress.lastOrNull() != (false to false)) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result
    }

    @Test
    fun firstPageFromTheStoreIsFollowedByPageTwo() {
        val (items, next) = loadInitial(source())!!
        assertEquals(listOf("w1", "w2"), items.map { it.id })
        // The first page's next key is 2.
        assertEquals(2, next)
        assertEquals(listOf(true to false, false to false), progress)
    }

    @Test
    fun laterPagesLeadOnUntilTheLastPage() {
        val (items, next) = loadAfter(2)!!
        assertEquals(listOf("w3", "w4"), items.map { it.id })
        assertEquals(3, next)
        // loadAfter reports its start as true to true, unlike the true to false of an initial
        // load.
        assertEquals(true to true, progress.first())
        progress.clear()
        val (last, none) = loadAfter(3)!!
        assertEquals(listOf("w5", "w6"), last.map { it.id })
        // Page 3 is the last, so its next key is null.
        assertNull(none)
    }

    @Test
    fun cachedItemsLeadToPageTwoOnlyForAPaginatedHomePage() {
        // With a cached list no storedata request is made; the next key is 2 only for the home
        // handle with hasNextPage set and home pagination enabled, and null otherwise.
        val cached = listOf(ProductItem(null))
        assertEquals(2, loadInitial(source(cached, hasNextPage = true))!!.second)
        progress.clear()
        // homePaginationEnabled is global, so it is set back to true below before the last case.
        AppConfig.homePaginationEnabled = false
        assertNull(loadInitial(source(cached, hasNextPage = true))!!.second)
        progress.clear()
        AppConfig.homePaginationEnabled = true
        assertNull(loadInitial(source(cached, handle = "collection", hasNextPage = true))!!.second)
        assertTrue(store.requests.none { it.path.contains("storedata") })
    }

    @Test
    fun failedLoadEndsTheProgressWithoutItems() {
        // With the server stopped the request fails: no result is delivered, yet progress still
        // finishes with false to false.
        store.stop()
        assertNull(loadInitial(source()))
        assertEquals(listOf(true to false, false to false), progress)
    }
}
