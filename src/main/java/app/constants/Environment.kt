/*
 * Names the two server environments, staging and production, each with its string key.
 */
package app.constants

enum class Environment(val key: String) {
    STAGING("staging"), PRODUCTION("production")
}
