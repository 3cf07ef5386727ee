/*
 * Builds Storefront GraphQL mutation and query objects for sign-in, multipass sign-in, sign-up,
 * password recovery, address deletion and loading the signed-in customer's profile. Each public
 * builder passes a lambda to mutation or query. The private helpers fill in the selection set by
 * calling field methods on the query objects the SDK hands them, and each call adds that field to
 * the request, so nothing is sent from here. Sign-in takes two steps: the token-create or
 * multipass mutation result is passed back into buildCustomerQueryFromLogin or
 * buildCustomerQueryFromMultipass, which read the new token and build the customer query. Every
 * mutation also selects customerUserErrors with field and message.
 */
package app.customer

import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront.CustomerAccessToken
import com.shopify.buy3.Storefront.CustomerAccessTokenCreateInput
import com.shopify.buy3.Storefront.CustomerAccessTokenCreatePayloadQuery
import com.shopify.buy3.Storefront.CustomerAccessTokenCreateWithMultipassPayloadQuery
import com.shopify.buy3.Storefront.CustomerAccessTokenQuery
import com.shopify.buy3.Storefront.CustomerAddressDeletePayloadQuery
import com.shopify.buy3.Storefront.CustomerCreateInput
import com.shopify.buy3.Storefront.CustomerCreatePayloadQuery
import com.shopify.buy3.Storefront.CustomerQuery
import com.shopify.buy3.Storefront.CustomerRecoverPayloadQuery
import com.shopify.buy3.Storefront.CustomerUserErrorQuery
import com.shopify.buy3.Storefront.MailingAddressConnectionQuery
import com.shopify.buy3.Storefront.MailingAddressEdgeQuery
import com.shopify.buy3.Storefront.MailingAddressQuery
import com.shopify.buy3.Storefront.Mutation
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.QueryRootQuery
import com.shopify.buy3.Storefront.mutation
import com.shopify.buy3.Storefront.query
import com.shopify.graphql.support.ID
import com.qualaro.model.AppConfig
import com.qualaro.model.UserSession

/**
 * [StorefrontQueries] is responsible for meta related to customer and storefront
 * operations.
 */
