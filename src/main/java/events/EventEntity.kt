/*
 * One stored event row. An id of 0 lets Room assign one, and createdAt defaults to the creation
 * time in milliseconds.
 */
package events

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "events")
data class EventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val event: String,
    val createdAt: Long = System.currentTimeMillis()
)
