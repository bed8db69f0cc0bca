// Stand-in for the maker's ad SDK (not rebuilt): the launcher asks for privacy consent while none
// is stored; proceeding stores it and goes to the main page, aborting finishes. No splash ad shows.
package com.ralterix.android.ad.core.splash

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.ralterix.android.ad.core.AdChain
import com.ralterix.android.ad.repository.localcache.AdLocalCache

abstract class SplashAdLauncherActivity : FragmentActivity() {

    abstract fun toMainPage()

    abstract fun splashType(): Int

    abstract fun showPrivacyDialog(chain: AdChain, first: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AdLocalCache.isPrivacyAgree()) {
            toMainPage()
            finish()
            return
        }
        showPrivacyDialog(AdChain({
            AdLocalCache.setPrivacyAgree(true)
            toMainPage()
            finish()
        }, { finish() }), true)
    }
}
