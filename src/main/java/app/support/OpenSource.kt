/*
 * Enumerates three open sources: push, deep link and direct.
 */
package app.support

enum class OpenSource {
    PUSH,
    DEEPLINK,
    DIRECT
}
