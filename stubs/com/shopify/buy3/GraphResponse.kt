// Stand-in for the Shopify Storefront SDK's GraphResponse (not served): the data and the GraphQL errors of one answer.
package com.shopify.buy3

import com.shopify.graphql.support.Error

class GraphResponse<T>(val data: T?, val errors: List<Error>) {
    val hasErrors: Boolean get() = errors.isNotEmpty()
}
