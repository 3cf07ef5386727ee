/*
 * Shows each ProductItem as a vertical LinearLayout card with a name line above a price line.
 * setItems replaces the list and redraws, onCreateViewHolder builds a bare card whose padding
 * follows the compact flag, and onBindViewHolder fills it from the item at its position and wires
 * the tap.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualaro.model.ProductItem
import homeitems.Widget
import utils.CurrencyFormatter

/** The product cards of a product list widget; a tap on a card goes to the item listener. */
class ProductAdapter : RecyclerView.Adapter<ProductAdapter.ProductHolder>() {
    var alias: String = ""
    /**
     * Read only when a card is created: 12 pixels of padding on each side when true, 24 when
     * false, so changing it leaves existing cards as they are.
     */
    private var compact = false
    private var widget: Widget? = null
    private var items: List<ProductItem> = emptyList()
    private var itemClickListener: OnItemClickListener? = null
    private var productClickListener: ((ProductItem, ProductAdapter) -> Unit)? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ProductHolder(view: LinearLayout) : RecyclerView.ViewHolder(view) {
        val nameText = TextView(view.context).also { view.addView(it) }
        val priceText = TextView(view.context).also { view.addView(it) }
    }

    fun setCompact(compact: Boolean) {
        this.compact = compact
    }

    fun setData(widget: Widget, context: Context) {
        this.widget = widget
    }

    fun setOnProductClickListener(listener: (ProductItem, ProductAdapter) -> Unit) {
        productClickListener = listener
    }

    fun setItems(items: List<ProductItem>) {
        this.items = items
        // Redraws every card, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
        val padding = if (compact) 12 else 24
        return ProductHolder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        })
    }

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        val product = items[position]
        holder.nameText.text = product.name
        holder.priceText.text = CurrencyFormatter.format(product.sellingPrice)
        // The tap passes the position from this bind; with no listener set, it does nothing.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(position) }
    }
}
