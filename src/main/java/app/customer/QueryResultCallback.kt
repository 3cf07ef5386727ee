/*
 * Routes a GraphCallResult to one of two callbacks: a success passes its query response to
 * onSuccess, a failure passes its error's message to onError.
 */
package app.customer

import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront

class QueryResultCallback constructor(
    private val onSuccess: (GraphResponse<Storefront.QueryRoot>) -> Unit,
    private val onError: (String) -> Unit,
) : (GraphCallResult<out Storefront.QueryRoot>) -> Unit {

    override operator fun invoke(result: GraphCallResult<out Storefront.QueryRoot>) {
        if (result is GraphCallResult.Success) {
            val response =
                (result as GraphCallResult.Success<Storefront.QueryRoot>).response
            onSuccess(response)
        } else if (result is GraphCallResult.Failure) {
            // A failure whose error has no message throws here instead of reaching onError.
            val message = result.error.message!!
            onError(message)
        }
    }
}
