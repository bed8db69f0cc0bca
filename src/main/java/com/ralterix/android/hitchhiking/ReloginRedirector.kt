/*
 * Answers the SDK's relogin request by starting LoginActivity from the activity at the top of the
 * shared callback's stack.
 */
package com.ralterix.android.hitchhiking

import android.content.Intent
import com.ralterix.android.hitchhiking.ui.activity.LoginActivity
import com.phone580.fzsproductsdk.base.AppLifecycleCallback
import com.phone580.fzsproductsdk.event.ReloginListener

class ReloginRedirector(val callback: AppLifecycleCallback) : ReloginListener {
    // 跳转登陆
    override fun reLogin() {
        // An empty stack starts nothing, and the last entry is taken as the current activity.
        if (callback.activityStack.size > 0) {
            val activity = callback.activityStack[callback.activityStack.size - 1]!!
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }
}
