/*
 * Loads images with Glide and can tie its height to its width: loadImage stores a ratio that
 * onMeasure applies after the normal measure.
 */
package com.qualaro.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

// Image view that loads its picture from a URL through Glide.
class QualaroImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /**
     * 0 or below leaves measuring to the superclass; loadUrl keeps whatever ratio was last set.
     */
    private var aspectRatio = 0f

    fun loadUrl(url: String?) {
        Glide.with(this).load(url).into(this)
    }

    // centerCrop: fill the view; aspectRatio > 0: height = width * aspectRatio.
    fun loadImage(url: String?, options: RequestOptions, centerCrop: Boolean, aspectRatio: Float) {
        this.aspectRatio = aspectRatio
        Glide.with(this).load(url).apply(if (centerCrop) options.centerCrop() else options).into(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: width 400 and ratio 1.5 give height 600; any fraction is dropped by toInt.
        if (aspectRatio > 0f) setMeasuredDimension(measuredWidth, (measuredWidth * aspectRatio).toInt())
    }
}
