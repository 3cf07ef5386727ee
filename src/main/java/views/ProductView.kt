/*
 * Shows a product widget as two stacked labels, name above price. bind fills them from the first
 * object in the widget's data array.
 */
package views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import homeitems.Widget
import utils.CurrencyFormatter

/** A single product widget: the first product of the widget's data, by name and price. */
class ProductView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val nameText = TextView(context)
    private val priceText = TextView(context)

    init {
        orientation = VERTICAL
        setPadding(24, 16, 24, 16)
        addView(nameText)
        addView(priceText)
    }

    fun bind(activity: Activity, context: Context, widget: Widget, checkout: Boolean) {
        // An empty data array, or a first entry that is not an object, returns early and leaves
        // the previous texts in place.
        val product = widget.dataJSONArray.optJSONObject(0) ?: return
        nameText.text = product.optString("name")
        // The price string is parsed as a float. A missing or non-numeric price becomes null,
        // which the formatter shows as 0.00 after the store prefix.
        priceText.text = CurrencyFormatter.format(product.optString("price").toFloatOrNull())
    }
}
