// Stand-in for the maker's ad SDK (not rebuilt): keeps the app and its config, and gives the
// business id a value once started, as the real SDK does after asking its server.
package com.ralterix.android.ad.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import adconfig.AdSdkConfig
import com.ralterix.android.ad.repository.localcache.AdConfigCache
import java.util.UUID

object AdSdk {
    lateinit var app: Application
        private set
    lateinit var config: AdSdkConfig
        private set

    fun init(app: Application, config: AdSdkConfig) {
        this.app = app
        this.config = config
        AdConfigCache.businessId = ""
        Handler(Looper.getMainLooper()).post {
            AdConfigCache.businessId = UUID.nameUUIDFromBytes((app.packageName + config.umengKey).toByteArray())
                .toString().take(8).uppercase()
        }
    }
}
