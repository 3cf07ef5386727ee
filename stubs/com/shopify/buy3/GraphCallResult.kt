// Stand-in for the Shopify Storefront SDK's GraphCallResult (not served): an answer, or the failure to get one.
package com.shopify.buy3

sealed class GraphCallResult<T> {
    class Success<T>(val response: GraphResponse<T>) : GraphCallResult<T>()
    class Failure<T>(val error: Exception) : GraphCallResult<T>()
}
