package com.ralterix.android.hitchhiking

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until the condition holds; for work that comes back from Dispatchers.IO. */
fun waitUntil(condition: () -> Boolean) {
    repeat(500) {
        idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met")
}

/** The texts of the visible text views under the view. */
fun texts(view: View): List<String> =
    if (view.visibility != View.VISIBLE) emptyList()
    else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else listOfNotNull((view as? TextView)?.text?.toString())

fun Dialog.texts(): List<String> = texts(window!!.decorView)

/** The texts of the dialogs showing now, the newest last: QMUI tips (toasts) among them. */
fun shownTexts(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { it.texts() }
