/*
 * Builds a single Picasso instance from the application context on first use and returns that same
 * instance on later calls, so it never holds the calling activity.
 */
package utils

import android.content.Context
import com.squareup.picasso.Picasso

object ImageLoader {
    private var picasso: Picasso? = null

    @JvmStatic
    fun get(context: Context): Picasso =
        picasso ?: Picasso.Builder(context.applicationContext).build().also { picasso = it }
}
