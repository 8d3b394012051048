package com.briterio.fullmap

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.fullmap.view.MapSelectorFragment

class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        return if (uri.host == "dynamicmap") {
            val bundle = Bundle()
            val path = uri.path?.removePrefix("/")
            val lastPathSegment = uri.lastPathSegment

            if (path?.startsWith("poi") == true && lastPathSegment != null) { //showPOI
                // The path prefix must match "poi" exactly; a last segment that isn't an integer
                // opens the map with no point selected.
                lastPathSegment.toIntOrNull()?.let { bundle.putInt("id", it) }
            } else if (path?.startsWith("friend") == true && lastPathSegment != null) { //showFriend
                bundle.putString("friend_name", lastPathSegment)
            } else if (lastPathSegment != null && lastPathSegment == "ar") {
                bundle.putBoolean("open_ar", true)
            }

            // Non-matching paths still open the selector, just with an empty bundle.
            MapSelectorFragment().apply { arguments = bundle }
        } else null
    }
}
