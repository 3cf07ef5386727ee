/*
 * Robolectric checks of account-area list adapters, using the ListsTest helpers that render a row
 * and read its texts, visibility and taps by view id. The tests cover analytics count rows and a
 * fragment pager. They also cover currency and language pickers driven by add-on flags and the
 * saved language, and credit and reward history rows produced through RewardHistoryMapper.
 */
package app.adapters

import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.currency.CurrencyList
import app.support.RewardHistoryMapper
import app.util.LanguageSettings
import com.qualaro.model.*
import com.qualaro.robin.fragment.ProductVPFragment
import com.qualaro.robin.kotlin.data.model.response.RewardHistoryResponse
import com.theranchypeachnew.R
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountListsTest : ListsTest() {

    @Test
    fun analyticsRowsShowLabelElseKeyWithItsCount() {
        val event = EventAnalyticsAdapter(arrayListOf(EventAnalyticsEntry("add_to_cart", "12")), app).row(0)
        // An event row shows its key exactly as given, followed by its count.
        assertEquals("add_to_cart 12", event.text(R.id.tvName, R.id.tvValue))
        val products = ProductAnalyticsAdapter(arrayListOf(AnalyticsBucket("p1", 3, "Peach jam", 7), AnalyticsBucket("p2", 4, "", 0)), app)
        // A bucket with a label shows that label and its last number (7). With an empty label, the
        // row falls back to the key and the second field (4).
        assertEquals(listOf("Peach jam 7", "p2 4"), (0..1).map { products.row(it).text(R.id.tvProductName, R.id.tvProductCount) })
    }

    @Test
    fun pagerKeepsFragmentsWithTheirTitles() {
        val activity = screen()
        val pager = ProductPagerAdapter(activity.supportFragmentManager)
        val details = ProductVPFragment()
        val reviews = ProductVPFragment()
        pager.addFragment(details, "Details")
        pager.addFragment(reviews, "Reviews")
        // The pager gets a generated view id because the fragment manager places pages into it by
        // id. Idling the main looper then runs the pending transaction so that details is added.
        activity.setContentView(ViewPager(activity).apply { id = View.generateViewId(); adapter = pager })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(details.isAdded)
        // getItem returns the same instance that was added at that position, and titles follow
        // insertion order.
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
        // With currency flags on, the USD row shows a flag image and the XYZ row does not.
        assertTrue(usd.shown(R.id.flag_img))
        assertFalse(currencies.row(1).shown(R.id.flag_img))

        LanguageSettings.LanguageRepository.languages += listOf(
            LanguageSettings.Language("English", "en", "US"), LanguageSettings.Language("Français", "fr", "FR"))
        // Saves "fr" under the same key name AppUtils.getLanguage reads. commit writes it
        // synchronously before the adapter is built.
        app.getSharedPreferences("analytics_prefs", 0).edit().putString("selected_language", "fr").commit()
        val languages = LanguageAdapter(app)
        val french = languages.row(1)
        assertEquals("Français", french.text(R.id.lang_title))
        // Only the row matching the saved code "fr" shows the selection mark. Language flags stay
        // hidden because show_flag is false.
        assertEquals(listOf(false, true), listOf(languages.row(0).shown(R.id.ivLanguageSelect), french.shown(R.id.ivLanguageSelect)))
        assertFalse(french.shown(R.id.flag_img))
    }

    @Test
    fun creditAndRewardRowsShowMappedHistoryAndHandOnActions() {
        AppConfig.flitsEnabled = true
        val credits = CreditHistoryAdapter(app, RewardHistoryMapper.mapRewardHistory(listOf(
            RewardHistoryResponse(credits = 1250.0, createdAt = "2024-05-01", comment = "Refund"), RewardHistoryResponse(credits = 500.0))))
        // The expected text shows 1250.0 credits as $12.50, followed by the date and the comment.
        assertEquals("$12.50 2024-05-01 Refund", credits.row(0).text(R.id.creditText, R.id.dateTxt, R.id.comment))
        // A history entry with no comment shows "-".
        assertEquals("-", credits.row(1).text(R.id.comment))

        AppConfig.flitsEnabled = false
        AppConfig.rewardifyFlagEnabled = true
        val actions = mutableListOf<Pair<Int, Int>>()
        val rewards = RewardTransactionAdapter(app, RewardHistoryMapper.mapRewardHistory(listOf(
            RewardHistoryResponse(code = "PEACH10", amount = "10"), RewardHistoryResponse(code = "PEACH5", amount = "5"))))
        rewards.setOnActionListener { type, position -> actions += type to position }
        val row = rewards.row(1)
        // Reward amounts arrive as strings; "5" is shown as $5.00 after its code.
        assertEquals("PEACH5 $5.00", row.text(R.id.codes_text, R.id.amountText))
        row.tap(R.id.copyDiscountCodeTextview)
        row.tap(R.id.cancelDiscountCodeTextview)
        // Copy reports action type 0 and cancel reports type 1, each with row position 1.
        assertEquals(listOf(0 to 1, 1 to 1), actions)
    }
}
