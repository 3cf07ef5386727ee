/*
 * Coordinates playback across video banners that each own an ExoPlayer and are tracked in one
 * shared VideoBanner list. Helpers find a banner by comparing its player with the one given, and
 * applyActiveVolume leaves just that banner active and audible. createBannerDelegate wires these
 * helpers to row attach and detach events, and loadOverlay fills an optional HTML overlay from
 * JSON. Each helper catches and prints its own exceptions, so a failure part-way through a loop
 * leaves the later banners untouched.
 */
package app.home.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.google.android.exoplayer2.ExoPlayer
import com.theranchypeachnew.R
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import app.home.widgets.VideoBanner
import listitems.CampaignItem
import homeitems.VideoBannerItem
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import utils.ActivityUtils
import databinding.BannerBinding

/**
 * Pauses the banner owning this player only if that banner is active, and leaves an inactive
 * banner's player as it is.
 */
private fun pauseIfPlaying(videoBannerList: ArrayList<VideoBanner>, player: ExoPlayer) {
    try {
        if (videoBannerList.size > 0) {
            for (videoBanner in videoBannerList) {
                if (videoBanner != null && videoBanner.getPlayer() == player && videoBanner.isActive()) {
                    videoBanner.getPlayer().setPlayWhenReady(false)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Every other banner is paused, marked inactive, set to volume 0 and given the muted icon, while
 * the match becomes active at the given volume. A player that matches no banner leaves every
 * banner paused and muted.
 */
fun applyActiveVolume(videoBannerList: ArrayList<VideoBanner>, player: ExoPlayer, volume: Float) {
    try {
        for (videoBanner in videoBannerList) {
            if (videoBanner != null) {
                if (videoBanner.getPlayer() != player) {
                    videoBanner.getPlayer().setPlayWhenReady(false)
                    videoBanner.setActive(false)
                    videoBanner.getPlayer().setVolume(0.0f)
                    videoBanner.getVolumeIcon().setImageResource(R.drawable.ic_volume_off_grey_24dp)
                } else {
                    videoBanner.setActive(true)
                    videoBanner.getPlayer().setVolume(volume)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Restarts the player from the beginning by preparing it, seeking to 0 and playing.
 * applyActiveVolume then silences every other banner.
 */
fun startBannerPlayback(videoBannerList: ArrayList<VideoBanner>, exoPlayer: ExoPlayer, volume: Float) {
    try {
        exoPlayer.prepare()
        exoPlayer.seekTo(0)
        exoPlayer.setPlayWhenReady(true)
        applyActiveVolume(videoBannerList, exoPlayer, volume)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun loadOverlay(overlay: JSONObject, webView: WebView, childCampaigns: JSONArray?) {
    try {
        // A missing key or an empty string hides the web view instead of loading anything.
        if (overlay.has("overlay_strings") && overlay.getString("overlay_strings").length > 0) {
            webView.visibility = View.VISIBLE
            webView.clearCache(true)
            webView.setBackgroundColor(
                Color.TRANSPARENT
            )
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // No base URL is given, so the page is built only from the overlay string and the
            // child campaigns.
            webView.loadDataWithBaseURL(null, ActivityUtils.buildOverlayHtml(childCampaigns, overlay.getString("overlay_strings")), "text/html", "UTF-8", null)
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webView.visibility = View.GONE
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun storeBannerVolume(videoBannerList: ArrayList<VideoBanner>, player: ExoPlayer, volume: Float) {
    try {
        for (videoBanner in videoBannerList) {
            if (videoBanner != null && videoBanner.getPlayer() == player) {
                // 2f is the initial placeholder, not a volume read from the player
                if (volume != 2f) {
                    videoBanner.setStoredVolume(volume)
                }

            }
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Only clears the active flag, so the player keeps whatever play state it had.
 */
fun deactivateBanner(videoBannerList: ArrayList<VideoBanner>, player: ExoPlayer) {
    try {
        for (videoBanner in videoBannerList) {
            if (videoBanner != null && videoBanner.getPlayer() == player) videoBanner.setActive(false)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun createBannerDelegate(context: Context, videoBannerList: ArrayList<VideoBanner>, activity: Activity?): AdapterDelegate<List<CampaignItem>> {
    var delegate =
        adapterDelegateViewBinding<VideoBannerItem, CampaignItem, BannerBinding>(
            viewBinding = BannerBindingInflater,
            on = { item: Any, items: List<CampaignItem>, position: Int -> item is VideoBannerItem },
            block = { val holder = this
                val volume = Ref.FloatRef()
                volume.element = 2.0F
                val player = ExoPlayer.Builder(context).build()
                player.prepare()
                player.playWhenReady = true
                holder.onViewAttachedToWindow { holder.binding.playerView.player?.run { this as ExoPlayer; playWhenReady = true; applyActiveVolume(videoBannerList, this, volume.element) } }
                holder.onViewDetachedFromWindow { holder.binding.playerView.player?.run { this as ExoPlayer; pauseIfPlaying(videoBannerList, this@run) } }
                holder.bind(BannerBindAction(holder, player, activity, volume, videoBannerList, context))
            },
            layoutInflater = LayoutInflaterFactory
        )
    return delegate
}
