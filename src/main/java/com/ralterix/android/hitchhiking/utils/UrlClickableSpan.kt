package com.ralterix.android.hitchhiking.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.ralterix.android.hitchhiking.ui.SimpleBrowserActivity

/**
 * Opens the url with the title in SimpleBrowserActivity, drawn in the given colour.
 */
class UrlClickableSpan(private val url: String, private val color: Int, private val title: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        SimpleBrowserActivity.start(widget.context, url, title)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = color
    }
}
