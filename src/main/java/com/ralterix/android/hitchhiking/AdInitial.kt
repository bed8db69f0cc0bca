/*
 * Builds the ad SDK's configuration from Koin-injected ad objects and one Koin property, then
 * passes it with the Application to AdSdk.init.
 */
package com.ralterix.android.hitchhiking

import android.app.Application
import com.ralterix.android.ad.core.AdSdk
import com.ralterix.android.ad.core.splash.SplashAd
import adconfig.AdConfig
import adconfig.AdInfo
import adconfig.AdSdkConfig
import adconfig.AdSettings
import adconfig.AdStrategy
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AdInitial: KoinComponent {
    /**
     * Read once, when the instance is created, so Koin's properties must already be loaded; it is
     * an empty string when the key is absent.
     */
    val umengKey = getKoin().getProperty("umengKey", "")
    /**
     * These injections resolve lazily, on first access inside initSdk.
     */
    val adConfig by inject<AdConfig>()
    val adSettings by inject<AdSettings>()
    val splashAd by inject<SplashAd>()
    val adStrategy by inject<AdStrategy>()
    val adInfo by inject<AdInfo>()

    fun initSdk(app: Application) {
        val config = AdSdkConfig(adConfig, adSettings, adInfo = adInfo,
            splashAd = splashAd, adStrategy = adStrategy,
            certName = "com.whszmjy.hitchhiking.cert.pem",
            umengKey = umengKey)
        AdSdk.init(
            app, config
        )
    }
}
