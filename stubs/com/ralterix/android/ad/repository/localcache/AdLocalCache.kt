// Stand-in for the maker's ad SDK (not rebuilt): the stored privacy consent and the business id.
package com.ralterix.android.ad.repository.localcache

import android.content.Context
import com.ralterix.android.ad.core.AdSdk

object AdLocalCache {
    private const val KEY_PRIVACY_AGREE = "privacy_agree"

    private val prefs get() = AdSdk.app.getSharedPreferences("ad_local_cache", Context.MODE_PRIVATE)

    fun isPrivacyAgree(): Boolean = prefs.getBoolean(KEY_PRIVACY_AGREE, false)

    fun setPrivacyAgree(agree: Boolean) {
        prefs.edit().putBoolean(KEY_PRIVACY_AGREE, agree).apply()
    }
}

object AdConfigCache {
    var businessId: String = ""
}
