/*
 * Wraps customer account calls to the Storefront GraphQL API: login by email and password or by
 * multipass token, registration, password recovery and address deletion. Each public account
 * method records a start time under a screen and operation key, builds its request through
 * StorefrontQueries and enqueues it on the shared client from MyApplicationKt. deleteAddress,
 * resetPassword and login also record an end time under the same key. Results reach callers only
 * through their success and error callbacks, because every request is asynchronous. Login chains
 * two requests: a token-creating mutation, then a customer query built from that mutation's
 * response, whose fields are copied into a UserSession that becomes the current user.
 */
package app.customer

import analytics.Analytics2
import analytics.AnalyticsSetup
import analytics.GenericInfo
import analytics.MetricsEvent
import app.constants.ApiOperation
import app.constants.Screen
import app.support.AppInfoProvider
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.MyApplicationKt
import app.address2.ShopifyAddressRepository
import helpers.SessionTracker

class CustomerApi {

    /**
     * All members live in the companion, so callers use CustomerApi.login(...) and the other calls
     * without creating an instance.
     */
    companion object {

        /**
         * Sends a mutation and routes a Success to onResponse with the raw GraphResponse, leaving
         * the hasErrors and data checks to the caller. A Failure goes to onError with its message.
         * An exception thrown while getting the client or enqueueing is only printed, so neither
         * callback runs in that case.
         */
        private fun enqueueMutation(
            query: Storefront.MutationQuery,
            onResponse: (GraphResponse<Storefront.Mutation>) -> Unit,
            onError: (String) -> Unit
        ) {
            try {
                MyApplicationKt.graphClient().mutateGraph(query).enqueue { result ->
                    if (result is GraphCallResult.Success) {
                        onResponse(result.response)
                    } else if (result is GraphCallResult.Failure) {
                        onError(result.error.message!!)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Query counterpart of enqueueMutation. Result dispatch is handed to QueryResultCallback,
         * and an exception thrown before the request is queued is printed without calling either
         * handler.
         */
        fun enqueueQuery(
            query: Storefront.QueryRootQuery,
            onResponse: (GraphResponse<Storefront.QueryRoot>) -> Unit,
            onError: (String) -> Unit
        ) {
            try {
                MyApplicationKt.graphClient().queryGraph(query).enqueue(QueryResultCallback(onResponse, onError))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun deleteAddress(addressId: String, onSuccessString: (String) -> Unit,
                          onErrorReturn: (Throwable) -> Unit) {
            // The start and end calls must build the same key, made by joining the operation key
            // and the response-time suffix, so the two times pair up.
            Analytics2.trackStartTime(Screen.ADDRESS, ApiOperation.ADDRESS_DELETE.key + MetricsEvent.RESPONSE_TIME.key)
            MyApplicationKt.graphClient().mutateGraph(StorefrontQueries.buildAddressDeleteMutation(addressId, onErrorReturn)).enqueue { result ->
                Analytics2.trackEndTime(Screen.ADDRESS, ApiOperation.ADDRESS_DELETE.key + MetricsEvent.RESPONSE_TIME.key)
                if (result is GraphCallResult.Success) {
                    try {
                        // There are three outcomes. GraphQL-level errors and a non-empty
                        // customerUserErrors list both yield the same fixed message. Only a
                        // response with neither passes the deleted address id to onSuccessString.
                        if (result.response.hasErrors) {
                            onErrorReturn.invoke(Throwable("Delete Address Failed"))
                        } else if (result.response.data!!.customerAddressDelete.customerUserErrors.isNullOrEmpty()) {
                            onSuccessString.invoke(result.response.data!!.customerAddressDelete.deletedCustomerAddressId)
                        }else{
                            onErrorReturn.invoke(Throwable("Delete Address Failed"))
                        }
                    } catch (e: Exception) {
                        // Reached when, for example, a null data field is hit by the !! operator.
                        // The exception is reported through logException and its message is
                        // forwarded to the caller.
                        MyApplicationKt.logException(e,true)
                        e.printStackTrace()
                        onErrorReturn.invoke(Throwable(e.message!!))
                    }
                } else if (result is GraphCallResult.Failure) {
                    onErrorReturn.invoke(Throwable(result.error.message!!))
                }
            }

        }

        fun resetPassword(
            email: String,
            onResetPasswordCallSuccess: (
                graphResponse: GraphResponse<Storefront.Mutation>
            ) -> Unit, onResetPasswordCallFailure: (String) -> Unit
        ) {
            Analytics2.trackStartTime(Screen.RESET_PASSWORD, ApiOperation.RESET_PASSWORD.key + MetricsEvent.RESPONSE_TIME.key)
            MyApplicationKt.graphClient().mutateGraph(StorefrontQueries.buildRecoverPasswordMutation(email)).enqueue { result ->
                Analytics2.trackEndTime(Screen.RESET_PASSWORD, ApiOperation.RESET_PASSWORD.key + MetricsEvent.RESPONSE_TIME.key)
                when (result) {
                    is GraphCallResult.Success -> {
                        try {
                            if (result.response.hasErrors) {
                                if (result.response.errors.isNotEmpty()) {
                                    val error = result.response.errors[0]
                                    // The rate-limit message is matched case-insensitively and
                                    // forwarded word for word. Every other GraphQL error collapses
                                    // to the string "generic".
                                    if (error.message().equals(
                                            "Resetting password limit exceeded. Please try again later",
                                            true
                                        )
                                    ) {
                                        onResetPasswordCallFailure.invoke(
                                            "Resetting password limit exceeded. Please try again later"
                                        )
                                    } else {
                                        onResetPasswordCallFailure("generic")
                                    }
                                }
                            } else {
                                // Without GraphQL errors, success requires an empty
                                // customerUserErrors list. Otherwise only the first user error's
                                // message is forwarded.
                                if (result.response.data!!.customerRecover.customerUserErrors.isNullOrEmpty()) {
                                    onResetPasswordCallSuccess.invoke(result.response)
                                } else {
                                    onResetPasswordCallFailure.invoke(
                                       result.response.data!!.customerRecover.customerUserErrors[0].message.toString()
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            onResetPasswordCallFailure.invoke(e.message!!)
                        }
                    }
                    is GraphCallResult.Failure -> {
                        onResetPasswordCallFailure.invoke(result.error.message!!)
                    }
                }
            }
        }


        fun login(
            email: String, password: String, onShopifyLoginSuccess: (UserSession) -> Unit,
            onErrorReturn: (Throwable) -> Unit
        ) {
            Analytics2.trackStartTime(Screen.LOGIN, ApiOperation.LOGIN.key + MetricsEvent.RESPONSE_TIME.key)
            // Step one creates an access token from the credentials. That token is read from the
            // response and kept for the session. The second query, built from the same response,
            // fetches the customer profile.
            val loginQuery: Storefront.MutationQuery = StorefrontQueries.buildTokenCreateMutation(
                email, password
            )
            enqueueMutation(loginQuery, {
                try {
                    val data = it.data!!.customerAccessTokenCreate
                    val customerAccessToken = data.customerAccessToken
                    val tokenQuery: Storefront.QueryRootQuery =
                        StorefrontQueries.buildCustomerQueryFromLogin(it)
                    enqueueQuery(tokenQuery, {
                        // The login timer spans both requests and stops only when the customer
                        // query answers.
                        Analytics2.trackEndTime(Screen.LOGIN, ApiOperation.LOGIN.key + MetricsEvent.RESPONSE_TIME.key)
                        try {
                            val data = it.data!!
                            val customer = data.customer
                            val user = UserSession()
                            user.email = customer.email
                            user.firstName = customer.firstName
                            user.lastName = customer.lastName
                            val phone = customer.phone
                            if (!phone.isNullOrEmpty()) {
                                user.phoneNumber = customer.phone
                            }
                            if (customer.tags != null && customer.tags.size > 0) {
                                user.tags = customer.tags
                            }
                            // Null names are turned into empty strings, so the concatenation and
                            // length checks below work on strings. Example: firstName "Ana" with a
                            // null lastName gives the name "Ana " with a trailing space, because
                            // only a pair where both names are empty falls back to the email.
                            if (user.firstName.isNullOrEmpty()) {
                                user.firstName = ""
                            }
                            if (user.lastName.isNullOrEmpty()) {
                                user.lastName = ""
                            }
                            if (user.firstName.isNullOrEmpty() && user.lastName.isNullOrEmpty()) {
                                user.name = user.email
                            } else {
                                user.name = user.firstName + " " + user.lastName
                            }
                            // The user id is derived by AppInfoProvider.extractId from the string
                            // form of the customer's GraphQL id.
                            user.id = AppInfoProvider.extractId(customer.id.toString())
                            user.addressList =
                                ShopifyAddressRepository.toLocalAddressList(customer.addresses, user.email)
                            user.defaultAddress =
                                ShopifyAddressRepository.toLocalAddress(customer.defaultAddress, user.email)
                            user.accessToken = customerAccessToken.accessToken
                            // When no default address maps, the first saved address takes its
                            // place. An empty list leaves the default null.
                            if (user.defaultAddress == null && user.addressList.size > 0) user.defaultAddress =
                                user.addressList[0]
                            // Initials from first and last name, otherwise from the full name
                            try {
                                // Worked cases: "Ana" and "Lee" give "AL". "Ana" and "" give the
                                // first character of the name "Ana ", which is "A". With both
                                // names empty, the first character of the email is used. An empty
                                // email makes the name empty, so the index throws and the catch
                                // sets the initial to "".
                                val hasFirstName = user.firstName.length>0
                                if (hasFirstName && user.lastName.length>0) {
                                    val firstInitial = user.firstName.toCharArray()[0]
                                    val lastInitial = user.lastName.toCharArray()[0]
                                    user.initial = "" + firstInitial + lastInitial
                                } else {
                                    user.initial = "" + user.name.toCharArray()[0]
                                }
                            } catch (e: Exception) {
                                user.initial = ""
                                e.printStackTrace()
                            }
                            // The user is stored and the session started before
                            // onShopifyLoginSuccess runs, so the callback can read the current
                            // user. Analytics user info is attached only after the callback
                            // returns.
                            UserSession.setCurrentUser(user)
                            SessionTracker.startSession()
                            onShopifyLoginSuccess.invoke(user)
                            val genericInfo =
                                GenericInfo(user.email,user.id)
                            AnalyticsSetup.addUserInfo(genericInfo)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Mapping failures, including a null data or customer, reach the
                            // caller as a Throwable that wraps the original exception as its
                            // cause.
                            onErrorReturn.invoke(Throwable(e))
                        }
                    }, { errorMessage -> onErrorReturn.invoke(Throwable(errorMessage)) })
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Catches failures in the token step, such as missing data in the mutation
                    // response or an error while building the customer query.
                    onErrorReturn.invoke(e)
                }

            }, { errorMessage -> onErrorReturn.invoke(Throwable(errorMessage)) })
        }

        fun loginWithMultipass(
            multiPassToken: String,
            onShopifyLoginSuccess: (UserSession) -> Unit,
            onErrorReturn: (Throwable) -> Unit
        ) {

            // Uses the same LOGIN timing key as password login. Result handling is done by
            // LoginMutationCallback and ErrorMessageForwarder, which are passed as the two
            // enqueueMutation handlers.
            Analytics2.trackStartTime(Screen.LOGIN, ApiOperation.LOGIN.key + MetricsEvent.RESPONSE_TIME.key)
            val multipassQuery =
                StorefrontQueries.buildMultipassMutation(multiPassToken)
            enqueueMutation(
                multipassQuery, LoginMutationCallback(onErrorReturn, onShopifyLoginSuccess),
                ErrorMessageForwarder(onErrorReturn)
            )
        }


        fun register(
            firstName: String,
            lastName: String,
            email: String,
            password: String,
            phone: String,
            onShopifyRegisterSuccess: (UserSession) -> Unit,
            onErrorReturn: (Throwable) -> Unit
        ) {
            Analytics2.trackStartTime(Screen.REGISTER, ApiOperation.REGISTER.key + MetricsEvent.RESPONSE_TIME.key)
            // Unlike login, this call enqueues directly instead of going through enqueueMutation,
            // so an exception thrown while building or enqueueing propagates to the caller.
            // RegisterResultCallback receives the password along with both handlers.
            MyApplicationKt.graphClient().mutateGraph(
                StorefrontQueries.buildCreateCustomerMutation(
                    firstName, lastName, email, password, phone
                )
            ).enqueue(RegisterResultCallback(password, onShopifyRegisterSuccess, onErrorReturn))
        }
    }

}
