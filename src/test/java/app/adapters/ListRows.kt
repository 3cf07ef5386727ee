/*
 * Shared Robolectric base class and extension helpers for the adapter tests. After every test,
 * ListsTest resets the global AppConfig flags and clears the currency and language lists, so one
 * test's configuration cannot leak into the next. The helpers render one row of a BaseAdapter or
 * RecyclerView.Adapter and find, read, check and click its child views by id.
 */
package app.adapters

import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.currency.CurrencyList
import app.util.LanguageSettings
import com.qualaro.model.AppConfig
import com.qualaro.robin.activity.SearchActivity
import org.json.JSONObject
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
abstract class ListsTest {
    @After
    fun resetConfig() {
        // Restores the defaults the adapter tests assume: an empty addon config, the flag values
        // shown here, and empty currency and language lists.
        AppConfig.addonConfigJson = JSONObject()
        AppConfig.savedSearchNotifEnabled = false
        AppConfig.filterPageShowCount = true
        AppConfig.flitsEnabled = false
        AppConfig.rewardifyFlagEnabled = false
        CurrencyList.currencies.clear()
        LanguageSettings.LanguageRepository.languages.clear()
    }
}

val app get() = RuntimeEnvironment.getApplication()

fun screen(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

/**
 * A throwaway ListView serves as the parent. Passing convertView lets a test check that a recycled
 * view is rebound.
 */
fun BaseAdapter.row(position: Int, convertView: View? = null): View = getView(position, convertView, ListView(app))

/**
 * Creates a holder with view type 0 and binds it to the position, so an adapter with several view
 * types always gets type 0 here.
 */
fun <H : RecyclerView.ViewHolder> RecyclerView.Adapter<H>.row(position: Int): View =
    createViewHolder(RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }, 0).also { bindViewHolder(it, position) }.itemView

/**
 * The !! makes a missing id fail at once with a NullPointerException, so a wrong layout id fails
 * the test where it is used.
 */
fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

/**
 * Joins the texts of several views with single spaces, so one string assertion can cover a whole
 * row.
 */
fun View.text(vararg ids: Int) = ids.joinToString(" ") { v<TextView>(it).text }

fun View.shown(id: Int) = v<View>(id).visibility == View.VISIBLE

fun View.tap(id: Int) = v<View>(id).performClick()
