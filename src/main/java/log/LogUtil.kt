/*
 * Sends every message at debug level under one fixed tag.
 */
package log

import android.util.Log

object LogUtil {
    private const val TAG = "HitchhikingLog"

    fun log(text: String) {
        Log.d(TAG, text)
    }
}
