package helpers

import analytics.AnalyticsSetup
import app.support.SessionStore
import com.qualaro.model.UserSession
import java.util.UUID

object SessionTracker {

    // Starts a new session for the signed-in user: its key goes to SessionStore and to the analytics attributes.
    fun startSession() {
        val sessionId = UUID.randomUUID().toString()
        SessionStore.sessionKey = sessionId
        SessionStore.sessionUserId = UserSession.getCurrentUser().id
        AnalyticsSetup.setSessionId(sessionId)
    }
}
