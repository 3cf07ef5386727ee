package app.support

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

// Shows a RecyclerView item, or hides it and collapses its size to zero
fun View.setVisible(visible: Boolean) {
    if(visible){
        this.visibility = View.VISIBLE
        this.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }else{
        this.visibility = View.GONE
        this.layoutParams = RecyclerView.LayoutParams(0, 0)
    }
}
