/*
 * Keeps subscribed search keywords as a string set in the private "saved_searches" preferences
 * file, under a key of the same name. The screen itself is an empty FrameLayout.
 */
package com.qualaro.robin.activity

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

class SearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
    }

    fun subscribeToSearch(keyword: String) = saveSubscription(this, keyword)

    companion object {
        const val SAVED_SEARCHES = "saved_searches"

        @JvmStatic
        fun saveSubscription(context: Context, keyword: String) {
            val prefs = context.getSharedPreferences(SAVED_SEARCHES, Context.MODE_PRIVATE)
            // The non-null default means getStringSet returns an empty set rather than null when
            // nothing is saved yet.
            val saved = prefs.getStringSet(SAVED_SEARCHES, emptySet())!!
            // saved + keyword builds a new set instead of changing the one preferences returned. A
            // keyword already present leaves the set as it was, and apply writes in the
            // background.
            prefs.edit().putStringSet(SAVED_SEARCHES, saved + keyword).apply()
        }
    }
}
