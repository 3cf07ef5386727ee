/*
 * Builds an adapter delegate that shows a ReplayWidgetItem as a ReplayWidgetView, created in code
 * and placed in the binding's container. Each bind reads view_all, show_viewer_count,
 * selected_preference.alias and video_count from the widget's addOnConfig. It turns every entry of
 * dataJSONArray into a VideoItem and hands the list to the view together with the screen width.
 * boundItem holds the item that was last built successfully, so binding that same instance again
 * does nothing. Taps pass the chosen VideoItem to AppInfoProvider when an activity is present.
 */
package app.home.widgets

import android.app.Activity
import android.content.Context
import app.support.AppInfoProvider
import app.support.setVisible
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.VideoItem
import com.qualaro.robin.kotlin.MyApplicationKt
import databinding.ReplayWidgetBinding
import listitems.CampaignItem
import items.ReplayWidgetItem
import org.json.JSONObject
import utils.ActivityUtils
import utils.AppUtils
import views.ReplayWidgetView

fun createReplayDelegate(
    context: Context,
    activity: Activity?
) = adapterDelegateViewBinding<ReplayWidgetItem, CampaignItem, ReplayWidgetBinding>(
    { layoutInflater, root -> ReplayWidgetBinding.inflate(layoutInflater, root, false) }
) {

    // The replay view is added to the container once for each item the holder is bound to
    var boundItem: ReplayWidgetItem? = null

    bind {
        // This is an identity check, so a new instance with equal content is still rebuilt. A
        // skipped bind also leaves visibility as it was.
        if (boundItem === item) return@bind
        // A null widget returns without changing visibility.
        val widget = item.widget ?: return@bind

        if (!widget.isShow) {
            itemView.setVisible(false)
            // Clearing boundItem makes a later bind of this same instance rebuild the view instead
            // of returning early.
            boundItem = null
            return@bind
        }

        // If the config keys are absent, the defaults are no view-all option and a visible viewer
        // count.
        var viewAll = false
        var isShowViewerCount = true
        try {
            binding.titleWidget.updateTitle(
                widget.title,
                widget.addOnConfig,
                widget.isShowTitle
            )

            if (widget.addOnConfig.has("view_all")) {
                viewAll = widget.addOnConfig.getBoolean("view_all")
            }
            if (widget.addOnConfig.has("show_viewer_count")) {
                isShowViewerCount = widget.addOnConfig.getBoolean("show_viewer_count")
            }

            // A new view is created on every rebuild. The old one is removed only at
            // removeAllViews below.
            val view = ReplayWidgetView(context, widget.title, viewAll, isShowViewerCount)

            val list = mutableListOf<VideoItem>()
            // alias stays "" if selected_preference is missing, lacks alias or is not an object.
            // The inner catch keeps a bad preference from stopping the rest of the build.
            var alias = ""
            if (widget.addOnConfig.has("selected_preference")) {
                try {
                    val jsonObject = widget.addOnConfig.getJSONObject("selected_preference")
                    if (jsonObject.has("alias")) {
                        alias = jsonObject.getString("alias")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The count falls back to 0 when the key is missing. A non-numeric value throws to the
            // outer catch, which skips the rest of the build.
            val videoCount = if (widget.addOnConfig
                    .has("video_count")
            ) {
                widget.addOnConfig.getInt("video_count")
            } else {
                0
            }

            for (i in 0 until widget.dataJSONArray.length()) {
                try {
                    // An entry that is not a JSONObject fails this cast and is logged and skipped.
                    // As a result, list can be shorter than dataJSONArray, and click positions
                    // refer to list.
                    val jsonObject = widget.dataJSONArray.get(i) as JSONObject
                    val videoItem = VideoItem().apply {
                        name = AppUtils.getName(jsonObject)
                        if (jsonObject.has("thumbnail_image")) {
                            thumbnailImage = jsonObject.getString("thumbnail_image")
                        }
                        if (jsonObject.has("value")) {
                            value = jsonObject.getString("value")
                        }
                        if (jsonObject.has("type")) {
                            type = jsonObject.getString("type")
                        }
                        if (jsonObject.has("start_time")) {
                            startTime = jsonObject.getString("start_time")
                        }
                        if (jsonObject.has("end_time")) {
                            endTime = jsonObject.getString("end_time")
                        }
                        if (jsonObject.has("live_video_name")) {
                            liveVideoName = jsonObject.getString("live_video_name")
                        }
                        if (jsonObject.has("viewer_count")) {
                            viewerCount = jsonObject.getString("viewer_count")
                        }
                        if (jsonObject.has("translate_key")) {
                            translateKey = jsonObject.getString("translate_key")
                        }
                        if (jsonObject.has("reservationEnable")) {
                            reservationEnable = jsonObject.getBoolean("reservationEnable")
                        }
                        // Every item in the list gets the same alias and videoCount.
                        replayWidgetType = alias
                        this.videoCount = videoCount
                    }
                    list.add(videoItem)
                } catch (e: Exception) {
                    MyApplicationKt.logException(e, false)
                    e.printStackTrace()
                }
            }

            view.setItems(list, widget.addOnConfig, ActivityUtils.getScreenWidth())

            view.setOnVideoClickListener(object : ReplayWidgetView.OnVideoClickListener {
                override fun onVideoClick(position: Int) {
                    activity?.let {
                        AppInfoProvider.handleItemClick(
                            list[position], context,
                            widget, it, "Replay Live Video", true
                        )
                    }
                }
            })

            // Clearing the container first keeps exactly one replay view in it after each rebuild.
            binding.container.removeAllViews()
            binding.container.addView(view)
            // boundItem is set only after the build succeeds, so a failed build is tried again on
            // the next bind of the same item.
            boundItem = item
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs even after a caught exception, so the row is shown with whatever the container
        // already held.
        itemView.setVisible(true)
    }
}
