/*
 * Shows short QMUI tip dialogs as toasts. The fragment and plain-function forms both go through
 * FragmentActivity.showToast, which shows the dialog and dismisses it after dismissDelay
 * milliseconds, 1500 by default, from a coroutine tied to the activity's lifecycle.
 */
@file:JvmName("ToastsKt")

package com.ralterix.android.hitchhiking.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * CharSequence? 提示
 */
fun Fragment.showFragmentToast(
    sequence: CharSequence?,
    iconType: Int = QMUITipDialog.Builder.ICON_TYPE_NOTHING,
    dismissDelay: Long = 1500,
    onDismiss: (() -> Unit)? = null,
) {
    // requireActivity throws if the fragment is not attached to an activity.
    requireActivity().showToast(sequence, iconType, dismissDelay, onDismiss)
}

fun showToast(activity: FragmentActivity, sequence: CharSequence?) = activity.showToast(sequence)

/**
 * CharSequence? 提示
 */
fun FragmentActivity.showToast(
    sequence: CharSequence?,
    iconType: Int = QMUITipDialog.Builder.ICON_TYPE_NOTHING,
    dismissDelay: Long = 1500,
    onDismiss: (() -> Unit)? = null
) {
    // A null text shows nothing, and onDismiss is then never called.
    sequence ?: return
    val toast = QMUITipDialog.Builder(this)
        .setIconType(iconType)
        .setTipWord(sequence)
        .create(false)
    toast.show()
    // Fires on the delayed dismiss below and on any other dismissal.
    toast.setOnDismissListener { onDismiss?.invoke() }
    // lifecycleScope cancels this coroutine when the activity is destroyed, so the delayed dismiss
    // does not run then.
    lifecycleScope.launch {
        delay(dismissDelay)
        toast.dismiss()
    }
}
