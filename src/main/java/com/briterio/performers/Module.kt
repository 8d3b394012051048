/*
 * Routes URIs whose host is "artists" to a new ArtistDetailFragment, copying the id from the path
 * and the tracking and autoplay query values into its arguments. Any other URI, or one with an
 * empty id, goes to the default IModule.open.
 */
package com.briterio.performers

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.performers.presentation.ArtistDetailFragment

/** Opens "artists/<id>[?tracking=&tracking.id=&autoplay=]" as the artist's page. */
class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        // The path "/12" gives the artist id "12".
        val artistId = uri.path?.removePrefix("/")
        if (uri.host != "artists" || artistId.isNullOrEmpty()) return super.open(context, uri, options)
        return ArtistDetailFragment().apply {
            arguments = Bundle().apply {
                putString("artistId", artistId)
                putString("tracking", uri.getQueryParameter("tracking"))
                putString("tracking.id", uri.getQueryParameter("tracking.id"))
                // autoplay is false when the parameter is absent.
                putBoolean("autoplay", uri.getBooleanQueryParameter("autoplay", false))
            }
        }
    }
}
