/*
 * Computes the milliseconds left until a widget's end moment from two optional strings holding
 * epoch seconds. getCountdownMillis picks one end time with resolveEndTime, then measures it
 * against the current clock. toDate turns seconds into a Date by multiplying by 1000. The latest
 * result is kept in remainingMillis.
 */
package app.support

import java.time.Duration
import java.time.Instant
import java.util.Date
import kotlin.math.max

class CountdownTimer {

    private var remainingMillis = 0L
    fun getCountdownMillis(
        widgetStarttime: String?,
        widgetEndTime: String?,
    ): Long {
        // Missing or unparseable timestamps give 0, which is also stored as the remaining time.
        val endTime = resolveEndTime(widgetStarttime, widgetEndTime) ?: return 0L.also { remainingMillis = it }
        // When the end value came from the end string, the signed difference is returned, and it
        // turns negative once that moment has passed.
        remainingMillis = when {
            // The start value was chosen here, either alone or because it is not before the end. A
            // passed moment returns 0 without updating remainingMillis.
            endTime == (widgetStarttime?.toLongOrNull() ?: 0L) -> {
                if (Date(System.currentTimeMillis()).after(toDate(endTime))) return 0L
                millisUntilEndTime(endTime)
            }
            else -> millisUntilTime(endTime)
        }
        return remainingMillis
    }

    // Uses whichever timestamp is set, or the later one when both are set
    private fun resolveEndTime(widgetStarttime: String?, widgetEndTime: String?): Long? {
        return if (widgetStarttime.isNullOrEmpty() && !widgetEndTime.isNullOrEmpty()) {
            widgetEndTime.toLong()
        } else if (widgetEndTime.isNullOrEmpty() && !widgetStarttime.isNullOrEmpty()) {
            widgetStarttime.toLong()
        } else {
            // When both are set the later value wins, so start 1700 and end 1800 give 1800; a
            // non-numeric start gives null.
            widgetStarttime?.toLongOrNull()?.let { s -> widgetEndTime?.let { max(s, it.toLong()) } }
        }
    }

    /** Returns true if a timestamp is in the future */
    fun isInFuture(time: Long): Boolean {
        val possibleDate = toDate(time)
        val now = Date(System.currentTimeMillis())
        return possibleDate?.after(now) == true
    }

    private fun millisUntilTime(time: Long): Long {
        val now = Date(System.currentTimeMillis()).toInstant()
        val timeInstant = toDate(time)?.toInstant()
        return Duration.between(now, timeInstant).toMillis()
    }

    // Distance between now and the given time, measured from the earlier to the later one
    private fun millisUntilEndTime(time: Long): Long {
        val later = toDate(time)?.toInstant()?.let { maxOf(Date(System.currentTimeMillis()).toInstant(), it) }
        val earlier = toDate(time)?.toInstant()?.let { minOf(Date(System.currentTimeMillis()).toInstant(), it) }
        return Duration.between(earlier, later).toMillis()
    }

    private fun toDate(time: Long?): Date? {
        return time?.let { Date(it * 1_000L) }
    }
}
