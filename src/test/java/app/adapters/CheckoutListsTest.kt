/*
 * Robolectric tests for the checkout list adapters: filter titles, filter values, shipping options
 * and payment gateways. Each test builds an adapter and renders single rows through the row, text,
 * shown, v and tap helpers from ListsTest's file, then asserts on the inflated views. Filter value
 * callbacks are written into seen as strings, so one assertion checks both the arguments and the
 * order of onToggle and onApply calls. ListsTest.resetConfig clears any AppConfig values a test
 * sets once that test ends.
 */
package app.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.RadioButton
import com.google.android.material.slider.RangeSlider
import com.qualaro.model.*
import com.qualaro.model.FilterModel.FilterValue
import com.qualaro.robin.activity.BrowserActivity
import com.theranchypeachnew.R
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CheckoutListsTest : ListsTest() {
    /**
     * Log of listener calls in the order they fire. JUnit builds a new test instance for each
     * test, so the log starts empty every time.
     */
    private val seen = mutableListOf<String>()
    /**
     * Shared by the filter tests. Each setFilter call replaces the rows, so one test can reuse the
     * adapter with different data.
     */
    private val filters = FilterValueAdapter(app).apply {
        setListener(object : FilterValueAdapter.FilterListener {
            override fun onToggle(p: Int, status: Boolean) { seen += "toggle $p $status" }
            override fun onApply(p: Int, range: String, filterType: String, rangeModal: FilterModel.PriceRange) {
                seen += "apply $range $filterType ${rangeModal.isRangeSelected}"
            }
        })
    }

    /**
     * Reads the checkbox label of every current row, so the result follows the latest setFilter
     * call.
     */
    private fun labels() = (0 until filters.count).map { filters.row(it).text(R.id.filter_value_checkbox) }

    @Test
    fun filterTitlesAreMappedAndSelectedRowColoured() {
        // The mapping key writes the model's dot as _dot_. The assertion below expects
        // "product.type" to show as "Type", while the unmapped "vendor" keeps its raw name.
        AppConfig.addonConfigJson = JSONObject("""{"filter":{"mapping":{"product_dot_type":"Type"}}}""")
        val adapter = FilterTitleAdapter(app).apply { setItems(listOf(FilterModel("product.type"), FilterModel("vendor")), 1) }
        // Reads each row's background as a ColorDrawable. The cast fails if the adapter sets any
        // other kind of drawable.
        fun background(p: Int) = (adapter.row(p).v<ViewGroup>(R.id.parent).background as ColorDrawable).color
        assertEquals(listOf("Type", "vendor"), (0..1).map { adapter.row(it).text(R.id.filter_title) })
        // The second setItems argument selects row 1, which gets the primary colour. Row 0 keeps
        // the almost-white colour.
        assertEquals(listOf(app.getColor(R.color.almost_white_color), Color.parseColor(AppConstants.PRIMARY_COLOR)), listOf(background(0), background(1)))
    }

    @Test
    fun priceSliderFollowsTheThumbsAndApplies() {
        // With the range flag true, the adapter shows one slider row even though the value list is
        // empty. Its labels start at 20 and 50, formatted with two decimals.
        filters.setFilter(listOf(), true, FilterModel.PriceRange(10.0, 90.0, 20.0, 50.0, true), "slider")
        assertEquals(1, filters.count)
        val row = filters.row(0)
        assertEquals("$20.00 $50.00", row.text(R.id.rangeMinTextView, R.id.rangeMaxTextView))
        // Setting the slider values is enough to update the labels, with no tap needed. The
        // minimum label moves to $30.00.
        row.v<RangeSlider>(R.id.priceRangeSlider).values = listOf(30f, 60f)
        assertEquals("$30.00", row.text(R.id.rangeMinTextView))
        row.tap(R.id.priceRangeApplyBtn)
        // Apply reports the thumbs as "min:max" in float form (30.0:60.0). The filter type and the
        // range's selected flag come after it.
        assertEquals(listOf("apply 30.0:60.0 slider true"), seen)
    }

    @Test
    fun valueRowsToggleAndLabelCountsAndPriceRanges() {
        // The value built with a third argument shows the rating bar. "Unrated", which has none,
        // hides it.
        filters.setFilter(listOf(FilterValue("4 stars", 3, 4), FilterValue("Unrated", 0)), false, null, "starRating")
        assertEquals(listOf(true, false), (0..1).map { filters.row(it).shown(R.id.ratingBar) })
        // A count is shown as " (3)", with a leading space. A zero count is left out, and the view
        // shows the name instead.
        assertEquals(listOf(" (3)", "Unrated"), (0..1).map { filters.row(it).text(R.id.ratingCount) })
        val stars = filters.row(0)
        // Tapping the whole row toggles the checkbox, and a second tap unchecks it. This gives two
        // onToggle calls, each with the position and the new state.
        stars.tap(R.id.filterParent)
        assertTrue(stars.v<CheckBox>(R.id.filter_value_checkbox).isChecked)
        stars.tap(R.id.filterParent)
        assertEquals(listOf("toggle 0 true", "toggle 0 false"), seen)

        // Builds a value whose name is a JSON range object, which the adapter turns into a
        // price-band label.
        fun range(start: Int, end: Int, count: Int) = FilterValue("""{"start":$start,"end":$end,"count":$count}""", 0)
        filters.setFilter(listOf(range(0, 50, 3), range(50, 100, 2), range(100, 0, 0)), true, null, "checkbox")
        // Trace: 0–50 becomes "Below $50" and 50–100 becomes "$50 - $100". Start 100 with end 0
        // becomes the open-ended "Above $100", and its zero count is dropped.
        assertEquals(listOf("Below $50 (3)", "$50 - $100 (2)", "Above $100"), labels())
        filters.setFilter(listOf(FilterValue("10-20", 4), FilterValue("Red", 2)), true, null, "checkbox")
        // Plain "low-high" names are also read as price ranges and get two decimals. Non-numeric
        // names such as "Red" pass through unchanged.
        assertEquals(listOf("$10.00 - $20.00 (4)", "Red (2)"), labels())
        AppConfig.filterPageShowCount = false
        filters.setFilter(listOf(FilterValue("10-20", 4), FilterValue("Red", 2)), false, null, "checkbox")
        // With filterPageShowCount off and false passed, counts disappear. The range is then shown
        // as raw doubles, "10.0 - 20.0", with no currency sign.
        assertEquals(listOf("10.0 - 20.0", "Red"), labels())
    }

    @Test
    fun shippingRowsShowPriceAndSelection() {
        val adapter = ShippingAdapter(app, listOf(ShippingOption("Standard", 5f), ShippingOption("Express", 12.5f)))
        // Selecting position 1 checks the Express radio button and leaves Standard unchecked.
        adapter.setSelectedPosition(1)
        val radios = (0..1).map { adapter.row(it).v<RadioButton>(R.id.shipping_radiobutton) }
        // Whole prices drop the decimals (5f shows "$5"). Other prices keep two decimals (12.5f
        // shows "$12.50").
        assertEquals(listOf("Standard - $5" to false, "Express - $12.50" to true), radios.map { it.text.toString() to it.isChecked })
    }

    @Test
    fun gatewayTapOpensItsPaymentPage() {
        // A real activity is needed because the tap starts another activity, and Robolectric
        // records that on the activity's shadow.
        val activity = screen()
        val row = GatewayAdapter(activity, listOf(PaymentGateway("Card", null, "/pay/card", "1001"))).row(0)
        assertEquals("Card", row.text(R.id.gateway_name))
        // The started intent is checked by launching BrowserActivity with it and reading the URL
        // its WebView loaded.
        row.tap(R.id.rel)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, intent.component!!.className)
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        // The WebView is expected to be the first child of the framework content container.
        val web = browser.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        // The gateway path and the order id, passed as the fourth PaymentGateway argument, are
        // combined into the payment page address.
        assertEquals("https://checkout-payments.example/pay/card?orderid=1001", shadowOf(web).lastLoadedUrl)
        assertEquals("Checkout", browser.title)
    }
}
