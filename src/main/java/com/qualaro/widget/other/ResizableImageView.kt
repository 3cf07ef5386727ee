/*
 * An image view that takes the parent's width and sets its height so the drawable keeps its aspect
 * ratio.
 */
package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

// Full width, height from the image's aspect ratio.
class ResizableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        // With no drawable, or one without an intrinsic width such as a plain colour, normal
        // measuring applies, which also avoids dividing by zero.
        if (d == null || d.intrinsicWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Example: a width of 1080 with a 400×300 image gives 1080 * 300 / 400 = 810. Integer
        // division truncates, and the height spec is ignored.
        setMeasuredDimension(width, width * d.intrinsicHeight / d.intrinsicWidth)
    }
}
