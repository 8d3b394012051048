/*
 * Shows the edition's static map image, loaded by Picasso from a URL chosen for the screen width,
 * optionally without the toolbar.
 */
package com.briterio.basicmap.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.briterio.base.R
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.edition.model.provider.EditionDataProvider
import com.squareup.picasso.Picasso

/** The edition's static map image; the toolbar hides with the argument "StaticMapFragment.show_toolbar" = false. */
class StaticMapFragment : CoreFragment(R.layout.basicmap_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default is true, so missing arguments keep the toolbar and only an explicit false
        // hides it.
        if (arguments?.getBoolean("StaticMapFragment.show_toolbar", true) == false) {
            view.findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        }
        val image = DataProviders.from(this).get(EditionDataProvider::class.java).edition?.static_map_image
        // The screen width in pixels goes to the image set to choose the URL. With no edition or
        // no map image, the URL is null.
        val url = image?.getUrl(resources.displayMetrics.widthPixels)
        // A null or empty URL leaves the image view blank.
        if (!url.isNullOrEmpty()) Picasso.get().load(url).into(view.findViewById<ImageView>(R.id.img_static_map))
    }
}
