// Stand-in for the WebEngage SDK (not served): only the members the app calls. It keeps what it is told
// (logged-in user, profile, push opt-in, events, screens, received data, registration id) in memory.
package com.webengage.sdk.android

abstract class AbstractWebEngage {
    private val user = User()
    private val analytics = Analytics()
    val received = mutableListOf<Map<String, String>>()
    var registrationId: String? = null
        private set

    fun user() = user

    fun analytics() = analytics

    fun receive(data: Map<String, String>) {
        received += data
    }

    fun setRegistrationID(token: String?) {
        registrationId = token
    }
}

class WebEngage private constructor() : AbstractWebEngage() {
    companion object {
        private val instance = WebEngage()

        @JvmStatic
        fun get(): AbstractWebEngage = instance
    }
}

class User {
    var userId: String? = null
        private set
    var profile: UserProfile? = null
        private set
    var pushOptIn = false
        private set

    fun login(id: String) {
        userId = id
    }

    fun setUserProfile(profile: UserProfile) {
        this.profile = profile
    }

    fun setDevicePushOptIn(optIn: Boolean) {
        pushOptIn = optIn
    }
}

class UserProfile private constructor(val attributes: Map<String, String?>) {
    class Builder {
        private val attributes = LinkedHashMap<String, String?>()

        fun setEmail(email: String?) = apply { attributes["email"] = email }
        fun setFirstName(name: String?) = apply { attributes["firstName"] = name }
        fun setLastName(name: String?) = apply { attributes["lastName"] = name }
        fun setPhoneNumber(phone: String?) = apply { attributes["phone"] = phone }
        fun build() = UserProfile(attributes.toMap())
    }
}

class Analytics {
    val events = mutableListOf<Pair<String, Map<String, Any>>>()
    val screens = mutableListOf<Pair<String, Map<String, Any>?>>()

    fun track(event: String, attributes: Map<String, Any>) {
        // Events are only appended to this list; the WebEngage SDK sends tracked events on to its
        // servers.
        events += event to HashMap(attributes)
    }

    fun screenNavigated(screen: String, data: Map<String, Any>? = null) {
        screens += screen to data?.let { HashMap(it) }
    }
}
