/*
 * A WebView that renders an HTML string.
 */
package com.briterio.webview.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** Shows a piece of HTML text. */
class RichTextWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    fun bind(html: String) {
        // Loads the string as UTF-8 HTML with no base URL or history URL.
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
