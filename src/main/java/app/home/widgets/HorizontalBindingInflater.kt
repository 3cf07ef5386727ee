/*
 * Inflates a HorizontalItemBinding against the given container with attachToParent false, so the
 * parent shapes layout params but does not receive the view.
 */
package app.home.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.HorizontalItemBinding

object HorizontalBindingInflater : (LayoutInflater, ViewGroup) -> HorizontalItemBinding {
    override fun invoke(inflater: LayoutInflater, container: ViewGroup) =
        HorizontalItemBinding.inflate(inflater, container, false)
}
