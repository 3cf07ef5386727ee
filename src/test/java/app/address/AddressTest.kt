/*
 * Robolectric tests for creating, updating and deleting customer addresses through the address
 * repository, and for the address list adapter. Each test starts online with a newly registered
 * customer from the customer test helpers, so addresses never clash between tests. Repository
 * results arrive through ApiCallback into outcomes. idle() drains the main looper so queued
 * callbacks arrive before the assertions run. Listeners a test adds to AddressEvents are cleared
 * afterwards.
 */
package app.address

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address2.AddressEvents
import app.address2.ShopifyAddressRepository
import app.api.ApiCallback
import app.customer.CustomerApi
import app.customer.createAddress
import app.customer.setOnline
import app.customer.idle
import app.customer.newEmail
import app.customer.register
import com.qualaro.model.AddressModel
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.NewAddressActivity
import com.theranchypeachnew.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    /**
     * Collects error messages from the registration in signIn. No assertion reads it.
     */
    private val errors = mutableListOf<String?>()
    /**
     * Holds successes and errors in arrival order, so tests index into it by call order.
     */
    private val outcomes = mutableListOf<Any?>()

    /**
     * Callback that stores either the result or the error message in outcomes, so one list shows
     * the whole sequence.
     */
    private fun <T> record() = object : ApiCallback<T> {
        override fun onSuccess(result: T) { outcomes += result }
        override fun onError(error: String?) { outcomes += error }
    }

    @Before
    fun signIn() {
        setOnline(true)
        // A fresh email each time stops registration from failing because the address is already
        // taken.
        register(newEmail(), errors)
    }

    @After
    fun clearListeners() = AddressEvents.listeners.clear()

    @Test
    fun createUpdateDeleteThroughRepository() {
        // The listener appends "changed" after each address change, so these entries sit between
        // the callback results in outcomes.
        AddressEvents.listeners += { outcomes += "changed" }
        val created = createAddress("1 Marine Dr")
        // The created address should combine the two name parts and leave address2 empty. It
        // should also carry a country code and the signed-in user's email. The change event is
        // outcomes[0] because createAddress uses its own callback.
        assertEquals(listOf("Ada Lovelace", "1 Marine Dr", "", "IN", UserSession.getCurrentUser().email, "changed"),
            listOf(created.name, created.address1, created.address2, created.countryCode, created.email, outcomes[0]))

        created.city = "Pune"
        ShopifyAddressRepository.updateAddress(created, record())
        idle()
        // The update result is at index 1 because the create event took index 0. The update's own
        // change event follows at index 2.
        val updated = outcomes[1] as AddressModel
        assertEquals(listOf(created.addressID, "Pune", "changed"), listOf(updated.addressID, updated.city, outcomes[2]))

        ShopifyAddressRepository.deleteAddress(created.addressID, record())
        idle()
        // A successful delete reports the global id string built from the numeric addressID.
        assertEquals("gid://shopify/MailingAddress/${created.addressID}", outcomes[3])
    }

    @Test
    fun repositoryErrorPaths() {
        // Deleting the address first makes it unknown, so the update and delete that follow take
        // the missing-address error paths.
        val gone = createAddress("1 Marine Dr")
        ShopifyAddressRepository.deleteAddress(gone.addressID, record())
        idle()
        // Drops the successful delete, so outcomes holds only the error messages asserted below.
        outcomes.clear()
        ShopifyAddressRepository.updateAddress(gone, record())
        ShopifyAddressRepository.deleteAddress(gone.addressID, record())
        idle()
        // Offline, create reports "generic" and delete reports "Unable to reach the store". The
        // assertion fixes this exact order.
        setOnline(false)
        ShopifyAddressRepository.createAddress(gone, record())
        ShopifyAddressRepository.deleteAddress(gone.addressID, record())
        idle()
        // Without an access token the update error arrives synchronously, so no idle() is needed
        // before the assertion.
        UserSession.getCurrentUser().accessToken = null
        ShopifyAddressRepository.updateAddress(gone, record())
        assertEquals(listOf("Address does not exist", "Delete Address Failed", "generic", "Unable to reach the store",
            "Unauthenticated user. Please login and try again"), outcomes)
    }

    @Test
    fun adapterShowsEditsSelectsAndDeletes() {
        val home = createAddress("1 Marine Dr")
        val work = createAddress("2 Nariman Pt")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val deleted = mutableListOf<String>()
        // The delete callback calls CustomerApi directly and puts either the deleted id or the
        // error message into deleted.
        val adapter = AddressAdapter(activity, activity, { id, _ ->
            CustomerApi.deleteAddress(id, { deleted += it }, { deleted += it.message!! })
        }, 0, true, null)
        val selected = mutableListOf<Int>()
        adapter.setAddressSelectListener(object : AddressAdapter.AddressSelectListener {
            override fun onAddressSelected(position: Int) { selected += position }
        })
        // The list is set as the content view so that measure and layout can create view holders.
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        adapter.setAddresses(mutableListOf(home, work))
        fun row(i: Int): AddressAdapter.AddressViewHolder {
            // Measuring and laying out before each lookup makes the RecyclerView bind any pending
            // changes, so the holder reflects the current data.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0)
            list.layout(0, 0, 720, 1280)
            return list.findViewHolderForAdapterPosition(i) as AddressAdapter.AddressViewHolder
        }
        // The first address is the default: it is labelled and its delete button is hidden. The
        // second address shows its delete button, street and zip.
        assertEquals(listOf("Default address", View.GONE, View.VISIBLE, "2 Nariman Pt", "400001"),
            listOf(row(0).defaultAddressView.text.toString(), row(0).deleteButton.visibility, row(1).deleteButton.visibility,
                row(1).addressOneView.text.toString(), row(1).pinCodeView.text.toString()))

        // Edit stores the same model object in NewAddressActivity.addressToEdit and starts that
        // activity.
        row(1).editButton.performClick()
        assertSame(work, NewAddressActivity.addressToEdit)
        val edit = Robolectric.buildActivity(NewAddressActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The edit screen's first content child is expected to be a TextView that lists name,
        // street, city, zip and country on separate lines.
        assertEquals("Ada Lovelace\n2 Nariman Pt\nMumbai\n400001\nIndia",
            (edit.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView).text.toString())

        // Selecting row 1 passes its position to the listener and moves the green check to that
        // row.
        row(1).addressLayout.performClick()
        assertEquals(listOf(1), selected)
        assertEquals(listOf(R.drawable.ic_check_circle_black, R.drawable.ic_check_circle_green),
            listOf(0, 1).map { shadowOf(row(it).checkImage.drawable).createdFromResId })

        // Reads the latest dialog's message and presses the given button. It then idles the looper
        // so any delete callback lands before returning.
        fun dialog(answer: Int): String {
            val shown = ShadowDialog.getLatestDialog() as AlertDialog
            val message = shown.findViewById<TextView>(android.R.id.message)!!.text.toString()
            shown.getButton(answer).performClick()
            idle()
            return message
        }
        row(1).deleteButton.performClick()
        assertEquals("Do you want to remove this address?", dialog(DialogInterface.BUTTON_POSITIVE))
        // Confirming the first dialog deletes the work address, which is reported as its global
        // id.
        assertEquals(listOf("gid://shopify/MailingAddress/${work.addressID}"), deleted)

        // Offline, the delete tap shows the no-internet dialog instead of the confirmation
        // question.
        setOnline(false)
        row(1).deleteButton.performClick()
        assertEquals(activity.getString(R.string.no_internet_message), dialog(DialogInterface.BUTTON_POSITIVE))
        setOnline(true)
        // These assertions fix the dialog order after coming back online: one more no-internet
        // message, then the confirmation question.
        assertEquals(activity.getString(R.string.no_internet_message), dialog(DialogInterface.BUTTON_POSITIVE))
        assertEquals("Do you want to remove this address?", dialog(DialogInterface.BUTTON_POSITIVE))
        // The work address was already deleted, so this second delete ends in the failure message.
        assertEquals("Delete Address Failed", deleted[1])
    }
}
