/*
 * Lists the API operations the app names, each paired with the string key used to identify it.
 */
package app.constants

enum class ApiOperation(val key: String) {
    CHECKOUT_CREATION("checkoutCreate"), CHECKOUT_UPDATE("checkoutUpdate"), WEB_CHECKOUT_CREATION("webCheckoutCreate"),
    WEB_CHECKOUT_UPDATE("webCheckoutUpdate"), LOGIN("login"), REGISTER("register"), RESET_PASSWORD("resetPassword"),
    ADDRESS_CREATION("addressCreate"), ADDRESS_UPDATE("addressUpdate"), ADDRESS_DELETE("addressDelete")

}
