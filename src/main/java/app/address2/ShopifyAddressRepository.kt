/*
 * Sends the signed-in customer's address create, update and delete requests to the Shopify
 * Storefront GraphQL API and turns the replies into AddressModel objects. Each public method in
 * the companion reads the access token from UserSession, starts a response-time timer, builds a
 * MutationQuery through the private add and select helpers, and enqueues it on the shared graph
 * client. The reply then reaches one of the three private callback classes. That class stops the
 * timer, chooses success or error for the caller's ApiCallback and, on success, calls
 * AddressEvents.onAddressChanged. toLocalAddress and toLocalAddressList are public and convert
 * Storefront addresses on their own, outside any request.
 */
package app.address2

import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.shopify.buy3.Storefront.CustomerAddressCreatePayloadQuery
import com.shopify.buy3.Storefront.CustomerAddressDeletePayloadQuery
import com.shopify.buy3.Storefront.CustomerAddressUpdatePayloadQuery
import com.shopify.buy3.Storefront.CustomerUserErrorQuery
import com.shopify.buy3.Storefront.MailingAddress
import com.shopify.buy3.Storefront.MailingAddressConnection
import com.shopify.buy3.Storefront.MailingAddressInput
import com.shopify.buy3.Storefront.MailingAddressQuery
import com.shopify.buy3.Storefront.Mutation
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.graphql.support.ID
import com.qualaro.model.AddressModel
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.MyApplicationKt
import analytics.Analytics2
import analytics.MetricsEvent
import app.constants.ApiOperation
import app.constants.Screen
import app.api.ApiCallback
import app.support.AppInfoProvider

/**
 * The class holds no state, and all entry points live in the companion object AddressApi, so
 * callers use ShopifyAddressRepository.createAddress and the like.
 */
class ShopifyAddressRepository {



    // Private classes holding RESULT CALLBACKS of Shopify SDK
    // ==========================================================================================
    private class CreateAddressCallback(private val callback: ApiCallback<AddressModel>) : (GraphCallResult<Mutation>) -> Unit {
        /**
         * A Success result can still carry GraphQL errors or customerUserErrors, so the callback
         * checks the result type, then hasErrors, then the user errors before the caller hears
         * success.
         */
        override fun invoke(result: GraphCallResult<Mutation>) {
            // Ends the timer started in createAddress, so the screen and key string must match the
            // ones built there.
            Analytics2.trackEndTime(Screen.ADDRESS, ApiOperation.ADDRESS_CREATION.key + MetricsEvent.RESPONSE_TIME.key)
            if (result is GraphCallResult.Success) {
                try {
                    // hasErrors covers errors at the GraphQL level, and these are reported with
                    // the "generic" key and no detail.
                    if (result.response.hasErrors) {
                        callback.onError("generic")
                    } else {
                        // SDK Returns Success response
                        if ((result.response.data as Mutation).customerAddressCreate.customerUserErrors.isNullOrEmpty()) {
                            // Address created successfully
                            callback.onSuccess(
                                toLocalAddress(
                                    (result.response.data as Mutation).customerAddressCreate.customerAddress,
                                    UserSession.getCurrentUser().email
                                )
                            )
                            // Fired only after onSuccess, so listeners are notified after the
                            // caller already has the new address.
                            AddressEvents.onAddressChanged()
                        } else {
                            // Address creation failed
                            val errorMessage =((result.response.data) as Mutation).customerAddressCreate.customerUserErrors[0].message
                            // Only the first user error is passed on and any others are dropped.
                            // For example, errors on zip and then phone give only the zip message.
                            callback.onError(errorMessage)
                        }
                    }
                } catch (e: Exception) {
                    // An exception while reading the reply, such as a failed cast or a null inside
                    // the response, is logged and reported as "generic", so it does not escape the
                    // callback.
                    MyApplicationKt.logException(e, true)
                    e.printStackTrace()
                    callback.onError("generic")
                }

            } else if (result is GraphCallResult.Failure) {
                // Network or transport failures get the same "generic" key as GraphQL errors, so
                // the caller cannot tell the two apart.
                callback.onError("generic")
            }
        }

    }

