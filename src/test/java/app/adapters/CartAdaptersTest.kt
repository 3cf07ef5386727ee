/*
 * Robolectric tests for cart-related adapters, all run inside a product details activity. They
 * cover the recently viewed row and its click event, the widget list, favourite rows, and search
 * suggestion rows with their add-to-cart button. A helper builds products at 80 selling and 100
 * retail, views are read through small lookup helpers, and reset restores the shared flags, config
 * switches and translations after each test. Cart contents live in the SQLite helper, and a local
 * store server records posted events.
 */
package app.adapters

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.ProductItem
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.ProductDetailsActivity
import com.theranchypeachnew.R
import database.AddressDbOperations
import database.AddressSqliteHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import storeserver.StoreServer
import java.util.concurrent.TimeUnit
import utils.ActivityUtils
import utils.AppUtils

@RunWith(RobolectricTestRunner::class)
class CartAdaptersTest {
    /**
     * One activity per test instance acts as context, parent and launcher, so started intents are
     * read from its shadow.
     */
    private val activity = Robolectric.buildActivity(ProductDetailsActivity::class.java).setup().get()
    /**
     * The flags object is taken from the shared default pages JSON, so changes made by a test
     * reach the adapters and are undone in reset.
     */
    private val flags = AppConstants.DEFAULT_PAGES_JSON.getJSONObject("product-page").getJSONObject("flags")

    /**
     * The default prices give a 20% discount: (100 − 80) / 100.
     */
    private fun product(id: String, selling: Float = 80f, retail: Float = 100f) = ProductItem().apply {
        productID = id; name = "Peach $id"; sellingPrice = selling; retailPrice = retail
        imageUrl = "file:///products/$id.png"
    }

    /**
     * !! throws on a missing view, so a wrong id fails the test at the lookup.
     */
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!
    private fun View.text(id: Int) = v<TextView>(id).text.toString()
    /**
     * Returns the raw visibility constant (VISIBLE, INVISIBLE or GONE) so tests can compare it
     * directly.
     */
    private fun View.shown(id: Int) = v<View>(id).visibility

    @After
    fun reset() {
        flags.put("hide_discount_option", false)
        AppConfig.lockedRouteHidePrice = false
        AppConfig.findifyEnabled = false
        AppUtils.translations = JSONObject()
    }

    /**
     * Each round also idles the main looper so posted callbacks, such as toasts, can run. It fails
     * after 5 seconds.
     */
    private fun await(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 5000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < until)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * Walks the view tree depth-first in child order; views that are not text, such as images, add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun recentlyViewedTapPostsClickedEventWithCartIdsAndOpensDetails() {
        val server = StoreServer.start()
        // With no signed-in user, the posted event's customerid is empty.
        UserSession.setCurrentUser(null)
        try {
            // Putting product 5 in the cart makes the posted event's cartproductids equal to "5".
            AddressDbOperations.insertToCart(product("5").apply { quantity = 1 }, AddressSqliteHelper(activity), activity)
            val adapter = RecentlyViewedAdapter(activity, arrayListOf(product("3").apply { eventTag = true }), "home")
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
            adapter.onBindViewHolder(holder, 0)
            assertEquals(listOf("Peach 3", "$80.00"), texts(holder.itemView))
            // With eventTag set on the product, the click starts the details screen with source,
            // id and eventTag extras and also posts a clicked event. The toast signals that the
            // post has completed.
            holder.itemView.performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals("Recently Viewed", intent.getStringExtra("source"))
            assertEquals("3", intent.getStringExtra("productID"))
            assertTrue(intent.getBooleanExtra("eventTag", false))
            await { ShadowToast.getTextOfLatestToast() == "Event recorded" }
            val event = server.events.single()
            mapOf("eventtype" to "clicked", "productid" to "3", "pagetype" to "home", "cartproductids" to "5", "customerid" to "")
                .forEach { (key, value) -> assertEquals(key, value, event.getString(key)) }
            // Building the details screen from the captured intent checks that it reads the
            // productID extra and displays it.
            val details = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
            assertTrue(texts(details.window.decorView).any { "productID: 3" in it })
        } finally {
            server.stop()
        }
    }

