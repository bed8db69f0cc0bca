// Stand-in for the maker's ad SDK (not rebuilt): the settings objects that the app hands to AdSdk.
package adconfig

import com.ralterix.android.ad.core.splash.SplashAd

class AdConfig

class AdSettings

class AdStrategy

class AdInfo

class AdSdkConfig(
    val adConfig: AdConfig,
    val adSettings: AdSettings,
    val adInfo: AdInfo,
    val splashAd: SplashAd,
    val adStrategy: AdStrategy,
    val certName: String,
    val umengKey: String
)