    /**
     * Handles the delete reply. Unlike the create and update callbacks, it passes readable text or
     * the exception message instead of the "generic" key.
     */
    private class DeleteAddressCallback(private val callback: ApiCallback<String>) : (GraphCallResult<Mutation>) -> Unit {
        override fun invoke(result: GraphCallResult<Mutation>) {
            // Pairs with trackStartTime in deleteAddress, using the ADDRESS_DELETE key.
            Analytics2.trackEndTime(Screen.ADDRESS, ApiOperation.ADDRESS_DELETE.key + MetricsEvent.RESPONSE_TIME.key)
            if (result is GraphCallResult.Success) {
                try {
                    if (result.response.hasErrors) {
                        callback.onError("Delete Address Failed")
                    } else {
                        // SDK Returns Success response
                        if ((result.response.data as Mutation).customerAddressDelete.customerUserErrors.isNullOrEmpty()) {
                            // The id is passed on exactly as the API returns it. It is not run
                            // through extractId the way toLocalAddress treats address ids.
                            callback.onSuccess((result.response.data as Mutation).customerAddressDelete.deletedCustomerAddressId)
                            // Runs after onSuccess, matching the order used for create and update.
                            AddressEvents.onAddressChanged()
                        } else {
                            // The user errors are not read here, so any non-empty list gives the
                            // same fixed message.
                            callback.onError("Delete Address Failed")
                        }
                    }
                } catch (e: Exception) {
                    MyApplicationKt.logException(e, true)
                    e.printStackTrace()
                    // e.message can be null, so the caller may receive onError(null).
                    callback.onError(e.message)
                }

            } else if (result is GraphCallResult.Failure) {
                // The SDK error's own message is passed straight through, for example the text of
                // a network failure.
                callback.onError(result.error.message)
            }
        }
    }

    /**
     * Handles the update reply with the same three checks and the same "generic" key as
     * CreateAddressCallback. Only the payload field and the timing key differ.
     */
    private class UpdateAddressCallback(private val callback: ApiCallback<AddressModel>) : (GraphCallResult<Mutation>) -> Unit {
        override fun invoke(result: GraphCallResult<Mutation>) {
            // Pairs with trackStartTime in updateAddress.
            Analytics2.trackEndTime(Screen.ADDRESS, ApiOperation.ADDRESS_UPDATE.key + MetricsEvent.RESPONSE_TIME.key)
            if (result is GraphCallResult.Success) {
                try {
                    if (result.response.hasErrors) {
                        callback.onError("generic")
                    } else {
                        // SDK Returns Success response
                        if ((result.response.data as Mutation).customerAddressUpdate.customerUserErrors.isNullOrEmpty()) {
                            // Address updated successfully
                            callback.onSuccess(
                                toLocalAddress(
                                    (result.response.data as Mutation).customerAddressUpdate.customerAddress,
                                    UserSession.getCurrentUser().email
                                )
                            )
                            AddressEvents.onAddressChanged()
                        } else {
                            // Address updation failed
                            val errorMessage = ((result.response.data) as Mutation).customerAddressUpdate.customerUserErrors[0].message
                            // As with create, only the first user error message reaches the
                            // caller.
                            callback.onError(errorMessage)
                        }
                    }
                } catch (e: Exception) {
                    MyApplicationKt.logException(e, true)
                    e.printStackTrace()
                    callback.onError("generic")
                }

            } else if (result is GraphCallResult.Failure) {
                callback.onError("generic")
            }
        }
    }
    // ==========================================================================================


