/*
 * A horizontally scrolling list of replay videos that owns one adapter built from the widget's
 * title and display flags. setItems passes the videos, the add-on config and the screen width to
 * that adapter. setOnVideoClickListener forwards the adapter's item clicks to a listener of this
 * view's own interface.
 */
package views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.replay.ReplayLiveVideoAdapter
import com.qualaro.model.VideoItem
import org.json.JSONObject

/** A horizontal row of replay videos over ReplayLiveVideoAdapter. */
class ReplayWidgetView(
    context: Context,
    title: JSONObject,
    viewAll: Boolean,
    isShowViewerCount: Boolean
) : RecyclerView(context) {
    private val replayAdapter = ReplayLiveVideoAdapter(context, title, viewAll, isShowViewerCount)

    interface OnVideoClickListener {
        fun onVideoClick(position: Int)
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun setItems(items: List<VideoItem>, addOnConfig: JSONObject, screenWidth: Int) {
        replayAdapter.setVideoList(items, addOnConfig, screenWidth)
        // The adapter is attached only when items are first set, so the list shows nothing until
        // setItems is called.
        adapter = replayAdapter
    }

    fun setOnVideoClickListener(listener: OnVideoClickListener) {
        // Wraps the caller's listener in the adapter's listener type, so callers depend only on
        // OnVideoClickListener; each click passes the tapped position through unchanged.
        replayAdapter.setClickListener(object : ReplayLiveVideoAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) = listener.onVideoClick(position)
        })
    }
}
