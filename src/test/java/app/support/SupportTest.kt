/*
 * Runs utility helpers under Robolectric against the application context. The tests cover swipe
 * detection from synthetic touch events, collapsing hidden list items, endless-scroll paging,
 * device and carrier info, and tagged debug logging. They also cover reward-history mapping and
 * cache exclusion lists, both of which depend on add-on flags in AppConfig. Those AppConfig fields
 * are global, so resetConfig restores them after every test to keep the tests independent of their
 * order.
 */
package app.support

import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rewards.RewardHistoryItem
import com.qualaro.model.AppConfig
import com.qualaro.robin.kotlin.data.model.response.RewardHistoryResponse
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun resetConfig() {
        AppConfig.flitsEnabled = false
        AppConfig.rewardifyFlagEnabled = false
        AppConfig.newAddonObject = AppConfig.AddonObject()
    }

    /**
     * Feeds a down, move and up sequence along a horizontal line at y 100, 10 ms apart, and
     * returns the listener's answer for the up event, which ends the gesture.
     */
    private fun fling(listener: SwipeTouchListener, fromX: Float, toX: Float): Boolean {
        val t = SystemClock.uptimeMillis()
        val view = View(context)
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100f, 0))
        listener.onTouch(view, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100f, 0))
        return listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100f, 0))
    }

    @Test
    fun swipeReportsItsDirection() {
        val seen = mutableListOf<List<Boolean>>()
        // The callback receives four booleans in the order up, down, left, right; each recognized
        // swipe is recorded as one list.
        val listener = SwipeTouchListener(context) { up, down, left, right -> seen += listOf(up, down, left, right) }
        assertTrue(fling(listener, 50f, 400f))
        fling(listener, 400f, 50f)
        fling(listener, 100f, 150f) // too short: no swipe
        // The 350-pixel move right and the one left are each reported once with a single flag set,
        // while the 50-pixel move adds nothing.
        assertEquals(listOf(listOf(false, false, false, true), listOf(false, false, true, false)), seen)
    }

    @Test
    fun setVisibleCollapsesHiddenItem() {
        val view = View(context)
        view.setVisible(false)
        assertEquals(View.GONE, view.visibility)
        // Hiding also zeroes the layout size so the item takes no space in a list; showing
        // restores a match-parent width.
        assertEquals(0, view.layoutParams.width)
        assertEquals(0, view.layoutParams.height)
        view.setVisible(true)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(RecyclerView.LayoutParams.MATCH_PARENT, view.layoutParams.width)
    }

    @Test
    fun endlessScrollLoadsOncePerLoadAndStartsOver() {
        val recycler = RecyclerView(context)
        val items = MutableList(20) { it }
        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: android.view.ViewGroup, t: Int) =
                object : RecyclerView.ViewHolder(View(p.context).apply { minimumHeight = 100 }) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {}
            override fun getItemCount() = items.size
        }
        var visible = 0
        // Overriding the last visible position lets the test simulate scrolling by setting visible
        // instead of laying out real rows.
        val manager = object : LinearLayoutManager(context) {
            override fun findLastVisibleItemPosition() = visible
        }
        recycler.layoutManager = manager
        recycler.adapter = adapter
        FrameLayout(context).addView(recycler)
        val pages = mutableListOf<Pair<Int, Int>>()
        val listener = EndlessScrollListener(manager) { page, total, _ -> pages += page to total }
        // With 20 items, position 5 is far from the end, so nothing loads.
        visible = 5; listener.onScrolled(recycler, 0, 10)
        assertTrue(pages.isEmpty())
        // Position 16 of 20 is close enough to the end to ask for page 2 with a total of 20; the
        // listener then counts as loading until the item count grows.
        visible = 16; listener.onScrolled(recycler, 0, 10)
        listener.onScrolled(recycler, 0, 10) // still loading: no second call
        assertEquals(listOf(2 to 20), pages)
        items.addAll(List(20) { it }); adapter.notifyDataSetChanged()
        // Once the count has grown to 40 the loading state clears, and reaching position 36 asks
        // for page 3.
        visible = 36; listener.onScrolled(recycler, 0, 10)
        assertEquals(3 to 40, pages.last())
        // Dropping the count to 10, below the previous 40, resets the listener to its first page,
        // so the next growth to 20 asks for page 2 again.
        items.clear(); items.addAll(List(10) { it }); adapter.notifyDataSetChanged()
        visible = 6; listener.onScrolled(recycler, 0, 10)
        items.addAll(List(10) { it }); adapter.notifyDataSetChanged()
        visible = 16; listener.onScrolled(recycler, 0, 10)
        assertEquals(listOf(2 to 20, 3 to 40, 2 to 20), pages)
    }

    @Test
    fun deviceInfoReportsPlatformBuildAndCarrier() {
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("Phone 7")
        ShadowBuild.setVersionRelease("15")
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setNetworkOperatorName("Carrier One")
        val info = DeviceInfo()
        // Platform and OS name are both expected as ANDROID, while version, manufacturer and model
        // come from the Build values set above.
        assertEquals(listOf("ANDROID", "ANDROID", "15", 35, "Acme", "Phone 7"),
            listOf(info.platform, info.osName, info.osVersion, info.sdkVersion, info.manufacturer, info.model))
        assertEquals("Carrier One", info.getCarrierName(context))
        // A context that returns no telephony service makes the carrier name fall back to unknown.
        val noTelephony = object : ContextWrapper(context) {
            override fun getSystemService(name: String): Any? = null
        }
        assertEquals("unknown", info.getCarrierName(noTelephony))
    }

    @Test
    fun rewardHistoryMapsByEnabledAddOn() {
        // One response entry carries both sets of fields: the first six are read for one add-on
        // and the last three for the other.
        val entries = listOf(RewardHistoryResponse("c1", 12.5, "t1", "t2", null, "order", "CODE5", "5.00", "s1"))
        // With both flags on, flitsEnabled wins: the first six fields are kept, with the number
        // 12.5 turned into a string, and the last three are dropped.
        AppConfig.flitsEnabled = true
        AppConfig.rewardifyFlagEnabled = true
        assertEquals(listOf(RewardHistoryItem("c1", "12.5", "t1", "t2", null, "order", null, null, null)),
            RewardHistoryMapper.mapRewardHistory(entries))
        // With only rewardifyFlagEnabled set, only the last three fields are kept; with neither
        // flag set, the result is empty.
        AppConfig.flitsEnabled = false
        assertEquals(listOf(RewardHistoryItem(null, null, null, null, null, null, "CODE5", "5.00", "s1")),
            RewardHistoryMapper.mapRewardHistory(entries))
        AppConfig.rewardifyFlagEnabled = false
        assertTrue(RewardHistoryMapper.mapRewardHistory(entries).isEmpty())
    }

    @Test
    fun preventCachingUrlsPreferTheAddOnList() {
        // With no add-on list set, the built-in list is used; once preventCachingArray is set, it
        // replaces the built-in list entirely.
        val builtIn = SessionStore.CacheConfig.getPreventCachingUrls()
        assertTrue(builtIn.containsAll(listOf("storedata", "live_video", "multipleDiscounts")))
        AppConfig.newAddonObject.clientCaching.preventCachingArray = arrayListOf("cart")
        assertEquals(listOf("cart"), SessionStore.CacheConfig.getPreventCachingUrls())
    }

    @Test
    fun debugLoggerWritesTaggedLine() {
        DebugLogger.log("ERROR", "registration failed")
        // The message is logged under a tag built from the level name, here #ERROR....
        assertEquals(listOf("registration failed"), ShadowLog.getLogsForTag("#ERROR...").map { it.msg })
    }
}
