/*
 * Launch screen built on the splash-ad launcher: it names MainActivity as the next page, gives a
 * splash type and shows the privacy dialog. Accepting the dialog reports privacy consent to AMap's
 * MapsInitializer and continues the ad chain; declining aborts the chain.
 */
package com.ralterix.android.hitchhiking.ui

import android.content.Intent
import com.amap.api.maps.MapsInitializer
import com.ralterix.android.ad.core.AdChain
import com.ralterix.android.ad.core.splash.SplashAdLauncherActivity
import com.ralterix.android.hitchhiking.dialog.PrivacyDialog
import di.DependencyComponent

class LauncherActivity : SplashAdLauncherActivity(), DependencyComponent {
    override fun toMainPage() {
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun splashType(): Int {
        return 2
    }

    override fun showPrivacyDialog(chain: AdChain, first: Boolean) {
        PrivacyDialog.showPrivacyDialog(
            this, first, {
                MapsInitializer.updatePrivacyShow(this, true, true)
                MapsInitializer.updatePrivacyAgree(this, true)
                // The chain continues with an empty completion block, so nothing else runs here
                // after consent.
                chain.proceed {

                }
            }, {
                chain.abort()
            }
        )
    }
}
