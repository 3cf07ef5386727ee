/*
 * Supplies a LayoutInflater taken from the parent view's context for HorizontalDelegates.
 */
package app.home.widgets

import android.view.LayoutInflater
import android.view.ViewGroup

object HorizontalInflaterFactory : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup) = LayoutInflater.from(parent.context)
}
