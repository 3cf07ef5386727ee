/*
 * A small-style star rating bar that users cannot change, with five stars and steps of a tenth of
 * a star.
 */
package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar

// Read-only star rating.
class CustomRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatRatingBar(context, attrs, android.R.attr.ratingBarStyleSmall) {
    init {
        numStars = 5
        // Scores are shown to a tenth of a star.
        stepSize = 0.1f
        setIsIndicator(true)
    }

    fun setScore(score: Float) {
        rating = score
    }
}
