/*
 * Routes URIs whose host is feed to a new FeedFragment and leaves every other host to IModule's
 * default open.
 */
package com.briterio.feed

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.feed.presentation.FeedFragment

class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        when (uri.host) {
            "feed" -> {
                // When the caller gives an options bundle, that same bundle is written into, so it
                // also receives the nav_title query value.
                val args = if (options == null) Bundle() else options
                uri.getQueryParameter("nav_title")?.let {
                    args.putString("nav_title", it)
                }

                val fragment = FeedFragment()
                fragment.arguments = args
                return fragment
            }
        }

        return super.open(context, uri, options)
    }
}
