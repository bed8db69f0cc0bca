/*
 * Shows the app's AlertDialogs: a permission explanation, a denied-permission prompt with a
 * settings action, and a confirm dialog whose message links can be tapped. Actions are passed in
 * as lambdas and run only from the positive button.
 */
package com.ralterix.android.hitchhiking.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.ralterix.android.hitchhiking.bean.PermissionEnum

object DialogHelper {
    /**
     * Returns the object itself, so DialogHelper.instance and DialogHelper are the same.
     */
    val instance: DialogHelper get() = this

    /**
     * Tells why a permission is asked for while the system prompt is up; the caller dismisses it.
     */
    fun showPermissionInfo(activity: Activity, title: String, text: String): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .show()

    fun showPermissionDeniedDialog(activity: Activity, permission: PermissionEnum, onGoSettings: () -> Unit) {
        // LOCATION gets one label and every other value gets the other, which with this enum means
        // WRITE_EXTERNAL_STORAGE.
        val name = if (permission == PermissionEnum.LOCATION) "定位" else "存储"
        AlertDialog.Builder(activity)
            .setMessage("${name}权限已被拒绝，请前往设置开启")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ -> onGoSettings() }
            .show()
    }

    /**
     * A confirm dialog whose message may hold clickable links.
     */
    fun showAgreementDialog(activity: Activity, text: CharSequence, onConfirm: () -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setMessage(text)
            .setNegativeButton("取消", null)
            .setPositiveButton("同意") { _, _ -> onConfirm() }
            .show()
        // Links respond to taps only after this line. The message view exists once show() has run,
        // and if it is not found the links simply stay inert.
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
