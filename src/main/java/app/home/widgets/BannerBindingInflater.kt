/*
 * Supplies the view-binding factory for banner rows, inflating the banner layout without attaching
 * it to its parent.
 */
package app.home.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.BannerBinding

object BannerBindingInflater : (LayoutInflater, ViewGroup) -> BannerBinding {
    override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup): BannerBinding {
        return BannerBinding.inflate(layoutInflater, viewGroup, false)
    }
}
