package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.qualaro.model.AppConstants

// Text in the app's typeface (bold text keeps the bold face).
class FontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        typeface = if (typeface?.isBold == true) AppConstants.TYPEFACE_BOLD else AppConstants.TYPEFACE_DEFAULT
    }
}
