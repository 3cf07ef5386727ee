/*
 * Checks that CountdownTimer counts milliseconds down to a target given as epoch seconds in
 * strings, preferring the second string when it is non-empty, and returns 0 when neither string
 * gives a future time.
 */
package app.support

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CountdownTimerTest {
    private val now get() = System.currentTimeMillis() / 1000

    /**
     * Allows three seconds of slack, because the timer reads the clock separately from the test.
     */
    private fun assertAbout(expectedSeconds: Long, millis: Long) =
        assertTrue("$millis", Math.abs(millis - expectedSeconds * 1000) < 3000)

    @Test
    fun countsDownToTheResolvedTime() {
        val timer = CountdownTimer()
        assertAbout(3600, timer.getCountdownMillis(null, (now + 3600).toString()))
        assertAbout(3600, timer.getCountdownMillis("", (now + 3600).toString()))
        assertAbout(600, timer.getCountdownMillis((now + 600).toString(), ""))
        assertAbout(7200, timer.getCountdownMillis((now + 600).toString(), (now + 7200).toString()))
        assertEquals(0L, timer.getCountdownMillis(null, null))
        assertEquals(0L, timer.getCountdownMillis("", ""))
        assertEquals(0L, timer.getCountdownMillis((now - 600).toString(), null))
        assertTrue(timer.isInFuture(now + 60))
        assertFalse(timer.isInFuture(now - 60))
    }
}
