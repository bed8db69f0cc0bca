// Stand-in for the maker's ad SDK (not rebuilt): the splash ad's settings.
package com.ralterix.android.ad.core.splash

class SplashAd
