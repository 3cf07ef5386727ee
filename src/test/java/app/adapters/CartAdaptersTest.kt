package app.adapters

import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.ProductItem
import com.qualaro.robin.activity.ProductDetailsActivity
import com.theranchypeachnew.R
import database.AddressDbOperations
import database.AddressSqliteHelper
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
import java.util.concurrent.TimeUnit
import utils.ActivityUtils

@RunWith(RobolectricTestRunner::class)
class CartAdaptersTest {
    private val activity = Robolectric.buildActivity(ProductDetailsActivity::class.java).setup().get()
    private val flags = AppConstants.DEFAULT_PAGES_JSON.getJSONObject("product-page").getJSONObject("flags")

    private fun product(id: String, selling: Float = 80f, retail: Float = 100f) = ProductItem().apply {
        productID = id; name = "Peach $id"; sellingPrice = selling; retailPrice = retail
        imageUrl = "http://127.0.0.1:1/$id.png"
    }

    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!
    private fun View.text(id: Int) = v<TextView>(id).text.toString()
    private fun View.shown(id: Int) = v<View>(id).visibility

    @After
    fun reset() {
        flags.put("hide_discount_option", false)
        AppConfig.lockedRouteHidePrice = false
        AppConfig.findifyEnabled = false
    }

    private fun favoriteRows(vararg products: ProductItem) = FavoriteAdapter(activity, activity).run {
        setProducts(products.toList())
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
        assertTrue(row.v<TextView>(R.id.retail_price).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("20% OFF", row.text(R.id.discount_textview))
        assertEquals(View.VISIBLE, row.shown(R.id.discount_textview))
        assertEquals(View.VISIBLE, row.shown(R.id.priceLayout))
        activity.setContentView(row)
        val heart = row.v<LottieAnimationView>(R.id.btnAddToFav)
        val until = System.currentTimeMillis() + 5000
        while (heart.composition == null && System.currentTimeMillis() < until) Thread.sleep(20).also { ShadowLooper.idleMainLooper() }
        assertEquals(0, heart.frame)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(heart.frame > 0)
        heart.performClick()
        assertSame(p, clicked)
    }

    @Test
    fun favoriteHidesDiscountByFlagNoDiscountAtFullPriceAndPriceOnLockedRoute() {
        flags.put("hide_discount_option", true)
        AppConfig.lockedRouteHidePrice = true
        val (discounted, full) = favoriteRows(product("1"), product("2", selling = 50f, retail = 50f))
        assertEquals(View.GONE, discounted.shown(R.id.discount_textview))
        assertEquals(View.INVISIBLE, discounted.shown(R.id.priceLayout))
        assertEquals(View.GONE, full.shown(R.id.retail_price))
        assertEquals(View.INVISIBLE, full.shown(R.id.discount_textview))
    }

    private fun searchCartButton(p: ProductItem): View {
        AppConfig.findifyEnabled = true
        val adapter = SearchSuggestionAdapter2(activity, null, activity)
        adapter.setItems(mutableListOf(p))
        val row = adapter.getView(0, null, FrameLayout(activity))
        assertEquals("Peach ${p.productID}", row.text(R.id.suggestion_product_textview))
        assertEquals("$80.00", row.text(R.id.price_text))
        return row.v<View>(R.id.ivSearchProductAddToCart).also { assertEquals(View.VISIBLE, it.visibility) }
    }

    @Test
    fun searchCartAddsNewThenRaisesStoredQuantityThenStopsAtLimit() {
        val p = product("7").apply { maxQuantity = 2 }
        val button = searchCartButton(p)
        val db = AddressSqliteHelper(activity)
        button.performClick()
        assertEquals(1, AddressDbOperations.getCartQuantity(p, db))
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(activity.application).broadcastIntents.any { it.action == ActivityUtils.ACTION_CART_CHANGED })
        assertTrue(ShadowLog.getLogsForTag("mobile-app-metrics").any { "\"addToCart\":{\"page\":\"search\"}" in it.msg.replace("\\", "") })
        button.performClick()
        assertEquals(2, AddressDbOperations.getCartQuantity(p, db))
        assertEquals("Quantity in cart: 2", ShadowToast.getTextOfLatestToast())
        button.performClick()
        assertEquals(2, AddressDbOperations.getCartQuantity(p, db))
        assertEquals("You have reached the quantity limit for this product", ShadowToast.getTextOfLatestToast())
        assertEquals("7", AddressDbOperations.getCartProductIds(db))
    }

    @Test
    fun searchCartOpensDetailsForProductWithoutPlusMinus() {
        val p = product("9").apply { enablePlusMinusView = false }
        searchCartButton(p).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("9", intent.getStringExtra("productID"))
        assertEquals("", AddressDbOperations.getCartProductIds(AddressSqliteHelper(activity)))
    }
}
