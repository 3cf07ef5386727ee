/*
 * Builds an adapter delegate that binds VideoWidgetItem entries to a video widget by turning the
 * item's widget and its add-on config into a single WidgetItem. Each view holder remembers the
 * item it last bound, so binding the same item instance again only refreshes visibility and skips
 * the video bind. Hidden or widget-less items skip the video work. A failure while reading the
 * config is printed, and boundItem is left unchanged, so the next bind of that item tries again.
 */
package app.home.widgets

import android.content.Context
import app.support.setVisible
import com.qualaro.model.WidgetItem
import databinding.VideoItemBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import homeitems.VideoWidgetItem
import listitems.CampaignItem

object VideoDelegates {

    @JvmStatic
    fun createVideoDelegate(context: Context): AdapterDelegate<List<CampaignItem>> =
        adapterDelegateViewBinding<VideoWidgetItem, CampaignItem, VideoItemBinding>(
            VideoBindingInflater,
            { item, _, _ -> item is VideoWidgetItem },
            block = {
                // The video widget is bound once for each item the holder is bound to
                var boundItem: VideoWidgetItem? = null
                bind {
                    item.widget?.let { widget ->
                        if (widget.isShow) {
                            // The check is by identity: an equal but distinct instance still
                            // triggers a full rebind.
                            if (boundItem !== item) {
                                // The video widget always receives a list holding exactly one
                                // entry built from this widget.
                                val items = mutableListOf<WidgetItem>()
                                try {
                                    WidgetItem().apply {
                                        this.widget = widget
                                        // With a null add-on config, nothing is built or bound,
                                        // yet boundItem is still set below, so later binds of this
                                        // item skip the video work.
                                        widget.addOnConfig?.let { addOnConfig ->
                                            if (addOnConfig.has("aspectRatio"))
                                                // Every key is optional and absent keys leave the
                                                // WidgetItem default; a present key of the wrong
                                                // type throws JSONException, which lands in the
                                                // catch.
                                                aspectRatio = addOnConfig.getDouble("aspectRatio")
                                            if (addOnConfig.has("end_time"))
                                                endTime = addOnConfig.getString("end_time")
                                            if (addOnConfig.has("overlay_strings"))
                                                overlayString =
                                                    addOnConfig.getJSONArray("overlay_strings")
                                            if (addOnConfig.has("type"))
                                                type = addOnConfig.getString("type")
                                            if (addOnConfig.has("value"))
                                                value = addOnConfig.getString("value")
                                            if (addOnConfig.has("imageUrl"))
                                                imageUrl = addOnConfig.getString("imageUrl")
                                            // The name comes from the widget's title object, not
                                            // from the add-on config, but it is read only when a
                                            // config exists.
                                            if (widget.title.has("name"))
                                                name = widget.title.getString("name")
                                            items.add(this)
                                            // The bind happens inside the config block, after all
                                            // fields are set.
                                            binding.videoWidget.bind(context, items)
                                        }
                                    }
                                    // Recorded only after the bind above succeeded, since an
                                    // exception jumps past this line.
                                    boundItem = item
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // Visibility is set on every bind, including when the video bind was
                            // skipped for the same item.
                            itemView.setVisible(true)
                        } else {
                            itemView.setVisible(false)
                        }
                    }
                }
            },
            layoutInflater = VideoInflaterFactory
        )
}
