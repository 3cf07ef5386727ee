/*
 * Drives the home screen end to end under Robolectric on a 360 by 640 dp screen. Each test starts
 * a local StoreServer, launches HomeActivity and waits on the main looper until the adapter holds
 * all six widgets, which takes three paged requests. Tests then bind single rows through the
 * activity's adapter at a fixed 720-pixel width. They check the bound views, the activity a tap
 * starts and the metrics events written to the log. Other tests cover banner audio, the progress
 * loader, the campaign diff callback and holders rebound to a different item.
 */
package home

import adapters.ProductAdapter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.home.widgets.HorizontalDelegates
import app.home.widgets.VideoDelegates
import app.home.widgets.createReplayDelegate
import app.support.campaignDiffCallback
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.qualaro.model.AppConfig
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.activity.BlynkRewyndCollectionActivity
import com.qualaro.robin.kotlin.customWidget.progressloader.WidgetProgressLoader
import com.theranchypeachnew.R
import databinding.BannerBinding
import databinding.HorizontalItemBinding
import databinding.ProductItemBinding
import databinding.ProductWidgetBinding
import databinding.ReplayWidgetBinding
import databinding.VideoItemBinding
import homeitems.HorizontalItem
import homeitems.Widget
import java.time.Duration
import listitems.CampaignItem
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import storeserver.StoreServer
import support.PageMapper
import utils.ActivityUtils
import views.ReplayWidgetView

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class HomeFeedTest {
    private lateinit var store: StoreServer
    private lateinit var controller: ActivityController<HomeActivity>
    private val activity get() = controller.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.homeList)!!

    @Before
    fun launch() {
        store = StoreServer.start()
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup().visible()
        // Six widgets means all three pages have arrived, so every test starts with the full feed.
        awaitMain { activity.adapter.itemCount == 6 }
    }

    @After
    fun close() {
        controller.close()
        store.stop()
    }

    /**
     * Polls the condition and runs pending main-looper tasks between tries, sleeping so work on
     * other threads can finish; it fails after ten seconds.
     */
    private fun awaitMain(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Creates and binds a fresh holder for one position outside the RecyclerView's own layout,
     * then measures it at exactly 720 px wide with unbounded height and lays it out, so child
     * sizes and nested lists are ready to inspect.
     */
    private fun holder(position: Int): RecyclerView.ViewHolder {
        val holder = activity.adapter.createViewHolder(list, activity.adapter.getItemViewType(position))
        activity.adapter.bindViewHolder(holder, position)
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        holder.itemView.layout(0, 0, 720, holder.itemView.measuredHeight)
        return holder
    }

    /**
     * The caller picks the binding type; because the cast is unchecked, a wrong type only fails
     * where a binding property is first used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <B : ViewBinding> bind(position: Int) = (holder(position) as AdapterDelegateViewBindingViewHolder<*, B>).binding

    private fun started() = shadowOf(activity).nextStartedActivity
    /**
     * Each metrics log line is parsed as a JSON object, and only its message string is returned
     * for matching.
     */
    private fun events() = ShadowLog.getLogsForTag("mobile-app-metrics").map { JSONObject(it.msg).getString("message") }

    @Test
    fun launchShowsTheFirstPageAndScrollingLoadsTheRest() {
        // Page numbers are read from the query of each storedata request, taking the text after
        // page= up to the next ampersand.
        val pages = store.requests.filter { it.path == "/api/v3/storedata" }.map { it.query.substringAfter("page=").substringBefore('&') }
        assertEquals(listOf("1", "2", "3"), pages)
        assertEquals(listOf("w1", "w2", "w3", "w4", "w5", "w6"), activity.adapter.currentList!!.map { it.id })
        assertTrue(list.childCount > 0)
    }

    @Test
    fun horizontalWidgetShowsTitleItemsBackgroundAndOpensTappedItem() {
        val binding = bind<HorizontalItemBinding>(0)
        val title = binding.titleWidget.binding
        assertEquals("New In", title.titleText.text.toString())
        // The title size is 18 sp, converted to pixels with the current display metrics and
        // compared within 0.1 px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, activity.resources.displayMetrics), title.titleText.textSize, 0.1f)
        assertEquals(Color.parseColor("#222222"), title.titleText.currentTextColor)
        val constraints = title.titleText.layoutParams as ConstraintLayout.LayoutParams
        // The title is pinned to the parent's start with no end constraint, so only its start edge
        // is fixed.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, constraints.startToStart)
        assertEquals(ConstraintLayout.LayoutParams.UNSET, constraints.endToEnd)
        assertTrue(title.container.background is GradientDrawable)
        assertEquals(ActivityUtils.dpToPx(8), (title.container.layoutParams as ConstraintLayout.LayoutParams).leftMargin)
        assertEquals(Color.parseColor("#FFF1E6"), (binding.horizontalList.background as ColorDrawable).color)
        assertEquals(3, binding.horizontalList.adapter!!.itemCount)
        // Tapping the second item opens product details for product 102 and logs a widgetTap event
        // for horizontal_list.
        binding.horizontalList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = started()
        assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("102", intent.getStringExtra("productID"))
        assertTrue(events().any { it.contains("\"widgetTap\":\"horizontal_list\"") })
        // A separate adapter holding only the horizontal delegate binds a widget with an empty
        // item list, and that row is expected to be hidden.
        val hidden = ListDelegationAdapter<List<CampaignItem>>(HorizontalDelegates.createHorizontalDelegate(activity, activity))
        hidden.items = listOf(HorizontalItem(Widget("horizontal_list", "", false, true, JSONObject(), JSONObject(), JSONArray()), emptyList()))
        val holder = hidden.createViewHolder(list, hidden.getItemViewType(0))
        hidden.bindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.itemView.visibility)
    }

    @Test
    fun productWidgetShowsProductAndBecomesTheCheckoutView() {
        // nativeCheckoutEnabled is a global flag, so it is switched off again at the end of the
        // test.
        AppConfig.nativeCheckoutEnabled = true
        val binding = bind<ProductItemBinding>(1)
        assertTrue(binding.productView.childCount > 0)
        assertEquals("Ranch Denim Jacket", (binding.productView.getChildAt(0) as TextView).text.toString())
        // Binding the product row while the flag is set is expected to publish its productView as
        // HomeActivity.checkoutProductView.
        assertSame(binding.productView, HomeActivity.checkoutProductView)
        AppConfig.nativeCheckoutEnabled = false
    }

    @Test
    fun productListWidgetReloadsAndOpensTappedProduct() {
        val holder = holder(2)
        @Suppress("UNCHECKED_CAST")
        val binding = (holder as AdapterDelegateViewBindingViewHolder<*, ProductWidgetBinding>).binding
        assertEquals("Best Sellers", binding.titleWidget.binding.titleText.text.toString())
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, (binding.titleWidget.binding.titleText.layoutParams as ConstraintLayout.LayoutParams).endToEnd)
        assertEquals(ActivityUtils.dpToPx(4), binding.titleWidget.paddingBottom)
        val products = binding.recyclerView.adapter as ProductAdapter
        assertEquals(2, products.itemCount)
        // The second product opens details for 105 and passes the widget's collection handle as
        // collectionId.
        binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = started()
        assertEquals("105", intent.getStringExtra("productID"))
        assertEquals("best-sellers", intent.getStringExtra("collectionId"))
        assertTrue(events().any { it.contains("Product: Leather Boots") })
        // Rebinding with the Reload payload is expected to reset the product adapter's alias, so
        // the value set just before is cleared to an empty string.
        products.alias = "sale"
        activity.adapter.onBindViewHolder(holder, 2, mutableListOf<Any>("Reload"))
        assertEquals("", products.alias)
    }

    @Test
    fun videoWidgetShowsItsVideoAtItsAspectRatio() {
        val binding = bind<VideoItemBinding>(3)
        val name = (binding.videoWidget.getChildAt(0) as TextView).text.toString()
        assertEquals("Summer Lookbook", name)
        // The video area's height comes from the width and an aspect ratio of 1.78: 720 / 1.78 is
        // about 404.5, which truncates to 404 px.
        assertEquals((720 / 1.78).toInt(), binding.videoWidget.measuredHeight)
    }

    @Test
    fun replayWidgetShowsDurationViewersAndViewAll() {
        val binding = bind<ReplayWidgetBinding>(4)
        val replay = binding.container.getChildAt(0) as ReplayWidgetView
        // The replay list is laid out again with a bounded height so that its first two rows exist
        // as view holders.
        replay.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        replay.layout(0, 0, 720, 1000)
        val first = replay.findViewHolderForAdapterPosition(0)!!.itemView
        // Duration and viewer count are shown in short form, as 42m and 1.3K.
        assertEquals("42m", first.findViewById<TextView>(R.id.tvDurationOfWidget)!!.text.toString())
        assertEquals("1.3K", first.findViewById<TextView>(R.id.tvViewerCountReplayWidget)!!.text.toString())
        first.findViewById<View>(R.id.imgPreviewReplayWidget)!!.performClick()
        assertEquals(BlynkRewyndCollectionActivity::class.java.name, started().component!!.className)
        val last = replay.findViewHolderForAdapterPosition(1)!!.itemView
        // The last row is the view-all entry; its intent carries the replay category, the
        // collection title and a flag that turns on view counts.
        last.findViewById<View>(R.id.linearLayoutViewAll)!!.performClick()
        val intent = started()
        assertEquals("replays", intent.getStringExtra("replayCategory"))
        assertEquals("Live Replays", intent.getStringExtra("collectionTitle"))
        assertTrue(intent.getBooleanExtra("isViewsCountEnabled", false))
    }

    @Test
    fun videoBannersKeepOneAudibleBanner() {
        // Scrolls to the banner row and waits until a real holder there has been laid out, so the
        // row height comes from the list's layout rather than the manual measure.
        list.scrollToPosition(5)
        awaitMain { list.findViewHolderForAdapterPosition(5)?.itemView?.isLaidOut == true }
        // The banner row is 200 dp tall, converted to pixels with the display density.
        assertEquals((200 * activity.resources.displayMetrics.density).toInt(), list.findViewHolderForAdapterPosition(5)!!.itemView.height)
        // Binding position 5 twice gives two separate holders, each with its own player.
        val first = bind<BannerBinding>(5)
        val second = bind<BannerBinding>(5)
        val firstPlayer = first.playerView.player!!
        val secondPlayer = second.playerView.player!!
        assertNotEquals(firstPlayer, secondPlayer)
        // After two taps the first banner is audible and the second stays muted; unmuting the
        // second then mutes the first, so at most one banner plays sound.
        first.volumeIcon.performClick()
        first.volumeIcon.performClick()
        assertEquals(1f, firstPlayer.volume)
        assertEquals(0f, secondPlayer.volume)
        second.volumeIcon.performClick()
        assertEquals(0f, firstPlayer.volume)
        assertEquals(1f, secondPlayer.volume)
    }

    @Test
    fun progressLoaderShowsWhileLoading() {
        val loader = activity.findViewById<WidgetProgressLoader>(R.id.progressLoader)!!
        val bar = loader.getChildAt(0)
        // idleFor runs main-looper tasks scheduled up to one second ahead, so delayed visibility
        // changes are applied before each check.
        loader.setLoading(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, bar.visibility)
        loader.setLoading(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun campaignsAreTheSameRowByIdAndRebindWhenNew() {
        // Rows count as the same when their ids match, whatever their campaign. Contents count as
        // equal only for the very same object, so a refetched item with equal fields still counts
        // as changed and is rebound.
        val a = HorizontalItem(null, emptyList()).apply { id = "w1"; campaignId = "c1" }
        val b = HorizontalItem(null, emptyList()).apply { id = "w1"; campaignId = "c2" }
        val refetched = HorizontalItem(null, emptyList()).apply { id = "w1"; campaignId = "c1" }
        assertTrue(campaignDiffCallback.areItemsTheSame(a, b))
        assertFalse(campaignDiffCallback.areContentsTheSame(a, b))
        assertFalse(campaignDiffCallback.areContentsTheSame(a, refetched))
        assertTrue(campaignDiffCallback.areContentsTheSame(a, a))
    }

    @Test
    fun recycledReplayAndVideoHoldersShowTheirNewItem() {
        // Builds two widgets of one type, A and B, through PageMapper and binds both into one
        // holder, which imitates a recycled holder reused for a new item.
        fun recycled(type: String, delegate: AdapterDelegate<List<CampaignItem>>): RecyclerView.ViewHolder {
            val adapter = ListDelegationAdapter(delegate)
            adapter.items = PageMapper.map(activity, JSONObject().put("widgets", JSONArray(listOf("A", "B").map {
                JSONObject().put("widgetType", type).put("title", JSONObject().put("name", it)).put("data", JSONArray().put(JSONObject().put("value", it)))
            })))
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(0))
            adapter.bindViewHolder(holder, 0)
            adapter.bindViewHolder(holder, 1)
            return holder
        }
        @Suppress("UNCHECKED_CAST")
        val replay = (recycled("replay", createReplayDelegate(activity, activity)) as AdapterDelegateViewBindingViewHolder<*, ReplayWidgetBinding>).binding
        // After the rebind, the title shows B and the container holds a single child, so the first
        // item's view was replaced rather than added to.
        assertEquals("B", replay.titleWidget.binding.titleText.text.toString())
        assertEquals(1, replay.container.childCount)
        @Suppress("UNCHECKED_CAST")
        val video = (recycled("video", VideoDelegates.createVideoDelegate(activity)) as AdapterDelegateViewBindingViewHolder<*, VideoItemBinding>).binding
        assertEquals("B", (video.videoWidget.getChildAt(0) as TextView).text.toString())
    }
}