class StorefrontQueries {
    companion object StorefrontQueryBuilder {

        /**
         * Reads the token from the current user in UserSession. A null or empty token invokes
         * onErrorReturn, but execution then continues, and a mutation carrying that same token is
         * still returned to the caller.
         */
        fun buildAddressDeleteMutation(
            addressID: String,
            onErrorReturn: (Throwable) -> Unit
        ): MutationQuery {
            val customerAccessToken = UserSession.getCurrentUser().accessToken
            if (customerAccessToken.isNullOrEmpty()) {
                onErrorReturn(
                    Throwable("Unauthenticated user. Please login and try again")
                )
            }
            return mutation {
                applyAddressDelete(addressID, customerAccessToken, it)
            }
        }

        /**
         * Selects the new token, its expiry and any user errors. Pass the response to
         * buildCustomerQueryFromLogin to load the profile.
         */
        fun buildTokenCreateMutation(email: String, password: String): MutationQuery {
            val customerCredentialInput = CustomerAccessTokenCreateInput(
                email,
                password
            )
            return mutation { applyTokenCreate(customerCredentialInput,it) }
        }

        /**
         * result.data must be non-null, or this throws. A missing customerAccessToken, as when the
         * credentials were rejected, is caught inside buildCustomerTokenQuery, so the returned
         * query then selects no customer field.
         */
        fun buildCustomerQueryFromLogin(result: GraphResponse<Mutation>): QueryRootQuery {
            val newToken =
                result.data!!.customerAccessTokenCreate.customerAccessToken
            return query {
                buildCustomerTokenQuery(
                    newToken,
                    it
                )
            }
        }

        /**
         * Follows the same flow as buildCustomerQueryFromLogin but reads the multipass payload.
         * data must be non-null, and a null token leaves the query without a customer field.
         */
        fun buildCustomerQueryFromMultipass(result: GraphResponse<Mutation>): QueryRootQuery {
            val newToken = result.data!!.customerAccessTokenCreateWithMultipass.customerAccessToken
            return query {
                buildCustomerFromTokenQuery(newToken,it)
            }
        }

        /**
         * An empty phone leaves phone unset rather than sending an empty string. In both branches
         * the customer is opted in to marketing.
         */
        fun buildCreateCustomerMutation(
            firstName: String,
            lastName: String,
            email: String,
            password: String,
            phone: String
        ): MutationQuery {
            // Both branches assign this before the mutation lambda below reads it.
            lateinit var customerInput: CustomerCreateInput
            if(phone.isEmpty()) {
                customerInput = CustomerCreateInput(
                    email,
                    password
                ).setFirstName(firstName)
                    .setLastName(lastName)
                    .setAcceptsMarketing(true)
            } else {
                customerInput = CustomerCreateInput(
                    email,
                    password
                ).setFirstName(firstName)
                    .setLastName(lastName)
                    .setPhone(phone)
                    .setAcceptsMarketing(true)
            }

            return mutation { applyCreateMutation(customerInput,it) }
        }

        /**
         * The multipass token is passed on as given. The payload selects the access token, its
         * expiry and user errors.
         */
        fun buildMultipassMutation(multiPassToken: String): MutationQuery {
            return mutation {
                applyMultipassToken(multiPassToken, it)
            }
        }

        /**
         * Only customerUserErrors is selected from the payload, so the response carries no other
         * data.
         */
        fun buildRecoverPasswordMutation(email: String): MutationQuery {
            return mutation {
                applyRecoverMutation(email, it)
            }
        }

        private fun applyAddressDelete(
            addressID: String,
            accessToken: String?,
            mutationQuery: MutationQuery
        ) {
            // The address ID string is wrapped as a GraphQL ID. accessToken can be null or empty
            // here when the unauthenticated callback has already fired.
            mutationQuery.customerAddressDelete(ID(addressID), accessToken) {
                    buildDeleteAddressQuery(
                        it
                    )
                }
        }

        /**
         * Selects the deleted address ID and then the user errors. An exception while building is
         * printed and swallowed, which can leave the selection partly built.
         */
        private fun buildDeleteAddressQuery(
            addressPayloadQuery: CustomerAddressDeletePayloadQuery
        ) {
            try {
                addressPayloadQuery.deletedCustomerAddressId()
                addressPayloadQuery.customerUserErrors() {
                    buildUserErrorQuery(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        /**
         * Asks for the failing field and the message of each user error returned by the delete
         * mutation.
         */
        private fun buildUserErrorQuery(customerUserErrorQuery: CustomerUserErrorQuery) {
            customerUserErrorQuery.field()
            customerUserErrorQuery.message()
        }

        private fun applyMultipassToken(multiPassToken: String, mutationQuery: MutationQuery) {
            mutationQuery.customerAccessTokenCreateWithMultipass(multiPassToken) {
                buildMultipassTokenQuery(it)
            }
        }


        /**
         * customerAccessToken returns the payload query, so customerUserErrors chains onto that
         * same payload.
         */
        private fun buildMultipassTokenQuery(customerPayloadQuery: CustomerAccessTokenCreateWithMultipassPayloadQuery) {
            customerPayloadQuery.customerAccessToken {
                applyMultipassTokenFields(it)
            }.customerUserErrors {
                applyMultipassUserErrors(it)
            }
        }

        /**
         * expiresAt is selected together with the token, so the caller can read when the token
         * lapses.
         */
        private fun applyMultipassTokenFields(customerAccessTokenQuery: CustomerAccessTokenQuery) {
            customerAccessTokenQuery.accessToken()
            customerAccessTokenQuery.expiresAt()
        }
        private fun applyMultipassUserErrors(customerUserErrorQuery: CustomerUserErrorQuery) {
            customerUserErrorQuery.field()
            customerUserErrorQuery.message()
        }

        private fun applyTokenCreate(
            customerCredentialInput: CustomerAccessTokenCreateInput,
            mutationQuery: MutationQuery
        ) {
            mutationQuery.customerAccessTokenCreate(customerCredentialInput) {
                applyTokenCreatePayload(it)
            }
        }

        private fun applyTokenCreatePayload(customerPayloadQuery: CustomerAccessTokenCreatePayloadQuery) {
            customerPayloadQuery.customerAccessToken {
                applyLoginTokenFields(it)
            }
                .customerUserErrors {
                    applyLoginUserErrors(it)
                }
        }

        private fun applyLoginTokenFields(customerAccessTokenQuery: CustomerAccessTokenQuery) {
            customerAccessTokenQuery.accessToken()
            customerAccessTokenQuery.expiresAt()
        }

        private fun applyLoginUserErrors(customerUserErrorQuery: CustomerUserErrorQuery) {
            customerUserErrorQuery.field()
            customerUserErrorQuery.message()
        }

        /**
         * newToken!! throws on a null token. The catch prints the exception and returns, leaving
         * queryRootQuery with no customer selection. A token object whose accessToken is null is
         * skipped the same way, without an exception.
         */
        private fun buildCustomerTokenQuery(
            newToken: CustomerAccessToken?,
            queryRootQuery: QueryRootQuery
        ) {
            try {
                if (newToken!!.accessToken != null) {
                    queryRootQuery.customer(newToken.accessToken) {
                        buildCustomerDetailsQuery(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Selects names, email, phone, id, the default address and the first ten addresses. Tags
         * are added only when AppConfig.customerTagsEnabled is true, so code reading the result
         * must not expect tags otherwise.
         */
        private fun buildCustomerDetailsQuery(customerQuery: CustomerQuery) {
            if (AppConfig.customerTagsEnabled) {
                 customerQuery.firstName()
                .lastName()
                .email()
                .phone()
                .id()
                .tags()
                .defaultAddress {
                    applyDefaultAddress(it)
                }.addresses({
                    applyFirstTenArguments(it)
                }) {
                    applyAddressConnection(it)
                }

            } else {
                customerQuery .firstName()
                    .lastName()
                    .email()
                    .phone()
                    .id()
                    .defaultAddress {
                        applyDefaultAddress(it)
                    }.addresses({
                        applyFirstTenArguments(it)
                    }) {
                        applyAddressConnection(it)
                    }
            }
        }

        /**
         * These fields are selected on defaultAddress whether or not the customer has one set.
         */
        private fun applyDefaultAddress(addressQuery: MailingAddressQuery) {
            addressQuery.firstName()
                .lastName()
                .address1()
                .address2()
                .city()
                .province()
                .country()
                .countryCodeV2()
                .zip()
                .phone()
                .name()
        }

        /**
         * Limits the connection to the first ten addresses. No cursor or page info is selected, so
         * a customer with twelve addresses gets back ten, and the other two cannot be paged to
         * with this query.
         */
        private fun applyFirstTenArguments(argument: CustomerQuery.AddressesArguments) {
            argument.first(10)
        }

        /**
         * Addresses arrive as edges that wrap nodes, so the list of fields sits two levels down,
         * in applyAddressFields.
         */
        private fun applyAddressConnection(addressConnectionQuery: MailingAddressConnectionQuery) {
            addressConnectionQuery.edges {
                applyAddressEdge(it)
            }
        }

        private fun applyAddressEdge(addressEdgeQuery: MailingAddressEdgeQuery) {
            addressEdgeQuery.node {
                applyAddressFields(it)
            }
        }

        /**
         * Uses the same field set as applyDefaultAddress, so entries in the list and the default
         * address have the same shape when parsed.
         */
        private fun applyAddressFields(addressQuery: MailingAddressQuery) {
            addressQuery.firstName()
                .lastName()
                .address1()
                .address2()
                .city()
                .province()
                .country()
                .countryCodeV2()
                .zip()
                .phone()
                .name()
        }

        /**
         * This is the multipass counterpart of buildCustomerTokenQuery, with the same null
         * handling. Its helpers, down to applyAddressNodeFields, select the same fields as the
         * login path, so any change to the profile shape on one path needs the same change on the
         * other.
         */
        private fun buildCustomerFromTokenQuery(
            newToken: CustomerAccessToken?,
            queryRootQuery: QueryRootQuery
        ) {
            try {
                if (newToken!!.accessToken != null) {
                    queryRootQuery.customer(newToken.accessToken) {
                        buildCustomerDetailsFromTokenQuery(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Tag selection follows customerTagsEnabled, just as in buildCustomerDetailsQuery, and
         * addresses are again capped at ten.
         */
        private fun buildCustomerDetailsFromTokenQuery(customerQuery: CustomerQuery) {
            if (AppConfig.customerTagsEnabled) {
                customerQuery .firstName()
                    .lastName()
                    .email()
                    .phone()
                    .id()
                    .tags()
                    .defaultAddress {
                        applyDefaultAddressFields(it)
                    }.addresses({
                        applyFirstTenAddressArguments(it)
                    }) {
                        applyAddressConnectionFields(it)
                    }

            } else {
                customerQuery .firstName()
                    .lastName()
                    .email()
                    .phone()
                    .id()
                    .defaultAddress {
                        applyDefaultAddressFields(it)
                    }.addresses({
                        applyFirstTenAddressArguments(it)
                    }) {
                        applyAddressConnectionFields(it)
                    }
            }
        }

        /**
         * Keeps the same field list as applyDefaultAddress on the login path.
         */
        private fun applyDefaultAddressFields(addressQuery: MailingAddressQuery) {
            addressQuery.firstName()
                .lastName()
                .address1()
                .address2()
                .city()
                .province()
                .country()
                .countryCodeV2()
                .zip()
                .phone()
                .name()
        }

        private fun applyFirstTenAddressArguments(argument: CustomerQuery.AddressesArguments) {
            argument.first(10)
        }

        private fun applyAddressConnectionFields(addressConnectionQuery: MailingAddressConnectionQuery) {
            addressConnectionQuery.edges {
                applyAddressEdgeFields(it)
            }
        }

        private fun applyAddressEdgeFields(addressEdgeQuery: MailingAddressEdgeQuery) {
            addressEdgeQuery.node {
                applyAddressNodeFields(it)
            }
        }

        private fun applyAddressNodeFields(addressQuery: MailingAddressQuery) {
            addressQuery.firstName()
                .lastName()
                .address1()
                .address2()
                .city()
                .province()
                .country()
                .countryCodeV2()
                .zip()
                .phone()
                .name()
        }

        private fun applyRecoverMutation(email: String, mutationQuery: MutationQuery) {
            mutationQuery.customerRecover(email) {
                applyRecoverPayload(it)
            }
        }

        /**
         * customerRecover takes only the email, and only user errors are requested back.
         */
        private fun applyRecoverPayload(customerPayloadQuery: CustomerRecoverPayloadQuery) {
            customerPayloadQuery.customerUserErrors {
                buildRecoverUserErrorQuery(it)
            }
        }

        private fun buildRecoverUserErrorQuery(customerUserErrorQuery: CustomerUserErrorQuery) {
            customerUserErrorQuery.field()
            customerUserErrorQuery.message()
        }

        private fun applyCreateMutation(
            customerInput: CustomerCreateInput,
            mutationQuery: MutationQuery
        ) {
            mutationQuery.customerCreate(customerInput) {
                buildCreateCustomerQuery(it)
            }
        }

        /**
         * Selects the id, email, names and phone of the created customer, plus user errors. No
         * access token is requested here, so creating a customer does not yield a token;
         * buildTokenCreateMutation is the way to obtain one.
         */
        private fun buildCreateCustomerQuery(customerPayloadQuery: CustomerCreatePayloadQuery) {
            customerPayloadQuery.customer {
                buildCustomerIdQuery(it)
            }.customerUserErrors {
                buildCreateUserErrorQuery(it)
            }
        }

        private fun buildCustomerIdQuery(customerQuery: CustomerQuery) {
            customerQuery.id().email().firstName().lastName().phone()
        }

        private fun buildCreateUserErrorQuery(customerUserErrorQuery: CustomerUserErrorQuery) {
            customerUserErrorQuery.field()
            customerUserErrorQuery.message()
        }


    }
}
