/*
 * Robolectric helpers and tests for the customer API: registration, login, multipass login and
 * password reset. Network state is faked through the shadow ConnectivityManager. Each call's
 * callbacks only run once idle() drains the main looper. The address tests also use the top-level
 * helpers and rely on register leaving a signed-in current user behind.
 */
package app.customer

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.util.Base64
import app.address2.ShopifyAddressRepository
import app.api.ApiCallback
import app.support.SessionStore
import com.qualaro.model.AddressModel
import com.qualaro.model.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Runs every task queued on the main looper. The tests call it after each API call and before
 * asserting on the callback results.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * nanoTime makes each email unique, so repeated registrations in one run do not collide.
 */
fun newEmail() = "ada${System.nanoTime()}@example.com"

/**
 * Replaces the active network's capabilities. Online adds the internet capability, and offline
 * leaves the set empty.
 */
fun setOnline(online: Boolean) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance()
    if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

// Registers through the app (register, then login) and returns the signed-in user, or null with errors filled.
fun register(email: String, errors: MutableList<String?>, first: String = "Ada", last: String = "Lovelace"): UserSession? {
    var user: UserSession? = null
    // Uses a fixed password so that the login tests can sign in again with "secret1".
    CustomerApi.register(first, last, email, "secret1", "+15550100", { user = it }, { errors += it.message })
    idle()
    return user
}

/**
 * Creates an address for the signed-in customer and returns the repository's result. The error
 * callback does nothing, so single() fails the caller if creation reported an error.
 */
fun createAddress(street: String): AddressModel {
    val address = AddressModel().apply {
        firstName = "Ada"; lastName = "Lovelace"; address1 = street; city = "Mumbai"; country = "India"; zipcode = "400001"
    }
    val created = mutableListOf<AddressModel>()
    ShopifyAddressRepository.createAddress(address, object : ApiCallback<AddressModel> {
        override fun onSuccess(result: AddressModel) { created += result }
        override fun onError(error: String?) {}
    })
    idle()
    return created.single()
}

@RunWith(RobolectricTestRunner::class)
class CustomerApiTest {
    private val errors = mutableListOf<String?>()

    @Before
    fun goOnline() = setOnline(true)

    @Test
    fun registerLogsInAndStartsSession() {
        val email = newEmail()
        val user = register(email, errors)!!
        // The name joins the first and last names, and the initial takes the first letter of each,
        // "AL" here.
        assertEquals(listOf("Ada Lovelace", "AL", email, "+15550100"), listOf(user.name, user.initial, user.email, user.phoneNumber))
        // The id must be all digits and the token longer than ten characters. The session store
        // must keep the same id.
        assertTrue(user.id.all { it.isDigit() } && user.accessToken.length > 10)
        assertSame(user, UserSession.getCurrentUser())
        assertEquals(user.id, SessionStore.sessionUserId)

        // A second registration with the same email fails, and so does a registration while
        // offline. Their messages appear in errors in that order.
        assertNull(register(email, errors))
        setOnline(false)
        assertNull(register(newEmail(), errors))
        assertEquals(listOf("Email has already been taken", "Something went wrong. Please try again."), errors)
    }

    @Test
    fun loginReadsAddressesAndDefault() {
        val email = newEmail()
        register(email, errors)
        // Two addresses exist before login, so the login must read the address list and report the
        // first one as the default.
        createAddress("1 Main St")
        createAddress("2 High St")
        var user: UserSession? = null
        CustomerApi.login(email, "secret1", { user = it }, { errors += it.message })
        idle()
        assertEquals(listOf("1 Main St", "2 High St"), user!!.addressList.map { it.address1 })
        assertEquals("1 Main St", user!!.defaultAddress.address1)

        // Both failing logins are queued before a single idle(). Neither success handler runs, so
        // the current user is still the one from the good login.
        CustomerApi.login(email, "wrong", { user = null }, { errors += "wrong password" })
        CustomerApi.login("x$email", "secret1", { user = null }, { errors += "unknown email" })
        idle()
        assertEquals(listOf("wrong password", "unknown email"), errors)
        assertSame(user, UserSession.getCurrentUser())
    }

    @Test
    fun multipassLogsInRegisteredCustomer() {
        val email = newEmail()
        // With empty names, the multipass user's name falls back to the email and the initial to
        // its first character.
        register(email, errors, "", "")
        // The token is the email in URL-safe Base64 without line breaks.
        val token = Base64.encodeToString(email.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        var user: UserSession? = null
        CustomerApi.loginWithMultipass(token, { user = it }, { errors += it.message })
        idle()
        assertEquals(listOf(email, email.take(1)), listOf(user!!.name, user!!.initial))
        assertSame(user, UserSession.getCurrentUser())

        // An arbitrary token that must end in the error callback rather than a login.
        CustomerApi.loginWithMultipass("bm9ib2R5", { user = null }, { errors += "rejected" })
        idle()
        assertEquals(listOf("rejected"), errors)
    }

    @Test
    fun resetPasswordReportsEachOutcome() {
        val email = newEmail()
        register(email, errors)
        val results = mutableListOf<String>()
        // Five requests: the registered email, an unknown email, then three more for the
        // registered email. The last one goes past the reset limit.
        for (address in listOf(email, "x$email", email, email, email)) {
            CustomerApi.resetPassword(address, { results += "sent" }, { results += it })
            idle()
        }
        // Offline, the reset reports that the store cannot be reached.
        setOnline(false)
        CustomerApi.resetPassword(email, { results += "sent" }, { results += it })
        idle()
        assertEquals(
            listOf("sent", "Could not find customer", "sent", "sent",
                "Resetting password limit exceeded. Please try again later", "Unable to reach the store"),
            results
        )
    }
}
