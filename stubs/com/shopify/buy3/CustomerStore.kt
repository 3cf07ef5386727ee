// Stand-in for the sign-in service behind the Storefront API: an in-memory customer store that answers the
// operations recorded by Storefront's query builders (customers, access tokens, password recovery, addresses).
package com.shopify.buy3

import android.util.Base64
import com.shopify.buy3.Storefront.CustomerAccessTokenCreateInput
import com.shopify.buy3.Storefront.CustomerCreateInput
import com.shopify.buy3.Storefront.MailingAddress
import com.shopify.buy3.Storefront.MailingAddressInput
import com.shopify.buy3.Storefront.Payload
import com.shopify.graphql.support.Error
import com.shopify.graphql.support.ID
import java.util.Locale
import java.util.UUID

/**
 * Accounts and tokens live only in this process's memory and vanish when it ends, unlike the
 * Storefront API, which keeps customers on the server.
 */
object CustomerStore {
    private const val RECOVER_LIMIT = 3

    private class Account(val id: String, val input: CustomerCreateInput) {
        val addresses = LinkedHashMap<String, MailingAddress>()
        var defaultAddressId: String? = null
    }

    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    private val recoverRequests = HashMap<String, Int>()
    private var lastId = 0

    @Synchronized
    fun mutate(query: Storefront.MutationQuery): GraphResponse<Storefront.Mutation> {
        val data = Storefront.Mutation()
        val errors = ArrayList<Error>()
        for (op in query.operations) {
            val args = op.args
            when (op.name) {
                "customerCreate" -> data.customerCreate = create(args[0] as CustomerCreateInput)
                "customerAccessTokenCreate" -> data.customerAccessTokenCreate = (args[0] as CustomerAccessTokenCreateInput)
                    .let { input -> issueToken(accounts[input.email.lowercase()]?.takeIf { it.input.password == input.password }, "Unidentified customer") }
                "customerAccessTokenCreateWithMultipass" -> data.customerAccessTokenCreateWithMultipass =
                    issueToken(accounts[multipassEmail(args[0] as String)], "Invalid multipass request")
                "customerRecover" -> {
                    val email = (args[0] as String).lowercase()
                    val count = (recoverRequests[email] ?: 0) + 1
                    recoverRequests[email] = count
                    if (count > RECOVER_LIMIT) {
                        errors.add(Error("Resetting password limit exceeded. Please try again later"))
                    } else {
                        data.customerRecover = if (accounts.containsKey(email)) Payload() else failed("Could not find customer")
                    }
                }
                "customerAddressCreate" -> data.customerAddressCreate = withAccount(args[0]) { account ->
                    val address = MailingAddress().apply { id = ID(nextId("MailingAddress")) }
                    fill(address, args[1] as MailingAddressInput)
                    account.addresses[number(address.id)] = address
                    if (account.defaultAddressId == null) account.defaultAddressId = number(address.id)
                    Payload().apply { customerAddress = address }
                }
                "customerAddressUpdate" -> data.customerAddressUpdate = withAddress(args[0], args[1]) { _, address ->
                    fill(address, args[2] as MailingAddressInput)
                    Payload().apply { customerAddress = address }
                }
                "customerAddressDelete" -> data.customerAddressDelete = withAddress(args[0], args[1]) { account, address ->
                    account.addresses.remove(number(address.id))
                    if (account.defaultAddressId == number(address.id)) account.defaultAddressId = account.addresses.keys.firstOrNull()
                    Payload().apply { deletedCustomerAddressId = address.id.toString() }
                }
            }
        }
        return GraphResponse(data, errors)
    }

    @Synchronized
    fun query(query: Storefront.QueryRootQuery): GraphResponse<Storefront.QueryRoot> {
        val data = Storefront.QueryRoot()
        for (op in query.operations) {
            if (op.name == "customer") {
                data.customer = tokens[op.args[0]]?.let { toCustomer(it, (op.args[1] as Storefront.CustomerQuery).addressesFirst) }
            }
        }
        return GraphResponse(data, emptyList())
    }

    private fun create(input: CustomerCreateInput): Payload {
        if (accounts.containsKey(input.email.lowercase())) return failed("Email has already been taken")
        val account = Account(nextId("Customer"), input)
        accounts[input.email.lowercase()] = account
        return Payload().apply { customer = toCustomer(account, 0) }
    }

    private fun issueToken(account: Account?, error: String): Payload {
        account ?: return failed(error)
        // Tokens issued here never expire and carry no expiry time, whereas Storefront customer
        // access tokens come with an expiresAt time.
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = account
        return Payload().apply { customerAccessToken = Storefront.CustomerAccessToken(token) }
    }

    // A multipass token here stands for the customer's email, Base64-encoded.
    private fun multipassEmail(token: String): String? =
        try { String(Base64.decode(token, Base64.URL_SAFE)).lowercase() } catch (e: IllegalArgumentException) { null }

    private fun withAccount(token: Any?, answer: (Account) -> Payload): Payload =
        tokens[token]?.let(answer) ?: failed("Customer access token is invalid")

    private fun withAddress(token: Any?, id: Any?, answer: (Account, MailingAddress) -> Payload): Payload =
        withAccount(token) { account -> account.addresses[number(id)]?.let { answer(account, it) } ?: failed("Address does not exist") }

    private fun fill(address: MailingAddress, input: MailingAddressInput) {
        address.firstName = input.firstName
        address.lastName = input.lastName
        address.address1 = input.address1
        address.address2 = input.address2
        address.city = input.city
        address.province = input.province
        address.country = input.country
        address.countryCodeV2 = Locale.getISOCountries().firstOrNull {
            it.equals(input.country, true) || Locale("", it).getDisplayCountry(Locale.ENGLISH).equals(input.country, true)
        }
        address.zip = input.zip
        address.phone = input.phone
    }

    private fun toCustomer(account: Account, firstAddresses: Int) = Storefront.Customer().apply {
        id = ID(account.id)
        email = account.input.email
        firstName = account.input.firstName
        lastName = account.input.lastName
        phone = account.input.phone
        tags = ArrayList()
        defaultAddress = account.addresses[account.defaultAddressId]
        addresses = Storefront.MailingAddressConnection()
        account.addresses.values.take(firstAddresses).forEach { addresses.edges.add(Storefront.MailingAddressEdge(it)) }
    }

    private fun failed(message: String) = Payload().apply { customerUserErrors.add(Storefront.CustomerUserError(message)) }

    // An address is found by its gid or by the number that ends it.
    private fun number(id: Any?) = id.toString().substringAfterLast('/')

    private fun nextId(type: String) = "gid://shopify/$type/${++lastId}"
}
