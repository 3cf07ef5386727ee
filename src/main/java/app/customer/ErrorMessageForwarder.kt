/*
 * Wraps each error message in a Throwable and passes it to onError.
 */
package app.customer

internal class ErrorMessageForwarder constructor(
    private val onError: (Throwable) -> Unit,
) : (String) -> Unit {
    override operator fun invoke(message: String) {
        onError(Throwable(message))
    }
}