    @Test
    fun widgetListShowsTranslatedTitlesEachOverItsProductRow() {
        // Only the key "recent" has a translation. The second widget's key "missing" has none, so
        // its raw title "Bestsellers" is shown.
        AppUtils.translations = JSONObject().put("recent", "Recently viewed")
        val widgets = arrayListOf(
            ProductItem.Widget().apply { widgetTitle = "recent-raw"; translateKey = "recent"; widgetProductList = arrayListOf(product("1"), product("2")) },
            ProductItem.Widget().apply { widgetTitle = "Bestsellers"; translateKey = "missing"; widgetProductList = arrayListOf(product("4")) })
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = WidgetListAdapter(activity, widgets, "home")
        activity.setContentView(list)
        // Idling lets the RecyclerView lay out so its rows exist as children. The expected texts
        // interleave each title with its products' names and prices.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Recently viewed", "Peach 1", "$80.00", "Peach 2", "$80.00", "Bestsellers", "Peach 4", "$80.00"), texts(list))
    }

    private fun favoriteRows(vararg products: ProductItem) = FavoriteAdapter(activity, activity).run {
        setProducts(products.toList())
        // Each row is built fresh, with no view to recycle.
        products.indices.map { getView(it, null, FrameLayout(activity)) }
    }

    @Test
    fun favoriteShowsStruckPriceWithDiscountAndHeartPlaysAndReachesListener() {
        val p = product("1")
        val adapter = FavoriteAdapter(activity, activity)
        adapter.setProducts(listOf(p))
        var clicked: ProductItem? = null
        adapter.setOnFavoriteClickListener { item, _ -> clicked = item }
        val row = adapter.getView(0, null, FrameLayout(activity))
        assertEquals("Peach 1", row.text(R.id.product_text))
        assertEquals("$80.00", row.text(R.id.selling_price))
        assertEquals("$100.00", row.text(R.id.retail_price))
        // The retail price is struck through, and the discount reads 20% OFF, from 80 against 100.
        assertTrue(row.v<TextView>(R.id.retail_price).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("20% OFF", row.text(R.id.discount_textview))
        assertEquals(View.VISIBLE, row.shown(R.id.discount_textview))
        assertEquals(View.VISIBLE, row.shown(R.id.priceLayout))
        activity.setContentView(row)
        val heart = row.v<LottieAnimationView>(R.id.btnAddToFav)
        val until = System.currentTimeMillis() + 5000
        // Waits up to 5 seconds for the heart animation to load. It must start at frame 0 and move
        // forward after 2 seconds of main-looper time.
        while (heart.composition == null && System.currentTimeMillis() < until) Thread.sleep(20).also { ShadowLooper.idleMainLooper() }
        assertEquals(0, heart.frame)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(heart.frame > 0)
        heart.performClick()
        // The listener receives the same product instance that was bound.
        assertSame(p, clicked)
    }

    @Test
    fun favoriteHidesDiscountByFlagNoDiscountAtFullPriceAndPriceOnLockedRoute() {
        // With both switches on, a discounted product loses its discount label and its prices
        // become INVISIBLE, which keeps their space.
        flags.put("hide_discount_option", true)
        AppConfig.lockedRouteHidePrice = true
        val (discounted, full) = favoriteRows(product("1"), product("2", selling = 50f, retail = 50f))
        assertEquals(View.GONE, discounted.shown(R.id.discount_textview))
        assertEquals(View.INVISIBLE, discounted.shown(R.id.priceLayout))
        // When selling and retail prices are equal, the retail text is GONE and the discount is
        // INVISIBLE.
        assertEquals(View.GONE, full.shown(R.id.retail_price))
        assertEquals(View.INVISIBLE, full.shown(R.id.discount_textview))
        // Rebinding the full-price row to a discounted product must make the retail price visible
        // again with its new text, so binding has to reset what the previous product left behind.
        val recycled = FavoriteAdapter(activity, activity).run { setProducts(listOf(product("3"))); getView(0, full, FrameLayout(activity)) }
        assertEquals(View.VISIBLE, recycled.shown(R.id.retail_price))
        assertEquals("$100.00", recycled.text(R.id.retail_price))
        // A red drawable is set first, so the next check shows that binding replaced it.
        recycled.v<ImageView>(R.id.product_image).setImageDrawable(ColorDrawable(Color.RED))
        val unpriced = FavoriteAdapter(activity, activity).run {
            setProducts(listOf(product("5").apply { sellingPrice = null; imageUrl = "" })); getView(0, recycled, FrameLayout(activity))
        }
        assertEquals(View.GONE, unpriced.shown(R.id.retail_price))
        // With no selling price, the retail price is hidden. An empty image URL leaves a light
        // gray drawable, the same colour as ActivityUtils.placeholderImage.
        assertEquals(Color.LTGRAY, (unpriced.v<ImageView>(R.id.product_image).drawable as ColorDrawable).color)
    }

    private fun searchRows(vararg products: ProductItem): List<View> {
        // The search switch is turned on before the adapter is built, and reset turns it back off.
        AppConfig.findifyEnabled = true
        val adapter = SearchSuggestionAdapter2(activity, null, activity)
        adapter.setItems(products.toMutableList())
        return products.indices.map { adapter.getView(it, null, FrameLayout(activity)) }
    }

    /**
     * Also asserts that the cart button is visible before it is clicked.
     */
    private val View.cartButton get() = v<View>(R.id.ivSearchProductAddToCart).also { assertEquals(View.VISIBLE, it.visibility) }

    @Test
    fun searchCartAddsNewRaisesStoredQuantityAndStopsAtLimit() {
        val db = AddressSqliteHelper(activity)
        // Stored at quantity 3 with maxQuantity 1; its in-memory quantity is then set to 0 after
        // the insert.
        val stored = product("6").apply { quantity = 3; maxQuantity = 1 }
        AddressDbOperations.insertToCart(stored, db, activity)
        stored.quantity = 0
        val fresh = product("7")
        val (storedRow, freshRow) = searchRows(stored, fresh)
        assertEquals(listOf("Peach 7", "$80.00"), texts(freshRow))
        // A product not yet in the cart is inserted with quantity 1. This is announced by a toast,
        // the cart-changed broadcast and an addToCart metric sourced from search.
        freshRow.cartButton.performClick()
        assertEquals(1, AddressDbOperations.getCartQuantity(fresh, db))
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(activity.application).broadcastIntents.any { it.action == ActivityUtils.ACTION_CART_CHANGED })
        // Backslashes are removed because the metric JSON is stored escaped inside the log
        // message.
        assertTrue(ShadowLog.getLogsForTag("mobile-app-metrics").any { "\"addToCart\":{\"page\":\"search\"}" in it.msg.replace("\\", "") })
        // The first tap on the stored row raises its quantity from 3 to 4. The second tap is
        // refused with the limit toast and leaves it at 4.
        storedRow.cartButton.performClick()
        assertEquals(4, AddressDbOperations.getCartQuantity(stored, db))
        assertEquals("Quantity in cart: 4", ShadowToast.getTextOfLatestToast())
        storedRow.cartButton.performClick()
        assertEquals(4, AddressDbOperations.getCartQuantity(stored, db))
        assertEquals("You have reached the quantity limit for this product", ShadowToast.getTextOfLatestToast())
        // Both ids appear once, separated by a comma.
        assertEquals("6,7", AddressDbOperations.getCartProductIds(db))
    }

    @Test
    fun searchHidesPriceAndOpensDetailsForProductWithoutPlusMinus() {
        // With plus-minus disabled, the cart button opens the details screen instead of adding to
        // the cart, and showPrice false hides the price.
        val row = searchRows(product("9").apply { enablePlusMinusView = false; showPrice = false }).single()
        assertEquals(View.GONE, row.shown(R.id.price_text))
        row.cartButton.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("9", intent.getStringExtra("productID"))
        // Nothing was written to the cart, so the id list is empty.
        assertEquals("", AddressDbOperations.getCartProductIds(AddressSqliteHelper(activity)))
    }
}
