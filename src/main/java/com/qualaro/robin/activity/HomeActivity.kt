/*
 * Builds the home feed as a RecyclerView whose adapter hands each row to one of several delegates,
 * fed by a LivePagedList whose pages come from HomeDataSource. Each data source the factory
 * creates drives the progress loader through its callback. The banner delegate receives
 * videoBannerList, and onDestroy releases the player of every banner in that list. The companion
 * holds a static product view slot reachable from Java.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.widgets.HorizontalDelegates
import app.home.widgets.ProductDelegates
import app.home.widgets.VideoBanner
import app.home.widgets.VideoDelegates
import app.home.widgets.createBannerDelegate
import app.home.widgets.createReplayDelegate
import app.support.campaignDiffCallback
import com.hannesdorfmann.adapterdelegates4.paging.PagedListDelegationAdapter
import com.qualaro.robin.kotlin.customWidget.progressloader.WidgetProgressLoader
import com.theranchypeachnew.R
import home.pagination.HomeDataSource
import listitems.CampaignItem
import repository.HomeRepository
import utils.ProductNavigator
import views.ProductView
import app.home.widgets.createProductDelegate as createProductWidgetDelegate

/** The launcher screen: the home feed, paged from the store data. */
class HomeActivity : AppCompatActivity() {
    /**
     * Given to the banner delegate; onDestroy walks it to release each banner's player.
     */
    private val videoBannerList = ArrayList<VideoBanner>()
    lateinit var adapter: PagedListDelegationAdapter<CampaignItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val progressLoader = findViewById<WidgetProgressLoader>(R.id.progressLoader)
        // campaignDiffCallback compares old and new rows as pages arrive. The delegates are
        // registered in this order, so where two could accept the same item, the earlier one gets
        // it. A tap in the product widget opens the product through ProductNavigator with "Home"
        // and an empty string.
        adapter = PagedListDelegationAdapter(
            campaignDiffCallback,
            HorizontalDelegates.createHorizontalDelegate(this, this),
            ProductDelegates.createProductDelegate(this, true),
            createProductWidgetDelegate(this) { product, _ -> ProductNavigator.openProduct(this, product, "Home", "") },
            VideoDelegates.createVideoDelegate(this),
            createReplayDelegate(this, this),
            createBannerDelegate(this, videoBannerList, this)
        )
        findViewById<RecyclerView>(R.id.homeList).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Paging calls create for each new data source, for example after the current one is
        // invalidated. Each one gets a fresh repository and an empty list. The first callback
        // passes its first argument to the loader and ignores the second.
        val factory = object : DataSource.Factory<Int, CampaignItem>() {
            override fun create(): DataSource<Int, CampaignItem> = HomeDataSource(
                this@HomeActivity, HomeRepository(), mutableListOf(), "home", false,
                { startProgress, _ -> progressLoader.setLoading(startProgress) }, {}
            )
        }
        // Pages of 10 rows with placeholders off, so the list holds only loaded rows and the
        // adapter never binds a null item.
        val config = PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()
        // The observer is tied to this activity's lifecycle, so lists are submitted only while it
        // is started and the observation ends on destroy.
        LivePagedListBuilder(factory, config).build().observe(this) { adapter.submitList(it) }
    }

    override fun onDestroy() {
        // Releases each banner player before the activity is torn down, so no player outlives the
        // screen.
        for (banner in videoBannerList) banner.getPlayer().release()
        super.onDestroy()
    }

    companion object {
        private const val PAGE_SIZE = 10

        @JvmStatic
        var checkoutProductView: ProductView? = null
    }
}
