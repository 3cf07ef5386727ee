/*
 * Keeps a video banner row in step with its ExoPlayer. Each time play-when-ready flips, it redraws
 * the play and volume icons from the player's state. It also copies the player's volume into the
 * shared FloatRef and records that volume on the matching VideoBanner. A playback error hides the
 * whole row.
 */
package app.home.widgets

import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.theranchypeachnew.R
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.home.widgets.VideoBanner
import homeitems.VideoBannerItem
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import databinding.BannerBinding

class BannerPlayerListener(
    private val holder: AdapterDelegateViewBindingViewHolder<VideoBannerItem, BannerBinding>,
    private val volume: Ref.FloatRef,
    private val videoBannerList: ArrayList<VideoBanner>
) : Player.Listener {
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (playWhenReady) holder.binding.playButton.setImageResource(R.drawable.ic_baseline_refresh_24)
        else holder.binding.playButton.setImageResource(R.drawable.ic_baseline_play_arrow_24)
        // The binding's player view must hold an ExoPlayer, because a null or different player
        // makes this cast throw.
        val player: ExoPlayer =
            holder.binding.playerView.player as ExoPlayer
        // Only exactly 0f shows the muted icon, so any other level, however small, shows the
        // speaker icon.
        if (player.getVolume() == 0f) holder.binding.volumeIcon.setImageResource(R.drawable.ic_volume_off_grey_24dp) else holder.binding.volumeIcon.setImageResource(
            R.drawable.ic_volume_up_grey_24dp
        )
        volume.element = player.volume
        storeBannerVolume(videoBannerList, player, volume.element)
    }

    override fun onPlayerError(error: PlaybackException) {
        holder.binding.root.visibility = View.GONE
    }
}
