/*
 * A frame layout that, once given a positive ratio, takes the parent's width and sets its height
 * to that width times the ratio.
 */
package com.qualaro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

// Height = width * aspect ratio (0: as measured).
class CustomFrameLayoutAspectRatio @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var aspectRatio = 0f

    fun setAspectRatio(ratio: Float) {
        aspectRatio = ratio
        // Asks for a new layout pass so the new ratio takes effect at the next measure.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A zero or negative ratio, including the initial 0, keeps normal measuring.
        if (aspectRatio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Example: a width of 1080 with a ratio of 0.5 gives a height of 540, and any fraction is
        // truncated. Both specs are EXACTLY, so children measure against that fixed box.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((width * aspectRatio).toInt(), View.MeasureSpec.EXACTLY)
        )
    }
}
