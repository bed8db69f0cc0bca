// Stand-in for the maker's ad SDK (not rebuilt): an insert ad shows no ad, logs, and reports success.
package com.ralterix.android.ad.core

import android.app.Activity
import android.util.Log

object AdLoaders {
    fun showInsertAd(activity: Activity, onSuccess: () -> Unit) {
        Log.i("AdLoaders", "insert ad for ${activity.javaClass.simpleName}")
        onSuccess()
    }
}
