package app.support

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Define the custom EndlessScrollListener
class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val onLoadMore: (Int, Int, View) -> Unit
) : RecyclerView.OnScrollListener() {
    private var previousTotal = 0 // The total number of items in the dataset after the last load
    private var loading = true // True if we are still waiting for the last set of data to load
    private var currentPage = 1
    private var startingPage = 1

    //If your spinny comes after loading all items, increment visibleThreshold and vice versa
    private val visibleThreshold = 5 // The minimum amount of items to have below your current scroll position before loading more

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount

        if (totalItemCount < previousTotal) {
            this.currentPage = startingPage
            this.previousTotal = totalItemCount
            if (totalItemCount == 0) {
                this.loading = true
            }
        }

        if (loading && (totalItemCount > previousTotal)) {
            loading = false
            previousTotal = totalItemCount
        }

        if (!loading && lastVisibleItem + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage,totalItemCount, recyclerView)
            loading = true
        }
    }
}
