/*
 * Supplies the DiffUtil callback for CampaignItem lists: rows match by id, and a matched row
 * redraws only when equals reports a change.
 */
package app.support

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import listitems.CampaignItem

val campaignDiffCallback = object : DiffUtil.ItemCallback<CampaignItem>() {
    override fun areItemsTheSame(
        oldItem: CampaignItem,
        newItem: CampaignItem
    ) = oldItem.id == newItem.id

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(
        oldItem: CampaignItem,
        newItem: CampaignItem
    ) = oldItem == newItem
}
