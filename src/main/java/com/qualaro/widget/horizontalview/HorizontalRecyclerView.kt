/*
 * A horizontal list that shows each WidgetItem's name as a padded text row and reports taps by
 * adapter position to an OnItemClickedListener. Each populate call replaces both the layout
 * manager and the adapter. The click handler reads the listener field when the tap happens, so the
 * listener can be set before or after populate.
 */
package com.qualaro.widget.horizontalview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualaro.model.ProductItem
import com.qualaro.model.WidgetItem
import homeitems.Widget

/** A horizontal row of a widget's items; taps go to the item listener. */
class HorizontalRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    /**
     * Taps are ignored while this is null.
     */
    private var listener: OnItemClickedListener? = null

    /**
     * Of these callbacks, onItemClicked is the one this class calls.
     */
    interface OnItemClickedListener {
        fun onProductAddedToCart(product: ProductItem, success: Boolean)
        fun onProductWishlisted(product: ProductItem)
        fun onItemSwiped(position: Int)
        fun onItemClicked(position: Int)
        fun onItemLongClicked(position: Int)
    }

    fun setOnItemClickedListener(listener: OnItemClickedListener) {
        this.listener = listener
    }

    fun populate(context: Context, widget: Widget, items: List<WidgetItem>) {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // A new adapter on each call, so all rows are rebuilt from the given items.
        adapter = object : Adapter<ViewHolder>() {
            // The adapter reads the caller's list directly, and changes made to it after populate
            // are not announced to the adapter.
            override fun getItemCount() = items.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                (holder.itemView as TextView).text = items[position].name
                // The position captured at bind time is the index into items that the listener
                // receives.
                holder.itemView.setOnClickListener { listener?.onItemClicked(position) }
            }
        }
    }
}
