// Stand-in for the map SDK's privacy calls (the served map SDK lacks them): keeps the flags that
// the app sets, for the map SDK to read before it starts.
package com.amap.api.maps

import android.content.Context

object MapsInitializer {
    var privacyContains = false
        private set
    var privacyShow = false
        private set
    var privacyAgree = false
        private set

    @JvmStatic
    fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {
        privacyContains = isContains
        privacyShow = isShow
    }

    @JvmStatic
    fun updatePrivacyAgree(context: Context, isAgree: Boolean) {
        privacyAgree = isAgree
    }
}
