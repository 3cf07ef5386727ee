/*
 * Handles the customer-create mutation result by ending the register response-time metric and,
 * when creation succeeds, logging the new customer in with the password held since construction.
 * The login reports through the same onSuccess and onError, so the caller gets its session from
 * the login rather than from this mutation.
 */
package app.customer

import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.theranchypeachnew.R
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.MyApplicationKt
import analytics.Analytics2
import analytics.MetricsEvent
import app.constants.ApiOperation
import app.constants.Screen

class RegisterResultCallback constructor(
    private val password: String,
    private val onSuccess: (UserSession) -> Unit,
    private val onError: (Throwable) -> Unit,
) : (GraphCallResult<out Storefront.Mutation>) -> Unit {

    override operator fun invoke(result: GraphCallResult<out Storefront.Mutation>) {
        Analytics2.trackEndTime(
            Screen.REGISTER,
            ApiOperation.REGISTER.key + MetricsEvent.RESPONSE_TIME.key
        )
        if (result is GraphCallResult.Success) {
            try {
                val success = (result as GraphCallResult.Success<Storefront.Mutation>).response
                val registerData = success.data
                val errors = registerData!!.customerCreate.customerUserErrors
                // Only the first user error's message reaches the caller; the others are dropped.
                if (errors.isNullOrEmpty()) {
                    val email = registerData.customerCreate.customer!!.email
                    // The email comes from the created customer, not from the caller's input.
                    CustomerApi.login(email, password, onSuccess, onError)
                } else {
                    val message = errors[0].message
                    onError(Throwable(message))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A null data or customer lands here and is reported as the generic localized
                // message.
                onError(Throwable(MyApplicationKt.appContext.resources.getString(R.string.generic_error_message)))
            }
        } else if (result is GraphCallResult.Failure) {
            onError(Throwable(MyApplicationKt.appContext.resources.getString(R.string.generic_error_message)))
        }
    }
}
