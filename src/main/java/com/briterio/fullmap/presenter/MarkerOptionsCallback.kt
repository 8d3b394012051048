package com.briterio.fullmap.presenter

import android.graphics.Bitmap
import co.novemberfive.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions

/** Gives the marker its loaded image, then hands the finished options on. */
class MarkerOptionsCallback(
    private val options: IMSMarkerOptions,
    private val onBuilt: (IMSMarkerOptions) -> Unit
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // The options are changed in place and get the icon before onBuilt receives them.
        options.icon(MSBitmapDescriptor.fromBitmap(bitmap))
        onBuilt(options)
    }
}