    companion object AddressApi {

        // Private methods
        // ==========================================================================================
        private fun selectCreatePayload(query:CustomerAddressCreatePayloadQuery) {
            // Chooses what the create payload returns: the address fields that toLocalAddress
            // copies and the user errors the callback inspects. Only fields selected here come
            // back in the reply.
            query.apply {
                customerAddress(
                    { selectCreateMailingAddress(it) }
                ).customerUserErrors(
                    { selectCreateUserErrors(it) }
                )
            }
        }

        private fun selectCreateMailingAddress(query: MailingAddressQuery) {
            query.apply {
                // This list lines up with what toLocalAddress copies. name is selected but is not
                // copied there.
                firstName().lastName().address1().address2().city()
                    .province().country().countryCodeV2().zip().phone().name()
            }
        }

        private fun selectCreateUserErrors(query: CustomerUserErrorQuery) {
            query.apply {
                // Both field and message are requested, but the callbacks read only message.
                field().message()
            }
        }

        private fun selectDeletePayload(query:CustomerAddressDeletePayloadQuery) {
            query.apply {
                // No address fields are selected, since DeleteAddressCallback needs only the
                // deleted id and whether errors came back.
                deletedCustomerAddressId().customerUserErrors(
                    { selectDeleteUserErrors(it) }
                )
            }
        }

        private fun selectDeleteUserErrors(query: CustomerUserErrorQuery) {
            query.apply {
                field().message()
            }
        }

        /**
         * Same selection as selectCreatePayload, but on the update payload type. A change to the
         * returned address fields has to be made in both places to keep create and update replies
         * alike.
         */
        private fun selectUpdatePayload(query:CustomerAddressUpdatePayloadQuery) {
            query.apply {
                customerAddress(
                    { selectUpdateMailingAddress(it) }
                ).customerUserErrors(
                    { selectUpdateUserErrors(it) }
                )
            }
        }

        /**
         * Same field list as selectCreateMailingAddress.
         */
        private fun selectUpdateMailingAddress(query: MailingAddressQuery) {
            query.apply {
                firstName().lastName().address1().address2().city()
                    .province().country().countryCodeV2().zip().phone().name()
            }
        }

        private fun selectUpdateUserErrors(query: CustomerUserErrorQuery) {
            query.apply {
                field().message()
            }
        }

        private fun addCreateMutation(accessToken: String, input: MailingAddressInput, query: MutationQuery) {
            // Builds customerAddressCreate with the customer access token and the input, then
            // attaches the payload selection. The token ties the new address to the signed-in
            // customer.
            query.customerAddressCreate(
                accessToken,
                input
            ) {
                selectCreatePayload(it)
            }
        }

        private fun addDeleteMutation(addressID: String, accessToken: String, query: MutationQuery) {
            // The plain string id from the caller is wrapped in ID for the API. The argument order
            // here is id, then token.
            query.customerAddressDelete(
                ID(addressID),
                accessToken
            ) {
                selectDeletePayload(it)
            }
        }

        private fun addUpdateMutation(accessToken: String, address: AddressModel, input: MailingAddressInput, query: MutationQuery) {
            // When the model came from toLocalAddress, addressID was run through
            // AppInfoProvider.extractId before being wrapped in ID here. The argument order is
            // token, id, input.
            query.customerAddressUpdate(
                accessToken,
                ID(address.addressID),
                input
            ) {
                selectUpdatePayload(it)
            }
        }
        //===========================================================================================


        // PUBLIC INTERFACE
        // ==========================================================================================
        fun toLocalAddress(shopifyAddress: MailingAddress?, email: String): AddressModel? {
            // Returns null when shopifyAddress is null or building the model throws. Otherwise
            // address1, address2, city, state, company, country, zipcode and phone are never null.
            shopifyAddress?.run {
                try {
                    val address = AddressModel()
                    // The Storefront id is passed through AppInfoProvider.extractId before it is
                    // stored. updateAddress later wraps addressID in ID again.
                    address.addressID = AppInfoProvider.extractId(id.toString())
                    address.firstName = firstName
                    address.lastName = lastName
                    address.address1 = address1
                    address.address2 = address2
                    address.city = city
                    address.state = province
                    // countryCode keeps the AddressModel default when the reply has no country
                    // code.
                    if (countryCodeV2 != null) {
                        address.countryCode = countryCodeV2.toString()
                    }
                    address.zipcode = zip
                    address.country = country
                    address.email = email
                    address.phone = phone

                    // Handle missing data into Empty string
                    if (address.address1.isNullOrEmpty()) {
                        address.address1 = ""
                    }
                    if (address.address2.isNullOrEmpty()) {
                        address.address2 = ""
                    }
                    if (address.city.isNullOrEmpty()) {
                        address.city = ""
                    }
                    if (address.state.isNullOrEmpty()) {
                        address.state = ""
                    }
                    // company is never copied from shopifyAddress, so it ends up empty unless
                    // AddressModel already starts with a non-empty value.
                    if (address.company.isNullOrEmpty()) {
                        address.company = ""
                    }
                    if (address.country.isNullOrEmpty()) {
                        address.country = ""
                    }
                    if (address.zipcode.isNullOrEmpty()) {
                        address.zipcode = ""
                    }
                    if (address.phone.isNullOrEmpty()) {
                        address.phone = ""
                    }

                    return address
                } catch (e: Exception) {
                    // After logging, control falls through to return null.
                    MyApplicationKt.logException(e, true)
                    e.printStackTrace()
                }
            }
            return null
        }

        /**
         * Converts each edge's node in order and copies the same email onto every model.
         */
        fun toLocalAddressList(shopifyAddresses: MailingAddressConnection, email: String): List<AddressModel> {
            val addressList = ArrayList<AddressModel>()
            try {
                for (edge in shopifyAddresses.edges) {
                    val address = toLocalAddress(edge.node, email)
                    // If a node converts to null, !! throws, and the catch logs it and returns the
                    // list built so far. For example, with three edges and a failing second one,
                    // the result holds only the first address.
                    addressList.add(address!!)
                }
                // An empty connection gives an empty list.
                return addressList
            } catch (e: Exception) {
                MyApplicationKt.logException(e, true)
                e.printStackTrace()
                return addressList
            }
        }


        /**
         * Checks the session, builds the input from the model and sends the create mutation. The
         * result arrives later through CreateAddressCallback, not as a return value.
         */
        fun createAddress(address: AddressModel, callback: ApiCallback<AddressModel>) {
            // Starts the response-time timer that CreateAddressCallback.invoke ends. It runs
            // before the token check.
            Analytics2.trackStartTime(Screen.ADDRESS, ApiOperation.ADDRESS_CREATION.key + MetricsEvent.RESPONSE_TIME.key)
            val accessToken: String? = UserSession.getCurrentUser().accessToken
            // An empty token is treated like a missing one. onError runs synchronously and no
            // request is sent.
            if (accessToken == null || accessToken.isEmpty()) {
                callback.onError("Unauthenticated user. Please login and try again")
            } else {
                // Copies the model's fields into the Storefront input. company and countryCode are
                // not sent; only the country text is.
                val input = MailingAddressInput()
                    .setAddress1(address.address1)
                    .setAddress2(address.address2)
                    .setCity(address.city)
                    .setCountry(address.country)
                    .setFirstName(address.firstName)
                    .setLastName(address.lastName)
                    .setPhone(address.phone)
                    .setProvince(address.state)
                    .setZip(address.zipcode.toString())

                // Storefront.mutation runs the lambda to fill in the query. By this point
                // accessToken is known to be non-null and non-empty.
                val mutation: MutationQuery = Storefront.mutation { query: MutationQuery ->
                    addCreateMutation(accessToken, input, query)
                }
                // enqueue sends the request asynchronously and returns at once. The callback
                // object holds the caller's ApiCallback until the reply arrives.
                MyApplicationKt.graphClient().mutateGraph(mutation).enqueue(CreateAddressCallback(callback))
            }
        }

        /**
         * Deletes by the given id. On success the caller gets deletedCustomerAddressId exactly as
         * the API returns it.
         */
        fun deleteAddress(addressID: String, callback: ApiCallback<String>) {
            Analytics2.trackStartTime(Screen.ADDRESS, ApiOperation.ADDRESS_DELETE.key + MetricsEvent.RESPONSE_TIME.key)
            val accessToken: String? = UserSession.getCurrentUser().accessToken
            // onError runs synchronously and no request is sent. After this check accessToken is
            // smart-cast to non-null for the mutation.
            if (accessToken.isNullOrEmpty()) {
                callback.onError("Unauthenticated user. Please login and try again")
            } else {
                // addressID goes to the mutation unchanged; addDeleteMutation wraps it in ID.
                val mutation : MutationQuery = Storefront.mutation { query: MutationQuery ->
                    addDeleteMutation(addressID, accessToken, query)
                }
                MyApplicationKt.graphClient().mutateGraph(mutation).enqueue(DeleteAddressCallback(callback))
            }
        }

        /**
         * Same flow as createAddress, but it sends customerAddressUpdate with address.addressID as
         * the target and reports through UpdateAddressCallback.
         */
        fun updateAddress(address: AddressModel, callback: ApiCallback<AddressModel>) {
            Analytics2.trackStartTime(Screen.ADDRESS, ApiOperation.ADDRESS_UPDATE.key + MetricsEvent.RESPONSE_TIME.key)
            val accessToken: String? = UserSession.getCurrentUser().accessToken
            // Same check as deleteAddress: a null or empty token stops here, onError runs
            // synchronously and nothing is sent.
            if (accessToken.isNullOrEmpty()) {
                callback.onError("Unauthenticated user. Please login and try again")
            } else {
                // The input is built from the same model fields as in createAddress, not only from
                // those that changed.
                val input = MailingAddressInput()
                    .setAddress1(address.address1)
                    .setAddress2(address.address2)
                    .setCity(address.city)
                    .setCountry(address.country)
                    .setFirstName(address.firstName)
                    .setLastName(address.lastName)
                    .setPhone(address.phone)
                    .setProvince(address.state)
                    .setZip(address.zipcode.toString())

                val mutation: MutationQuery = Storefront.mutation { query: MutationQuery ->
                    addUpdateMutation(accessToken, address, input, query)
                }
                // Reply handling, including AddressEvents.onAddressChanged on success, happens in
                // UpdateAddressCallback.
                MyApplicationKt.graphClient().mutateGraph(mutation).enqueue(UpdateAddressCallback(callback))
            }

        }

        //===========================================================================================


    }


}
