/*
 * Room access to the events table: insert one row, read rows with the lowest ids first up to a
 * limit, and delete rows by id. Every call suspends.
 */
package events

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface EventDao {
    @Insert
    suspend fun insert(event: EventEntity): Long

    @Query("SELECT * FROM events ORDER BY id LIMIT :limit")
    suspend fun getEvents(limit: Int): List<EventEntity>

    @Query("DELETE FROM events WHERE id IN (:ids)")
    suspend fun delete(ids: List<Long>)
}
