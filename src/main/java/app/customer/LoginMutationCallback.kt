/*
 * Turns a multipass access-token mutation response into a logged-in UserSession. The token is read
 * from the mutation. A customer query built from the same response is then enqueued through
 * CustomerApi, and its success lambda fills a new session from the customer's profile, addresses
 * and the token. It then makes that session the current user and hands it to onSuccess. Failures
 * at either stage end in onError.
 */
package app.customer

import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import com.qualaro.model.UserSession
import analytics.Analytics2
import analytics.AnalyticsSetup
import analytics.GenericInfo
import analytics.MetricsEvent
import app.constants.ApiOperation
import app.constants.Screen
import app.support.AppInfoProvider
import app.address2.ShopifyAddressRepository
import helpers.SessionTracker

internal class LoginMutationCallback constructor(
    private val onError: (Throwable) -> Unit,
    private val onSuccess: (UserSession) -> Unit,
) : (GraphResponse<Storefront.Mutation>) -> Unit {

    override operator fun invoke(mutationResponse: GraphResponse<Storefront.Mutation>) {
        try {
            // Ends the login response-time metric as soon as the mutation answers, so the figure
            // leaves out the follow-up customer query.
            Analytics2.trackEndTime(
                Screen.LOGIN,
                ApiOperation.LOGIN.key + MetricsEvent.RESPONSE_TIME.key
            )
            // A null data throws right here into the outer catch, while a null token only fails
            // later at token!! inside the query callback.
            val token: Storefront.CustomerAccessToken? =
                mutationResponse.data!!.customerAccessTokenCreateWithMultipass.customerAccessToken
            CustomerApi.enqueueQuery(
                StorefrontQueries.buildCustomerQueryFromMultipass(mutationResponse),
                { queryResponse ->
                    try {
                        val customer: Storefront.Customer? = queryResponse.data!!.customer
                        val session = UserSession().apply {
                            email = customer!!.email
                            firstName = customer.firstName
                            lastName = customer.lastName
                        }
                        if (!customer!!.phone.isNullOrEmpty()) {
                            session.phoneNumber = customer.phone
                        }
                        if (customer.tags != null && customer.tags.size > 0) {
                            session.tags = customer.tags
                        }
                        // Null or empty names become "", so the check below is true exactly when
                        // both were missing and the joined name never shows "null".
                        if (session.firstName.isNullOrEmpty()) {
                            session.firstName = ""
                        }
                        if (session.lastName.isNullOrEmpty()) {
                            session.lastName = ""
                        }
                        if (session.firstName.isNullOrEmpty() &&
                            session.lastName.isNullOrEmpty()
                        ) {
                            session.name = session.email
                        } else {
                            // For example firstName "Ann" with an empty lastName gives the name
                            // "Ann " with a trailing space.
                            session.name = "${session.firstName} ${session.lastName}"
                        }
                        session.id = AppInfoProvider.extractId(customer.id.toString())
                        session.addressList = ShopifyAddressRepository.toLocalAddressList(customer.addresses, session.email)
                        session.defaultAddress =
                            ShopifyAddressRepository.toLocalAddress(
                                customer.defaultAddress,
                                session.email
                            )
                        session.accessToken = token!!.accessToken
                        // With no default address the first saved address stands in; an empty list
                        // leaves the default null.
                        if (session.defaultAddress == null && session.addressList.size > 0) {
                            session.defaultAddress = session.addressList.get(0)
                        }
                        // Initials from first and last name, otherwise from the display name
                        try {
                            // Names "Ann" and "Lee" give "AL"; with either missing the first
                            // character of name is used, and an empty name throws, which the catch
                            // turns into an empty initial rather than a failed login.
                            if (session.firstName.length > 0 && session.lastName.length > 0) {
                                session.initial =
                                    session.firstName.get(0).toString() + session.lastName[0]
                            } else {
                                session.initial = "" + session.name.get(0)
                            }
                        } catch (e: Exception) {
                            session.initial = ""
                            e.printStackTrace()
                        }
                        // The user is set and tracking started before onSuccess runs, so the
                        // caller already sees the new session.
                        UserSession.setCurrentUser(session)
                        SessionTracker.startSession()
                        onSuccess(session)
                        AnalyticsSetup.addUserInfo(
                            GenericInfo(
                                session.email,
                                session.id
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A missing customer or token, or any other exception in the steps above,
                        // ends here wrapped in a new Throwable.
                        onError(Throwable(e))
                    }
                },
                { message: String -> onError(Throwable(message)) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached when the mutation data is null or enqueueing throws; this exception goes to
            // onError unwrapped.
            onError(e)
        }
    }
}
