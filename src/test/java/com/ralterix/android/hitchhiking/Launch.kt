package com.ralterix.android.hitchhiking

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.ralterix.android.hitchhiking.ui.LauncherActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app as Android would: the App from the manifest, then LauncherActivity, and prints the
 * activity in front and the texts it shows. Not matched by Surefire's default includes; run with
 * mvn -q test -Dtest=Launch (add -Dlaunch.agree=true to agree to the privacy dialog and go on).
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @After fun tearDown() { stopKoin() }

    private fun dump(v: View, depth: Int = 0) {
        if (v.visibility != View.VISIBLE) return
        val text = if (v is TextView) " \"${v.text}\"" + (if (v is CheckBox) " checked=${v.isChecked}" else "") else ""
        println("  ".repeat(depth) + v.javaClass.simpleName + text + (if (v.isSelected) " (selected)" else ""))
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    private fun show(activity: Activity) {
        println("== In front: ${activity.javaClass.name}")
        dump(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== Dialog:")
            dump(it.window!!.decorView)
        }
    }

    @Test fun launch() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        idle(2000)
        show(launcher)
        if (System.getProperty("launch.agree") != "true") return
        val dialog = ShadowDialog.getLatestDialog()!!
        dialog.findViewById<CheckBox>(R.id.cb_check)?.isChecked = true
        dialog.findViewById<View>(R.id.sll_agree).performClick()
        idle(2000)
        val next = shadowOf(launcher).nextStartedActivity
        println("== Agreed; launcher finishing=${launcher.isFinishing}; starts ${next.component?.className}")
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        idle(2000)
        show(main)
    }
}
