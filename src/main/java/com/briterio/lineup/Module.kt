/*
 * Maps a deep-link URI to the fragment it should open, choosing by the URI's host. A "lineup" host
 * yields a LineupFragment whose arguments come from the path (a numeric day id) and from query
 * parameters. An "artists" host yields an ArtistsFragment only when the URI has no path; its
 * arguments also come from query parameters, and the URI fragment after '#' selects the list
 * layout. Any other host is passed to the default open of IModule.
 */
package com.briterio.lineup

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.lineup.presentation.ArtistsFragment
import com.briterio.lineup.presentation.LineupFragment

class Module : IModule {
    /**
     * Returns null for an "artists" URI that has a path, so callers must handle a missing
     * fragment.
     */
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        return when (uri.host) {
            "lineup" -> {
                LineupFragment().apply {
                    val args = Bundle()

                    val dayId = uri.path?.removePrefix("/")
                    // isDigitsOnly is true for an empty string, so the isNotEmpty check keeps ""
                    // from reaching toInt. For example, path "/3" becomes "3" and is stored as day
                    // id 3, while "/abc" adds no day id.
                    if (dayId != null && TextUtils.isDigitsOnly(dayId) && dayId.isNotEmpty()) {
                        args.putInt(LineupFragment.KEY_DAY_ID, dayId.toInt())
                    }

                    // Each query parameter is copied only when present, so an absent key leaves
                    // the fragment's own default in place.
                    val nav_title = uri.getQueryParameter("nav_title")
                    if (nav_title != null) {
                        args.putString("nav_title", nav_title)
                    }

                    val filter = uri.getQueryParameter("filter")
                    if (filter != null) {
                        args.putString("filter", filter)
                    }

                    val mode = uri.getQueryParameter("mode")
                    if (mode != null) {
                        args.putString("mode", mode)
                    }

                    // This branch ignores the caller's options; only values taken from the URI
                    // reach LineupFragment.
                    arguments = args
                }
            }

            "artists" -> {
                // Null and "" both count as no path, so "artists" with nothing after the host
                // opens the list and "artists/x" returns null.
                if (uri.path.isNullOrEmpty()) {
                    ArtistsFragment().apply {
                        // When options is given, this same bundle receives the query values and
                        // becomes the fragment's arguments, so the caller's bundle is changed too.
                        val args = options ?: Bundle()

                        val filter = uri.getQueryParameter("filter")
                        if (filter != null) {
                            args.putString("filter", filter)
                        }

                        val mode = uri.getQueryParameter("mode")
                        if (mode != null) {
                            args.putString("mode", mode)
                        }

                        val nav_title = uri.getQueryParameter("nav_title")
                        if (nav_title != null) {
                            args.putString("nav_title", nav_title)
                        }

                        // The URI fragment, for example "#grid", is stored raw under
                        // PARAM_LIST_TYPE and parsed later by ArtistsFragment.
                        uri.fragment?.let {
                            args.putString(ArtistsFragment.PARAM_LIST_TYPE, it)
                        }

                        arguments = args
                    }
                } else {
                    null
                }
            }

            else -> super.open(context, uri, options)
        }
    }
}
