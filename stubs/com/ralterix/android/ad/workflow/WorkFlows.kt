// Stand-in for the maker's ad SDK (not rebuilt): asks for privacy consent again (first = false)
// while none is stored, else reports it agreed.
package com.ralterix.android.ad.workflow

import androidx.fragment.app.FragmentActivity
import com.ralterix.android.ad.core.AdChain
import com.ralterix.android.ad.repository.localcache.AdLocalCache

object WorkFlows {
    interface PrivacyCallback {
        fun showPrivacyDialog(chain: AdChain, first: Boolean)

        fun onPrivacyAgreed()
    }

    fun start(activity: FragmentActivity, callback: PrivacyCallback) {
        if (AdLocalCache.isPrivacyAgree()) {
            callback.onPrivacyAgreed()
        } else {
            callback.showPrivacyDialog(AdChain({ AdLocalCache.setPrivacyAgree(true) }, { activity.finish() }), false)
        }
    }
}
