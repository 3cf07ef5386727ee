/*
 * Runs on every bind of a banner holder with that holder's player and volume and the banner list
 * shared across holders, which applyActiveVolume walks to keep one banner audible.
 */
package app.home.widgets

import android.app.Activity
import android.content.Context
import app.support.setVisible
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.theranchypeachnew.R
import databinding.BannerBinding
import homeitems.VideoBannerItem
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Binds a banner holder: its player onto the player view, the banner's video and overlay, the play
 * and volume controls, and (once per holder) the player listener and the banner's place in the list.
 */
class BannerBindAction(
    private val holder: AdapterDelegateViewBindingViewHolder<VideoBannerItem, BannerBinding>,
    private val player: ExoPlayer,
    private val activity: Activity?,
    private val volume: Ref.FloatRef,
    private val videoBannerList: ArrayList<VideoBanner>,
    private val context: Context
) : (List<Any>) -> Unit {
    /**
     * invoke runs on each rebind; this flag keeps the listener and the list entry to one per
     * holder, not one per bind.
     */
    private var registered = false

    override fun invoke(payloads: List<Any>) {
        // A null widget leaves the view as it was; a widget with isShow false is hidden and
        // nothing else is bound.
        val widget = holder.item.widget ?: return
        if (!widget.isShow) {
            holder.itemView.setVisible(false)
            return
        }
        val binding = holder.binding
        binding.playerView.player = player
        val config = widget.addOnConfig
        // Without video_url the player keeps whatever media it had.
        if (config.has("video_url")) {
            player.setMediaItem(MediaItem.fromUri(config.getString("video_url")))
            player.prepare()
        }
        loadOverlay(config, binding.overlayView, widget.dataJSONArray)
        binding.playButton.setOnClickListener { startBannerPlayback(videoBannerList, player, volume.element) }
        binding.volumeIcon.setOnClickListener {
            // Volume exactly 0 counts as muted: the tap then makes this banner active at volume 1
            // and silences the rest, otherwise it sets this banner to 0.
            val muted = player.volume == 0f
            applyActiveVolume(videoBannerList, player, if (muted) 1f else 0f)
            binding.volumeIcon.setImageResource(if (muted) R.drawable.ic_volume_up_grey_24dp else R.drawable.ic_volume_off_grey_24dp)
        }
        if (!registered) {
            player.addListener(BannerPlayerListener(holder, volume, videoBannerList))
            videoBannerList.add(VideoBanner(player, binding.volumeIcon))
            registered = true
        }
        holder.itemView.setVisible(true)
    }
}
