/*
 * A check box that always uses the app's default typeface, replacing any typeface set in XML, bold
 * included.
 */
package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.qualaro.model.AppConstants

class FontCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatCheckBox(context, attrs) {
    init {
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}
