/*
 * Stores millisecond timestamps in a Preferences DataStore file named eventData, keyed by the
 * strings Analytics2 composes, so a duration's start mark is kept until its end mark arrives. All
 * three suspend functions reach the store through AnalyticsSetup.appContext, which must be
 * initialized first.
 */
package analytics

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

class EventStore {
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "eventData")

    suspend fun addEventData(event: Pair<String, Long>) {
        AnalyticsSetup.appContext.dataStore.edit { eventData ->
            eventData[longPreferencesKey(event.first)] = event.second
        }
    }

    suspend fun deleteDuration(
        startTimeKey: String,
        endTimeKey: String
    ): Preferences {
        // Returns the preferences after both removals; removing a key that is absent leaves the
        // store unchanged.
        return AnalyticsSetup.appContext.dataStore.edit { eventData ->
            eventData.remove(longPreferencesKey(startTimeKey))
            eventData.remove(longPreferencesKey(endTimeKey))
        }
    }

    suspend fun getEventData(): Preferences {
        // Takes one snapshot of the current data and does not follow later changes.
        return AnalyticsSetup.appContext.dataStore.data.first()
    }
}
