// Stand-in for the Shopify Storefront SDK's schema classes (not served): only the builders, inputs and
// response types that the app calls. Builders record each operation with its arguments for
// CustomerStore; selection sets are accepted and not interpreted.
package com.shopify.buy3;

import com.shopify.graphql.support.ID;

import java.util.ArrayList;
import java.util.List;

public final class Storefront {
    public interface Definition<Q> {
        void define(Q query);
    }

    public static MutationQuery mutation(Definition<MutationQuery> definition) {
        MutationQuery query = new MutationQuery();
        definition.define(query);
        return query;
    }

    public static QueryRootQuery query(Definition<QueryRootQuery> definition) {
        QueryRootQuery query = new QueryRootQuery();
        definition.define(query);
        return query;
    }

    static final class Operation {
        final String name;
        final Object[] args;

        Operation(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }
    }

    public abstract static class OperationQuery<T> {
        final List<Operation> operations = new ArrayList<>();

        @SuppressWarnings("unchecked")
        <S> T record(S selection, Definition<S> definition, String name, Object... args) {
            definition.define(selection);
            operations.add(new Operation(name, args));
            return (T) this;
        }
    }

    public static final class MutationQuery extends OperationQuery<MutationQuery> {
        public MutationQuery customerCreate(CustomerCreateInput input, Definition<CustomerCreatePayloadQuery> d) {
            return record(new CustomerCreatePayloadQuery(), d, "customerCreate", input);
        }

        public MutationQuery customerAccessTokenCreate(CustomerAccessTokenCreateInput input, Definition<CustomerAccessTokenCreatePayloadQuery> d) {
            return record(new CustomerAccessTokenCreatePayloadQuery(), d, "customerAccessTokenCreate", input);
        }

        public MutationQuery customerAccessTokenCreateWithMultipass(String multipassToken, Definition<CustomerAccessTokenCreateWithMultipassPayloadQuery> d) {
            return record(new CustomerAccessTokenCreateWithMultipassPayloadQuery(), d, "customerAccessTokenCreateWithMultipass", multipassToken);
        }

        public MutationQuery customerRecover(String email, Definition<CustomerRecoverPayloadQuery> d) {
            return record(new CustomerRecoverPayloadQuery(), d, "customerRecover", email);
        }

        public MutationQuery customerAddressCreate(String customerAccessToken, MailingAddressInput address, Definition<CustomerAddressCreatePayloadQuery> d) {
            return record(new CustomerAddressCreatePayloadQuery(), d, "customerAddressCreate", customerAccessToken, address);
        }

        public MutationQuery customerAddressUpdate(String customerAccessToken, ID id, MailingAddressInput address, Definition<CustomerAddressUpdatePayloadQuery> d) {
            return record(new CustomerAddressUpdatePayloadQuery(), d, "customerAddressUpdate", customerAccessToken, id, address);
        }

        public MutationQuery customerAddressDelete(ID id, String customerAccessToken, Definition<CustomerAddressDeletePayloadQuery> d) {
            return record(new CustomerAddressDeletePayloadQuery(), d, "customerAddressDelete", customerAccessToken, id);
        }
    }

    public static final class QueryRootQuery extends OperationQuery<QueryRootQuery> {
        public QueryRootQuery customer(String customerAccessToken, Definition<CustomerQuery> d) {
            CustomerQuery selection = new CustomerQuery();
            return record(selection, d, "customer", customerAccessToken, selection);
        }
    }

    // Selections

    public static final class CustomerQuery {
        /**
         * With no first argument every address is returned, whereas the Storefront API rejects an
         * addresses connection requested without first or last.
         */
        int addressesFirst = Integer.MAX_VALUE;

        public final class AddressesArguments {
            public AddressesArguments first(Integer first) {
                addressesFirst = first;
                return this;
            }
        }

        public CustomerQuery firstName() { return this; }
        public CustomerQuery lastName() { return this; }
        public CustomerQuery email() { return this; }
        public CustomerQuery phone() { return this; }
        public CustomerQuery id() { return this; }
        public CustomerQuery tags() { return this; }

