/*
 * Turns touches on a view into swipe callbacks: onTouch feeds each event to a GestureDetector,
 * whose listener judges flings. The callback takes four flags for up, down, left and right, with
 * one set per reported swipe. Only horizontal swipes are reported.
 */
package app.support

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

// Create a custom touch listener to handle swipe gestures
class SwipeTouchListener(
    private val context: Context?,
    private val onSwipe: (up: Boolean, down: Boolean, left: Boolean, right: Boolean) -> Unit,
) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, SwipeGestureListener(onSwipe))

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    // Custom gesture detector for handling swipe gestures
    private class SwipeGestureListener(
        private val onSwipe: (Boolean, Boolean, Boolean, Boolean) -> Unit,
    ) : GestureDetector.SimpleOnGestureListener() {

        companion object {
            private const val SWIPE_THRESHOLD = 100
            private const val SWIPE_VELOCITY_THRESHOLD = 100
        }

        /**
         * Returning true makes onTouch consume the down event, so the view keeps receiving the
         * move and up events that produce a fling.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float,
        ): Boolean {
            if (e1 == null) return false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x

                // A fling counts only if it is mostly horizontal, longer than 100 px and faster
                // than 100 px/s; for example, dx -150 and dy 40 at -800 px/s reports left.
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipe(false, false, false, true) // Swipe right
                        } else {
                            onSwipe(false, false, true, false) // Swipe left
                        }
                        return true
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return false
        }
    }
}
