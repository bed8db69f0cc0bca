package debounce

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on, then drops the clicks that come within debounceTime ms of it.
 */
fun debounceClickListener(debounceTime: Long, block: (View) -> Unit): View.OnClickListener {
    var lastClick: Long? = null
    return View.OnClickListener { view ->
        val now = SystemClock.uptimeMillis()
        val last = lastClick
        if (last == null || now - last >= debounceTime) {
            lastClick = now
            block(view)
        }
    }
}
