/*
 * Application entry point that starts Koin with three property files and appModule, then runs
 * app-wide start-up. After that it wires one lifecycle callback into activity tracking and relogin
 * handling. The order matters: the lazily injected appInitial can only resolve once startKoin has
 * run.
 */
package com.ralterix.android.hitchhiking

import android.app.Application
import coil.ImageLoader
import com.phone580.fzsproductsdk.base.AppLifecycleCallback
import com.phone580.fzsproductsdk.ui.fragment.LoginManager
import com.phone580.fzsproductsdk.util.AppManager
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.android.ext.koin.androidLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class App : Application(), KoinComponent, AppLifecycleCallback.OnAppBackgroundListener {
    
    val appInitial by inject<AppInitial>()
    val imageLoader by inject<ImageLoader>()
    
    override fun onCreate() {
        super.onCreate()
        
        startKoin {
            androidLogger(Level.DEBUG)
            androidContext(this@App)
            // These properties feed getProperty lookups such as AdInitial's, so they must load
            // before appInitial.init creates AdInitial.
            androidFileProperties("ad.properties")
            androidFileProperties("project.properties")
            androidFileProperties("host.properties")
            modules(appModule)
        }
        
        appInitial.init(this)

        // One callback instance is shared: it is registered for activity events, given to
        // AppManager, and read by ReloginRedirector for its activity stack.
        AppLifecycleCallback().also { callback ->
            callback.setOnAppBackgroundListener(this)
            registerActivityLifecycleCallbacks(callback)
            AppManager.getAppManager().init(this, callback)
            LoginManager.getInstance().setNeedLoginListener(ReloginRedirector(callback))
        }
    }

    /**
     * Each flag is set to true on its first event and never reset in this class.
     */
    var background = false
    var foreground = false

    override fun onForeground() {
        foreground = true
    }

    override fun onBackground() {
        background = true
    }
}