        public CustomerQuery defaultAddress(Definition<MailingAddressQuery> d) {
            d.define(new MailingAddressQuery());
            return this;
        }

        public CustomerQuery addresses(Definition<AddressesArguments> args, Definition<MailingAddressConnectionQuery> d) {
            args.define(new AddressesArguments());
            d.define(new MailingAddressConnectionQuery());
            return this;
        }
    }

    public static final class MailingAddressQuery {
        public MailingAddressQuery firstName() { return this; }
        public MailingAddressQuery lastName() { return this; }
        public MailingAddressQuery address1() { return this; }
        public MailingAddressQuery address2() { return this; }
        public MailingAddressQuery city() { return this; }
        public MailingAddressQuery province() { return this; }
        public MailingAddressQuery country() { return this; }
        public MailingAddressQuery countryCodeV2() { return this; }
        public MailingAddressQuery zip() { return this; }
        public MailingAddressQuery phone() { return this; }
        /**
         * name is accepted, but the MailingAddress built here has no field to carry it, unlike the
         * Storefront type, where it holds the full name.
         */
        public MailingAddressQuery name() { return this; }
    }

    public static final class MailingAddressConnectionQuery {
        public MailingAddressConnectionQuery edges(Definition<MailingAddressEdgeQuery> d) {
            d.define(new MailingAddressEdgeQuery());
            return this;
        }
    }

    public static final class MailingAddressEdgeQuery {
        public MailingAddressEdgeQuery node(Definition<MailingAddressQuery> d) {
            d.define(new MailingAddressQuery());
            return this;
        }
    }

    public static final class CustomerAccessTokenQuery {
        public CustomerAccessTokenQuery accessToken() { return this; }
        /**
         * expiresAt is accepted, but CustomerAccessToken below holds only the token string, unlike
         * the Storefront type, which also gives its expiry time.
         */
        public CustomerAccessTokenQuery expiresAt() { return this; }
    }

    public static final class CustomerUserErrorQuery {
        /**
         * field is accepted, but CustomerUserError below keeps only a message, while the
         * Storefront type also gives the field path and an error code.
         */
        public CustomerUserErrorQuery field() { return this; }
        public CustomerUserErrorQuery message() { return this; }
    }

    public abstract static class PayloadQuery<T> {
        @SuppressWarnings("unchecked")
        public T customerUserErrors(Definition<CustomerUserErrorQuery> d) {
            d.define(new CustomerUserErrorQuery());
            return (T) this;
        }
    }

    public abstract static class TokenPayloadQuery<T> extends PayloadQuery<T> {
        @SuppressWarnings("unchecked")
        public T customerAccessToken(Definition<CustomerAccessTokenQuery> d) {
            d.define(new CustomerAccessTokenQuery());
            return (T) this;
        }
    }

    public abstract static class AddressPayloadQuery<T> extends PayloadQuery<T> {
        @SuppressWarnings("unchecked")
        public T customerAddress(Definition<MailingAddressQuery> d) {
            d.define(new MailingAddressQuery());
            return (T) this;
        }
    }

    public static final class CustomerAccessTokenCreatePayloadQuery extends TokenPayloadQuery<CustomerAccessTokenCreatePayloadQuery> {}
    public static final class CustomerAccessTokenCreateWithMultipassPayloadQuery extends TokenPayloadQuery<CustomerAccessTokenCreateWithMultipassPayloadQuery> {}
    public static final class CustomerRecoverPayloadQuery extends PayloadQuery<CustomerRecoverPayloadQuery> {}
    public static final class CustomerAddressCreatePayloadQuery extends AddressPayloadQuery<CustomerAddressCreatePayloadQuery> {}
    public static final class CustomerAddressUpdatePayloadQuery extends AddressPayloadQuery<CustomerAddressUpdatePayloadQuery> {}

