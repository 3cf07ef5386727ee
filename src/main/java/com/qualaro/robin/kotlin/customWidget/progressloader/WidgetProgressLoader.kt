/*
 * Custom ConstraintLayout that inflates its loader layout into itself at construction and lets
 * callers switch the loader between shown and hidden with one boolean.
 */
package com.qualaro.robin.kotlin.customWidget.progressloader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.theranchypeachnew.R
import databinding.ProgressLoaderBinding

/*
* custom loader view group
* */

class WidgetProgressLoader(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    /**
     * Inflated with attachToParent true, so the loader layout is already this view's child once
     * construction ends.
     */
    private var binding: ProgressLoaderBinding =
        ProgressLoaderBinding.inflate(LayoutInflater.from(context), this, true)
    private var iconAnimation: Animation = AnimationUtils.loadAnimation(context, R.anim.icon_rotate)


    /**
     * True calls show on the loader and false calls hide; nothing else changes.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.loader.show()
        } else {
            binding.loader.hide()
        }
    }
}
