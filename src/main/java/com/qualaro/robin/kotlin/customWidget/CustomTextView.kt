/*
 * A text view that replaces its typeface when it is constructed: the app's bold face if the
 * typeface from XML is bold, otherwise the app's default face.
 */
package com.qualaro.robin.kotlin.customWidget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.qualaro.model.AppConstants

class CustomTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        // Runs after the superclass constructor has applied the XML attributes, so a bold text
        // style is already visible here.
        typeface = if (typeface?.isBold == true) AppConstants.TYPEFACE_BOLD else AppConstants.TYPEFACE_DEFAULT
    }
}
