/*
 * Inflates a ProductItemBinding against the given container with attachToParent false, so the
 * parent shapes layout params only.
 */
package app.home.widgets

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ProductItemBinding

object ProductBindingInflater : (LayoutInflater, ViewGroup) -> ProductItemBinding {
    override fun invoke(inflater: LayoutInflater, container: ViewGroup) =
        ProductItemBinding.inflate(inflater, container, false)
}
