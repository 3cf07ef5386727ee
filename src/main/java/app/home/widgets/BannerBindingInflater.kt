package app.home.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import w6.BannerBinding

/**
 * Passes false for attaching, leaving attachment of the view to the list.
 */
object BannerBindingInflater : (LayoutInflater, ViewGroup) -> BannerBinding {
    override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup): BannerBinding {
        val bannerBinding = BannerBinding.inflate(layoutInflater, viewGroup, false)
        return bannerBinding
    }
}
