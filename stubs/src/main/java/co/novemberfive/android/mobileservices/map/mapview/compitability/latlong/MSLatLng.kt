// Stands in for the maker's mobile services library: a map position.
package co.novemberfive.android.mobileservices.map.mapview.compitability.latlong

import com.google.android.gms.maps.model.LatLng

data class MSLatLng(val latitude: Double, val longitude: Double) {
    val asGms: LatLng
        get() = LatLng(latitude, longitude)

    companion object {
        fun create(latLng: LatLng?): MSLatLng? = latLng?.let { MSLatLng(it.latitude, it.longitude) }

        fun asMS(latLng: LatLng?): MSLatLng? = create(latLng)
    }
}
