/*
 * Sizes a video frame from its first item's aspect ratio and centres the item's name over the
 * banner background colour. bind stores the ratio and requests a layout, and onMeasure then
 * derives the height from the width it is given.
 */
package views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qualaro.model.WidgetItem
import com.theranchypeachnew.R

/** The video widget: its item's frame at the item's aspect ratio, with the item's name. */
class VideoWidgetView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val nameText = TextView(context).apply { gravity = Gravity.CENTER }
    /**
     * Stays 0 until bind sees an item. While the ratio is zero or negative, measuring falls back
     * to the parent's height spec.
     */
    private var aspectRatio = 0.0

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.banner_background))
        nameText.setTextColor(ContextCompat.getColor(context, R.color.replay_label_text))
        addView(nameText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun bind(context: Context, items: List<WidgetItem>) {
        // An empty list returns early and keeps the previous name and ratio.
        val item = items.firstOrNull() ?: return
        nameText.text = item.name
        aspectRatio = item.aspectRatio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio > 0) {
            // Height is the width divided by the width-to-height ratio, truncated. A width of 1080
            // px at 16/9 (about 1.778) gives 607 px, passed down as an EXACTLY spec.
            val height = (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio).toInt()
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
