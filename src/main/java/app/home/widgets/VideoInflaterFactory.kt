/*
 * Supplies a LayoutInflater taken from the parent view's context for VideoDelegates.
 */
package app.home.widgets

import android.view.LayoutInflater
import android.view.ViewGroup

object VideoInflaterFactory : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup) = LayoutInflater.from(parent.context)
}
