/*
 * Immutable event value carrying a tab index, kept intact under code shrinking.
 */
package com.ralterix.android.hitchhiking.event

import androidx.annotation.Keep

@Keep
data class SwitchTabEvent(
    val index: Int
)
