/*
 * Inflates a VideoItemBinding against the given container with attachToParent false, so the parent
 * shapes layout params only.
 */
package app.home.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.VideoItemBinding

object VideoBindingInflater : (LayoutInflater, ViewGroup) -> VideoItemBinding {
    override fun invoke(inflater: LayoutInflater, container: ViewGroup) =
        VideoItemBinding.inflate(inflater, container, false)
}
