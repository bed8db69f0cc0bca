/*
 * Shorthand visibility setters for View, plus a click listener wrapped by debounceClickListener
 * with a default 200 ms window.
 */
package com.ralterix.android.hitchhiking.extensions

import android.view.View
import debounce.debounceClickListener

/**
 * View可视
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * View不可视
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * View隐藏
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * 添加防抖功能
 */
fun View.setDebouncedClickListener(
    debounceTime: Long = 200L,
    block: (View) -> Unit
) {
    // Replaces any click listener already set on this view.
    this.setOnClickListener(debounceClickListener(debounceTime, block))
}
