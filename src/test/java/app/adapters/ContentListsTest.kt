/*
 * Robolectric tests that render rows of the content and search adapters and compare their texts,
 * visibility and images with the model data. Blog rows follow the JSON blog config on AppConfig,
 * and the product detail adapters turn HTML values into plain text. Search history shows a capped
 * number of rows and saves tapped keywords to shared preferences. ListsTest resets the global
 * config after each test.
 */
package app.adapters

import android.widget.ImageView
import com.qualaro.model.*
import com.qualaro.robin.activity.SearchActivity
import com.qualaro.robin.fragment.SearchFragment
import com.qualaro.widget.other.CustomRatingBar
import com.theranchypeachnew.R
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ContentListsTest : ListsTest() {

    @Test
    fun blogRowsFollowTheBlogConfig() {
        // Sets the blog config: author hidden, timestamp shown, titles upper-cased. The lines
        // setting is not checked by this test.
        AppConfig.addonConfigJson = JSONObject("""{"blog":{"show_author":false,"show_timestamp":true,"title_auto_caps":true,"lines":2}}""")
        val adapter = BlogAdapter(app, listOf(
            BlogPost("Peach season", "<p>Fresh <b>peaches</b></p>", "2024-06-01T09:00:00Z", "Ann", null),
            BlogPost("Recipes", "", "2024-06-02T09:00:00Z", "Bob", "file:///peach.png")))
        val first = adapter.row(0)
        // The HTML body becomes plain text and the title is upper-cased. The ISO timestamp is cut
        // down to its date part.
        assertEquals("PEACH SEASON Fresh peaches 2024-06-01", first.text(R.id.blog_list_text, R.id.description_text, R.id.created_at_text))
        // The author is hidden by the config. The image is hidden because the first post's image
        // is null.
        assertFalse(first.shown(R.id.author_text) || first.shown(R.id.blog_image))
        val second = adapter.row(1)
        // An empty body hides the description view rather than showing a blank line.
        assertFalse(second.shown(R.id.description_text))
        assertTrue(second.shown(R.id.blog_image))
    }

    @Test
    fun productDetailRowsShowTheirData() {
        // The value's tags are removed and &amp; is decoded, which gives "Cotton & linen".
        val spec = SpecificationAdapter(app).apply { setItems(listOf(SpecificationItem("Material", "<b>Cotton</b> &amp; linen"))) }.row(0)
        assertEquals("Material Cotton & linen", spec.text(R.id.spec_name_textview, R.id.spec_value_textview))

        val reviews = ReviewsAdapter(app).apply { addReviews(listOf(ReviewEntry("", "Lovely", "Cy", 4f), ReviewEntry("Great", "Soft", "Di", 5f))) }
        val untitled = reviews.row(0)
        // A review with an empty title hides the title view. The second review has a title and
        // shows it.
        assertFalse(untitled.shown(R.id.review_title_textview))
        assertEquals("Lovely Cy", untitled.text(R.id.review_content_textview, R.id.customername_textview))
        // A zero delta means the rating bar must hold the review's rating exactly.
        assertEquals(4f, untitled.v<CustomRatingBar>(R.id.rating_bar).rating, 0f)
        assertTrue(reviews.row(1).shown(R.id.review_title_textview))

        val extra = ExtraDetailsAdapter(app, arrayListOf(hashMapOf("Title" to "Origin", "Value" to "Georgia"))).row(0)
        assertEquals("Origin Georgia", extra.text(R.id.desc_title, R.id.desc_value))

        val delivery = DeliveryInfoAdapter(app).apply { setItems(listOf(DeliveryMessage("Ships today", true), DeliveryMessage("No COD", false))) }
        // createdFromResId shows which drawable resource the adapter set, so the icon choice can
        // be compared by resource id.
        fun icon(p: Int) = shadowOf(delivery.row(p).v<ImageView>(R.id.available_img).drawable).createdFromResId
        assertEquals("Ships today", delivery.row(0).text(R.id.delivery_text))
        // Available messages get the green tick, and unavailable ones get the red cross.
        assertEquals(listOf(R.drawable.ic_done_green, R.drawable.ic_close_red), listOf(icon(0), icon(1)))

        val discount = DiscountAdapter(app).apply { setDiscounts(listOf(DiscountTier(5, "9.50"))) }.row(0)
        // Tier 5 with price "9.50" becomes "5 or more for $9.50", with a $ sign added before the
        // price.
        assertEquals("5 or more for $9.50", discount.text(R.id.discount_description))
    }

    @Test
    fun wordListsShowTheirText() {
        // Each adapter takes its own model type, but all three render into the same key_text view.
        assertEquals("boots", KeywordAdapter(app, listOf(NamedItem("boots"))).row(0).text(R.id.key_text))
        assertEquals("Shoes", NameListAdapter(app, listOf(NamedCategory("Shoes"))).row(0).text(R.id.key_text))
        assertEquals("Summer", TitleListAdapter(app, listOf(TitledItem("Summer"))).row(0).text(R.id.key_text))
        val suggestions = SearchSuggestionAdapter(app).apply { setSuggestions(listOf("peach jam")) }
        assertEquals("peach jam", suggestions.row(0).text(R.id.suggestion_product_textview))
    }

    @Test
    fun searchHistoryShowsFiveAndSubscribesTheTappedKeyword() {
        // Six words, so the five-row cap checked below is actually reached.
        val words = listOf("a", "b", "c", "d", "e", "f")
        // Saved-search notifications are off by default after reset, so the subscribe icon is
        // hidden.
        assertFalse(SearchHistoryAdapter(app, words, null).row(0).shown(R.id.imgSubscribe))
        AppConfig.savedSearchNotifEnabled = true
        val activity = screen()
        val adapter = SearchHistoryAdapter(activity, words, null)
        assertEquals(5, adapter.count)
        val row = adapter.row(0)
        assertTrue(row.shown(R.id.imgSubscribe))
        // Passing the first row as convertView rebinds that same view to position 2. It now shows
        // "c", so the tap below subscribes "c" rather than "a".
        assertEquals("c", adapter.row(2, row).text(R.id.key_text))
        row.tap(R.id.imgSubscribe)

        val fragment = SearchFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        // This adapter has a fragment added to the activity, and its tap subscribes "b" at
        // position 1.
        SearchHistoryAdapter(app, words, fragment).row(1).tap(R.id.imgSubscribe)
        // Both taps write to the same preferences key. The set therefore holds "c" from the
        // rebound row and "b" from the fragment-backed adapter.
        val saved = activity.getSharedPreferences(SearchActivity.SAVED_SEARCHES, 0).getStringSet(SearchActivity.SAVED_SEARCHES, null)
        assertEquals(setOf("c", "b"), saved)
    }
}
