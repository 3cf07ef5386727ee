/*
 * Builds each banner row's LayoutInflater from its parent view's context.
 */
package app.home.widgets

import android.view.LayoutInflater
import android.view.ViewGroup

object LayoutInflaterFactory : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}
