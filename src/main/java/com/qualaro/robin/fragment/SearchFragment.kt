/*
 * Saves a search keyword into SearchActivity's preferences store.
 */
package com.qualaro.robin.fragment

import androidx.fragment.app.Fragment
import com.qualaro.robin.activity.SearchActivity

class SearchFragment : Fragment() {

    /**
     * requireContext throws while the fragment is not attached.
     */
    fun subscribeToSearch(keyword: String) = SearchActivity.saveSubscription(requireContext(), keyword)
}
