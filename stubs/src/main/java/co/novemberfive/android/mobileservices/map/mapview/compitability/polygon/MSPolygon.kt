// Stands in for the maker's mobile services library: a polygon drawn on the map.
package co.novemberfive.android.mobileservices.map.mapview.compitability.polygon

import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

class MSPolygon(val points: List<MSLatLng>) {
    var fillColor: Int = 0
    var strokeColor: Int = 0
    var strokeWidth: Float = 0f
    var zIndex: Number = 0f
}
