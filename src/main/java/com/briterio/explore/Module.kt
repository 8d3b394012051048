/*
 * Turns a deep link with host "pois" into the explore screen, passing an optional first path
 * segment as the category id and an optional nav_title value; any other host gives null.
 */
package com.briterio.explore

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.explore.view.ExploreFragment

/** Opens the explore list for host "pois"; "pois/42" preselects category 42. */
class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if (uri.host != "pois") return null
        val bundle = Bundle()
        // The segment must be numeric: "pois/abc" throws from toInt.
        uri.pathSegments.firstOrNull()?.let { bundle.putInt("id", it.toInt()) }
        uri.getQueryParameter("nav_title")?.let { bundle.putString("nav_title", it) }
        return ExploreFragment().apply { arguments = bundle }
    }
}