    public static final class CustomerCreatePayloadQuery extends PayloadQuery<CustomerCreatePayloadQuery> {
        public CustomerCreatePayloadQuery customer(Definition<CustomerQuery> d) {
            d.define(new CustomerQuery());
            return this;
        }
    }

    public static final class CustomerAddressDeletePayloadQuery extends PayloadQuery<CustomerAddressDeletePayloadQuery> {
        public CustomerAddressDeletePayloadQuery deletedCustomerAddressId() { return this; }
    }

    // Inputs

    public static final class CustomerAccessTokenCreateInput {
        final String email;
        final String password;

        public CustomerAccessTokenCreateInput(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    public static final class CustomerCreateInput {
        final String email;
        final String password;
        String firstName, lastName, phone;
        Boolean acceptsMarketing;

        public CustomerCreateInput(String email, String password) {
            this.email = email;
            this.password = password;
        }

        public CustomerCreateInput setFirstName(String firstName) { this.firstName = firstName; return this; }
        public CustomerCreateInput setLastName(String lastName) { this.lastName = lastName; return this; }
        public CustomerCreateInput setPhone(String phone) { this.phone = phone; return this; }
        public CustomerCreateInput setAcceptsMarketing(Boolean acceptsMarketing) { this.acceptsMarketing = acceptsMarketing; return this; }
    }

    public static final class MailingAddressInput {
        String address1, address2, city, country, firstName, lastName, phone, province, zip;

        public MailingAddressInput setAddress1(String address1) { this.address1 = address1; return this; }
        public MailingAddressInput setAddress2(String address2) { this.address2 = address2; return this; }
        public MailingAddressInput setCity(String city) { this.city = city; return this; }
        public MailingAddressInput setCountry(String country) { this.country = country; return this; }
        public MailingAddressInput setFirstName(String firstName) { this.firstName = firstName; return this; }
        public MailingAddressInput setLastName(String lastName) { this.lastName = lastName; return this; }
        public MailingAddressInput setPhone(String phone) { this.phone = phone; return this; }
        public MailingAddressInput setProvince(String province) { this.province = province; return this; }
        public MailingAddressInput setZip(String zip) { this.zip = zip; return this; }
    }

    // Responses

    public static final class Mutation {
        public Payload customerCreate, customerAccessTokenCreate, customerAccessTokenCreateWithMultipass,
                customerRecover, customerAddressCreate, customerAddressUpdate, customerAddressDelete;
    }

    public static final class QueryRoot {
        public Customer customer;
    }

    /**
     * One payload type serves every mutation here, while the SDK has a payload class per mutation
     * such as CustomerCreatePayload; which fields are filled depends on the operation
     * CustomerStore answered.
     */
    public static final class Payload {
        public List<CustomerUserError> customerUserErrors = new ArrayList<>();
        public CustomerAccessToken customerAccessToken;
        public Customer customer;
        public MailingAddress customerAddress;
        public String deletedCustomerAddressId;
    }

    public static final class CustomerUserError {
        public final String message;

        CustomerUserError(String message) {
            this.message = message;
        }
    }

    public static final class CustomerAccessToken {
        public final String accessToken;

        CustomerAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    /**
     * Responses here expose public fields, where the SDK's response classes offer getters such as
     * getFirstName.
     */
    public static final class Customer {
        public ID id;
        public String email, firstName, lastName, phone;
        public List<String> tags;
        public MailingAddress defaultAddress;
        public MailingAddressConnection addresses;
    }

    /**
     * Edges carry no cursor and the connection has no pageInfo, both of which the Storefront
     * connection types provide, so paging past the first batch is not possible here.
     */
    public static final class MailingAddressConnection {
        public final List<MailingAddressEdge> edges = new ArrayList<>();
    }

    public static final class MailingAddressEdge {
        public final MailingAddress node;

        MailingAddressEdge(MailingAddress node) {
            this.node = node;
        }
    }

    public static final class MailingAddress {
        public ID id;
        public String firstName, lastName, address1, address2, city, province, country, countryCodeV2, zip, phone;
    }
}
