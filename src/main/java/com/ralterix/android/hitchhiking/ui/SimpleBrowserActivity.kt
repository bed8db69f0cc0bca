/*
 * Opens a URL in an in-app screen. start packs the URL and title into the intent extras, and
 * onCreate builds a vertical layout with a centred title above a WebView that loads the URL.
 */
package com.ralterix.android.hitchhiking.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity

/**
 * Shows a title bar and a web page.
 */
class SimpleBrowserActivity : FragmentActivity() {

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        /**
         * The extras use the same keys that onCreate reads, so callers must either go through
         * start or set "url" and "title" themselves.
         */
        fun start(context: Context, url: String, title: String) {
            val starter = Intent(context, SimpleBrowserActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TextView(this).apply {
            text = intent.getStringExtra(EXTRA_TITLE)
            textSize = 18f
            gravity = Gravity.CENTER
            // These padding values are in pixels, not dp.
            setPadding(0, 32, 0, 32)
        }
        val webView = WebView(this).apply {
            // Links stay in this page instead of opening another browser.
            webViewClient = WebViewClient()
            // A missing url extra becomes an empty string rather than null.
            loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            // A height of 0 with weight 1 lets the WebView take all the space the title leaves.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }
}
