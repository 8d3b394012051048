/*
 * Loads a web address passed in its arguments into the layout's WebView once the view exists.
 */
package com.briterio.webview.view

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.briterio.base.R
import com.briterio.base.view.CoreFragment

/** Shows the web page of its URL argument. */
class WebviewFragment : CoreFragment(R.layout.webview_fragment) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws without an arguments bundle; a bundle lacking URL leaves the
        // page empty.
        requireArguments().getString(URL)?.let { view.findViewById<WebView>(R.id.webview).loadUrl(it) }
    }

    companion object {
        const val URL = "WebviewFragment.URL"
    }
}
