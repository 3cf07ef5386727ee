/*
 * User email and customer ID for AnalyticsSetup.addUserInfo, both empty by default.
 */
package analytics

data class GenericInfo(
    val email: String = "",
    val customerId: String = ""
)
