package com.ralterix.android.hitchhiking.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Decides whether switching to a tab shows an insert ad. A tab gets the ad until setAdShown marks
 * it false, which happens for tab 0 at start and for a tab once its ad has succeeded.
 */
class TabSwitchInsertAdViewModel : ViewModel() {
    var lastPosition = 0
    private val adFlags = mutableMapOf<Int, Boolean>()

    fun setAdShown(position: Int, shown: Boolean) {
        adFlags[position] = shown
    }

    fun shouldShowAd(position: Int): Boolean = position == lastPosition && adFlags[position] ?: true
}
