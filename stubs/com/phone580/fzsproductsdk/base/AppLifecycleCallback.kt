// Stand-in for a third-party SDK: tracks the created activities and whether the app is in the
// foreground (some activity started) or the background.
package com.phone580.fzsproductsdk.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppLifecycleCallback : Application.ActivityLifecycleCallbacks {
    interface OnAppBackgroundListener {
        fun onForeground()

        fun onBackground()
    }

    val activityStack = mutableListOf<Activity?>()
    private var started = 0
    private var listener: OnAppBackgroundListener? = null

    fun setOnAppBackgroundListener(listener: OnAppBackgroundListener) {
        this.listener = listener
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) listener?.onForeground()
    }

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) listener?.onBackground()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }
}
