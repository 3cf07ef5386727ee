/*
 * Supplies a RecyclerView with replay video cards built from a list of VideoItem. Each card shows
 * a thumbnail at a shared aspect ratio, a translated or fallback title, an optional viewer count,
 * a start date, a duration and a reservation label. setVideoList must run before the list is laid
 * out, because the item count and every bind read that list directly. When showViewAll is set, the
 * final position becomes a "view all" tile that opens the replay collection screen. Thumbnail taps
 * are passed to whatever listener setClickListener installed.
 */
package app.ui.replay

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.theranchypeachnew.R
import com.qualaro.image.QualaroImageView
import com.qualaro.model.VideoItem
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.activity.BlynkRewyndCollectionActivity
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.widget.CustomFrameLayoutAspectRatio


import app.support.AppInfoProvider

import utils.AppUtils

import app.strings.RewyndStrings

import org.json.JSONException
import org.json.JSONObject

class ReplayLiveVideoAdapter(
    private val context: Context,
    private val titleObject: JSONObject,
    private val showViewAll: Boolean,
    private val isViewCountEnabled: Boolean
) : RecyclerView.Adapter<ReplayLiveVideoAdapter.ReplayViewHolder>() {
    /**
     * Stays null until setClickListener is called; until then thumbnail taps do nothing.
     */
    private var clickListener: OnItemClickListener? = null
    /**
     * Starts at 1.4 and is replaced by setVideoList. It is applied to every card and also passed
     * to the collection screen as a string.
     */
    private var aspectRatio = 1.4f
    /**
     * Overwritten on each bind, so it holds the count of whichever item was bound last.
     */
    private var videoCount = 0
    /**
     * Null until setVideoList succeeds; getItemCount and onBindViewHolder dereference it with !!.
     */
    private var videoList: List<VideoItem>? = null
    private var screenWidth = 0
    /**
     * Uses the widget's "name" as the title, or an empty string when it is absent. The category is
     * taken from the item at the given position, which here is the last one.
     */
    @Throws(JSONException::class)
    private fun openReplayCollection(position: Int, v: View) {
        var titleText = ""

        if (titleObject.has("name")) {
            titleText = titleObject.getString("name")
        }

        val intent = Intent(context, BlynkRewyndCollectionActivity::class.java)
            .putExtra("replayCategory", videoList?.get(position)?.replayWidgetType)
            .putExtra("collectionTitle", titleText)
            .putExtra("aspectRatio", aspectRatio.toString()).putExtra("isViewsCountEnabled",isViewCountEnabled)
        context.startActivity(intent)

    }

    /**
     * toString shows only the largest non-zero unit: hours with minutes, such as "1h : 05m", or
     * minutes alone, or seconds alone. Seconds are dropped whenever minutes or hours are present.
     */
    class Duration(private val hours: Int, private val minutes: Int, private val seconds: Int) {
        override fun toString(): String {
            return when {
                hours != 0 -> {
                    String.format("%dh : %02dm", hours, minutes)
                }
                minutes != 0 -> {
                    String.format("%02dm", minutes)
                }
                else -> {
                    String.format("%02ds", seconds)
                }
            }
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives 1 hour,
     * 125 % 60... more precisely 125 / 60 = 2 minutes and 5 seconds, which prints as "1h : 02m".
     */
    fun formatDuration(timeInSeconds: Long): Duration {
        val hours = timeInSeconds / 3600
        val minutes = timeInSeconds % 3600 / 60
        val seconds = timeInSeconds % 3600 % 60
        return Duration(hours.toInt(), minutes.toInt(), seconds.toInt())
    }

    /**
     * Any exception anywhere in the body is logged, and the holder is left only partly bound.
     */
    override fun onBindViewHolder(holder: ReplayViewHolder, position: Int) {
        try {
            holder.aspectView.setAspectRatio(aspectRatio)
            holder.imgPreviewReplayWidget.loadImage(
                videoList!![position].thumbnailImage,RequestOptions(),true, aspectRatio
            )

            videoCount = videoList!![position].videoCount
            // Prefers the translated name and falls back to liveVideoName when the translation is
            // empty.
            val replayName = AppUtils.translate(videoList!![position].translateKey)
            if (replayName.isNotEmpty()) {
                holder.tvTitleReplayWidget.text = replayName
            } else {
                holder.tvTitleReplayWidget.text = videoList!![position].liveVideoName
            }

            // This inner try keeps a failure while formatting the count or date from skipping the
            // click, duration and view-all setup below it.
            try {
                if (isViewCountEnabled) {
                    holder.tvViewerCountReplayWidget.text =
                        videoList!![position].viewerCount.let { AppInfoProvider.formatCount(it.toLong()) }
                    holder.tvViewerCountReplayWidget.visibility = View.VISIBLE
                } else {
                    holder.tvViewerCountReplayWidget.visibility = View.GONE
                }

                holder.tvDateReplayWidget.text =
                    AppInfoProvider.formatDate(videoList!![position].startTime, context)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The position captured at bind time is the one reported to the listener.
            holder.imgPreviewReplayWidget.setOnClickListener { v ->
                dispatchItemClick(position, v)
            }

            if (videoList?.get(position)!=null){

                val endTime = videoList?.get(position)?.endTime
                val startTime = videoList?.get(position)?.startTime
                // The difference is read as seconds by formatDuration. If either time is null, !!
                // throws, the outer catch takes over, and the view-all handling for this card is
                // skipped.
                val duration = formatDuration(endTime!!.toLong() - startTime!!.toLong())

                holder.tvDurationOfWidget.text = duration.toString()

                // Both branches set visibility, because holders are recycled and could otherwise
                // keep the previous item's state.
                if (videoList!![position].reservationEnable){
                    holder.tvCartHoldLabel.visibility = View.VISIBLE
                }else{
                    holder.tvCartHoldLabel.visibility = View.GONE
                }
            }


            // The last position shows only the view-all tile and hides the card body. Every other
            // position restores the card, since a recycled holder may have been the tile before.
            if (showViewAll) {
                if (itemCount == position + 1) {
                    holder.linearLayoutViewAll.visibility = View.VISIBLE
                    holder.tvViewAll.text = AppUtils.translate(
                        RewyndStrings.viewAllText, context.getString(
                            R.string.view_all
                        )
                    )
                    holder.constraintLayout.visibility = View.GONE
                } else {
                    holder.linearLayoutViewAll.visibility = View.GONE
                    holder.constraintLayout.visibility = View.VISIBLE
                }
                // The listener is attached on every position, but it can only fire where the tile
                // is visible.
                holder.linearLayoutViewAll.setOnClickListener { v ->
                    openReplayCollection(
                        position,
                        v
                    )
                }
            } else if (!showViewAll) {
                holder.linearLayoutViewAll.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
            MyApplicationKt.logException(e, true)
        }
    }

    /**
     * Inflates without attaching to the parent; RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.template_replay_live_video, parent, false
        )
        return ReplayViewHolder(view)
    }

    /**
     * The aspect ratio is read as a string and parsed to a float. A null jsonObject or an
     * unparsable value throws before the list is assigned, so the old list stays in place. No
     * change notification is sent to the RecyclerView.
     */
    fun setVideoList(videoList: List<VideoItem>, jsonObject: JSONObject?, screenWidth: Int) {
        try {
            aspectRatio = if (jsonObject!!.has("aspect_ratio")) jsonObject.getString("aspect_ratio")
                .toFloat() else 1.4f
            this.videoList = videoList
            this.screenWidth = screenWidth
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplicationKt.logException(e, true)
        }
    }

    /**
     * Looks up every child view once, when the holder is created, so binding does no further
     * searching.
     */
    class ReplayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPreviewReplayWidget: QualaroImageView =
            itemView.findViewById<QualaroImageView>(R.id.imgPreviewReplayWidget)

        val tvTitleReplayWidget: CustomTextView =
            itemView.findViewById<CustomTextView>(R.id.tvTitleReplayWidget)

        val tvDateReplayWidget: CustomTextView =
            itemView.findViewById<CustomTextView>(R.id.tvDateReplayWidget)

        val tvViewerCountReplayWidget: CustomTextView =
            itemView.findViewById<CustomTextView>(R.id.tvViewerCountReplayWidget)

        val aspectView: CustomFrameLayoutAspectRatio =
            itemView.findViewById<CustomFrameLayoutAspectRatio>(R.id.aspectView)

        var linearLayoutViewAll: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.linearLayoutViewAll)!!
            private set

        var tvViewAll: CustomTextView =
            itemView.findViewById<CustomTextView>(R.id.tvViewAll)!!
            private set

        var constraintLayout: ConstraintLayout =
            itemView.findViewById<ConstraintLayout>(R.id.constraintLayout)!!
            private set

        val tvDurationOfWidget: CustomTextView =
            itemView.findViewById<CustomTextView>(R.id.tvDurationOfWidget)

        var tvCartHoldLabel: CustomTextView =
            itemView.findViewById<CustomTextView>(R.id.tvCartHoldLabel)
            private set

    }

    /**
     * Receives only the adapter position of the tapped thumbnail.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private fun dispatchItemClick(position: Int, v: View) {
        if (clickListener != null) {
            clickListener!!.onItemClick(position)
        }
    }

    /**
     * Throws if setVideoList has never completed successfully.
     */
    override fun getItemCount(): Int {
        return videoList!!.size
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setClickListener(clickListener: OnItemClickListener) {
        this.clickListener = clickListener
    }

}
