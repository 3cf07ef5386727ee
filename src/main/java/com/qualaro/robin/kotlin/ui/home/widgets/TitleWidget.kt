/*
 * Custom ConstraintLayout that shows a section title built from a JSON config. updateTitle decides
 * visibility, places the title text horizontally by headerType through a ConstraintSet, then
 * passes the same JSON to setConfigureTitle for text, size, border, color and weight. A separate
 * add-on config can set outer margins through setContainerMargin. The layout is inflated once at
 * construction, and every update reuses the same binding.
 */
package com.qualaro.robin.kotlin.ui.home.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.theranchypeachnew.R
import com.qualaro.model.AppConstants
import app.support.ColorUtils
import org.json.JSONException
import org.json.JSONObject
import utils.ActivityUtils
import utils.toTitleText
import databinding.TitleWidgetBinding

class TitleWidget(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    /**
     * Inflated attached to this view, so binding.container and binding.titleText exist before any
     * update call.
     */
    val binding: TitleWidgetBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.template_title_widget,
            this,
            true
        )

    fun updateTitle(
        title: JSONObject?,
        addOnConfig: JSONObject,
        shouldShowTitle: Boolean
    ) {
        // Visible only when the name is non-empty and the caller allows it; a null title or a
        // missing or "" name gives length 0, so the widget is GONE even when shouldShowTitle is
        // true.
        val showWidget =
            (title?.optString("name", "")?.length ?: 0) > 0 && shouldShowTitle

        // A hidden widget still gets its layout and text updated below whenever title is non-null.
        this.visibility = if (showWidget) View.VISIBLE else View.GONE
        title?.let {
            // Cloning the container's current constraints means only the title's horizontal
            // anchors change.
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.container)
            // For left, the end anchor is cleared and the start is pinned to the parent, so the
            // text sits at the left edge.
            if (it.has("headerType") && it.getString("headerType") == "left") {
                constraintSet.clear(binding.titleText.id, ConstraintSet.END)
                constraintSet.connect(
                    binding.titleText.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    0
                )

            } else if (it.has("headerType") && it.getString("headerType") == "centre" || it.has("headerType") && it.getString(
                    "headerType"
                ) == "center"
            ) {
                // Both spellings, centre and center, anchor both sides to the parent, which
                // centres the text under the default 0.5 bias.
                constraintSet.connect(
                    binding.titleText.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    0
                )
                constraintSet.connect(
                    binding.titleText.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    0
                )
            } else if (it.has("headerType") && it.getString("headerType") == "default") {
                // Default applies the same two anchors as center; any other or missing headerType
                // keeps the cloned constraints unchanged.
                constraintSet.connect(
                    binding.titleText.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    0
                )
                constraintSet.connect(
                    binding.titleText.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    0
                )
            }
            // The edits take effect only when they are applied back to the container.
            constraintSet.applyTo(binding.container)
            setConfigureTitle(it)
        }

        // Margin is read only when present; getInt throws JSONException when the value cannot be
        // read as a number.
        if (addOnConfig.has("margin")) {
            setContainerMargin(addOnConfig.getInt("margin"))
        }
    }

    /**
     * A non-boolean border_enabled throws JSONException. fontSize is read as a string and parsed,
     * so 16 becomes 16sp and a non-numeric value throws NumberFormatException.
     */
    @Throws(JSONException::class)
    fun setConfigureTitle(title: JSONObject) {
        binding.titleText.text = title.toTitleText()
        if (title.has("fontSize")) {
            binding.titleText.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                title.getString("fontSize").toFloat()
            )
        }
        if (title.has("border_enabled") &&
            title.getBoolean("border_enabled")
        ) {
            // The background is set only when border_enabled is true; otherwise it is left as it
            // was.
            binding.container.background = ActivityUtils.getBorderDrawable(context)
        }
        // Regular is set first so a non-bold fontType resets a bold face from an earlier call.
        binding.titleText.typeface = AppConstants.TYPEFACE_DEFAULT
        // textColor is used only when present and ColorUtils accepts it; otherwise
        // secondary_text_color applies.
        binding.titleText.setTextColor(if (title.has("textColor")) if (ColorUtils.isValidColor(title.getString("textColor"))) Color.parseColor(
            title.getString(
                "textColor"
            )
        ) else ContextCompat.getColor(context, R.color.secondary_text_color) else ContextCompat.getColor(
            context, R.color.secondary_text_color
        ))

        if (title.has("fontType") && title.getString("fontType") == "bold") {
            binding.titleText.typeface = AppConstants.TYPEFACE_BOLD
        }
    }

    /**
     * Only positive margins apply. For example, margin 8 is converted from dp to pixels and set on
     * the left, top and right, with the bottom at 0. New match-parent by wrap-content params
     * replace the container's params, while zero or null leaves them untouched.
     */
    fun setContainerMargin(margin: Int?) {

        if (margin != null && margin > 0) {
            val marginPx = ActivityUtils.dpToPx(margin)
            val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(marginPx, marginPx, marginPx, 0)
            binding.container.layoutParams = layoutParams
        }

    }

}
