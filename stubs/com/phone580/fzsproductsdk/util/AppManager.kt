// Stand-in for a third-party SDK: holds the app and the activity tracker that the SDK works with.
package com.phone580.fzsproductsdk.util

import android.app.Application
import com.phone580.fzsproductsdk.base.AppLifecycleCallback

class AppManager private constructor() {
    var app: Application? = null
        private set
    var callback: AppLifecycleCallback? = null
        private set

    fun init(app: Application, callback: AppLifecycleCallback) {
        this.app = app
        this.callback = callback
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getAppManager() = instance
    }
}
