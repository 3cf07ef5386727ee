package app.adapters

import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.currency.CurrencyList
import app.util.LanguageSettings
import com.qualaro.model.AnalyticsBucket
import com.qualaro.model.AppConfig
import com.qualaro.model.CreditEntry
import com.qualaro.model.EventAnalyticsEntry
import com.qualaro.robin.fragment.ProductVPFragment
import com.theranchypeachnew.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountListsTest {

    @After
    fun reset() {
        AppConfig.addonConfigJson = JSONObject()
        CurrencyList.currencies.clear()
        LanguageSettings.LanguageRepository.languages.clear()
    }

    @Test
    fun analyticsRowsShowLabelElseKeyWithItsCount() {
        val event = EventAnalyticsAdapter(arrayListOf(EventAnalyticsEntry("add_to_cart", "12")), app).row(0)
        assertEquals("add_to_cart 12", event.text(R.id.tvName) + " " + event.text(R.id.tvValue))
        val products = ProductAnalyticsAdapter(arrayListOf(AnalyticsBucket("p1", 3, "Peach jam", 7), AnalyticsBucket("p2", 4, "", 0)), app)
        fun line(p: Int) = products.row(p).let { it.text(R.id.tvProductName) + " " + it.text(R.id.tvProductCount) }
        assertEquals(listOf("Peach jam 7", "p2 4"), listOf(line(0), line(1)))
    }

    @Test
    fun pagerKeepsFragmentsWithTheirTitles() {
        val activity = screen()
        val pager = ProductPagerAdapter(activity.supportFragmentManager)
        val details = ProductVPFragment()
        val reviews = ProductVPFragment()
        pager.addFragment(details, "Details")
        pager.addFragment(reviews, "Reviews")
        activity.setContentView(ViewPager(activity).apply { id = View.generateViewId(); adapter = pager })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(details.isAdded)
        assertSame(reviews, pager.getItem(1))
        assertEquals("Reviews", pager.getPageTitle(1))
    }

    @Test
    fun currencyAndLanguageRowsShowFlagsAndSelection() {
        CurrencyList.currencies += listOf(CurrencyList.Currency("USD", "US Dollar"), CurrencyList.Currency("XYZ", "Token"))
        AppConfig.addonConfigJson = JSONObject("""{"multi_currency":{"show_flag":true},"multi_language":{"show_flag":false}}""")
        val currencies = CurrencyAdapter(app)
        val usd = currencies.row(0)
        assertEquals("US Dollar", usd.text(R.id.lang_title))
        assertTrue(usd.shown(R.id.flag_img))
        assertFalse(currencies.row(1).shown(R.id.flag_img))

        LanguageSettings.LanguageRepository.languages += listOf(
            LanguageSettings.Language("English", "en", "US"), LanguageSettings.Language("Français", "fr", "FR"))
        app.getSharedPreferences("analytics_prefs", 0).edit().putString("selected_language", "fr").commit()
        val languages = LanguageAdapter(app)
        val english = languages.row(0)
        val french = languages.row(1)
        assertEquals("Français", french.text(R.id.lang_title))
        assertEquals(listOf(false, true), listOf(english.shown(R.id.ivLanguageSelect), french.shown(R.id.ivLanguageSelect)))
        assertFalse(french.shown(R.id.flag_img))
    }

    @Test
    fun creditAndRewardRowsShowAmountsAndHandOnActions() {
        val credits = CreditHistoryAdapter(app, listOf(CreditEntry("1250", "2024-05-01", "Refund"), CreditEntry("500", "2024-05-02", "null")))
        val refund = credits.row(0)
        assertEquals("$12.50 2024-05-01 Refund", listOf(R.id.creditText, R.id.dateTxt, R.id.comment).joinToString(" ") { refund.text(it) })
        assertEquals("-", credits.row(1).text(R.id.comment))

        val actions = mutableListOf<Pair<Int, Int>>()
        val rewards = RewardTransactionAdapter(app, listOf(CreditEntry(code = "PEACH10", amounts = "10"), CreditEntry(code = "PEACH5", amounts = "5")))
        rewards.setOnActionListener { type, position -> actions += type to position }
        val row = rewards.row(1)
        assertEquals("PEACH5 $5.00", row.text(R.id.codes_text) + " " + row.text(R.id.amountText))
        row.tap(R.id.copyDiscountCodeTextview)
        row.tap(R.id.cancelDiscountCodeTextview)
        assertEquals(listOf(0 to 1, 1 to 1), actions)
    }
}
