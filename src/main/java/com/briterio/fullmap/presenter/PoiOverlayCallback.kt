/*
 * Adds a ground overlay to the map once a POI's image has loaded, stretching the image over the
 * smallest box that holds all of the POI's coordinates and stacking it by its category's z-index.
 */
package com.briterio.fullmap.presenter

import android.graphics.Bitmap
import co.novemberfive.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.novemberfive.android.mobileservices.map.mapview.compitability.groundoverlay.MSGroundOverlayOptions
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds

/** Lays a POI's loaded overlay image over the box of its coordinates. */
class PoiOverlayCallback(
    private val poi: MapPresenter.MapPoi,
    private val presenter: MapPresenter
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // A POI with null or empty coordinates gets no overlay.
        val coordinates = poi.coordinates?.takeIf { it.isNotEmpty() } ?: return
        val bounds = MSLatLngBounds.Builder().apply { coordinates.forEach { include(it) } }.build()
        // If the presenter has no view when the image arrives, the bitmap is dropped. A missing
        // category stacks the overlay at z-index 0.
        presenter.view?.addGroundOverlay(
            MSGroundOverlayOptions.create()
                .image(MSBitmapDescriptor.fromBitmap(bitmap))
                .positionFromBounds(bounds)
                .zIndex((poi.category?.zIndex ?: 0).toFloat())
        )
    }
}
