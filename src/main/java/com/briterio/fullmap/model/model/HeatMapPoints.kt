package com.briterio.fullmap.model.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.heatmaps.WeightedLatLng

/** The heat map as the API sends it: weighted points and the colours of its gradient. */
class HeatMapPoints {
    @SerializedName("start_color")
    var startColor: String? = null

    @SerializedName("end_color")
    var endColor: String? = null

    var points: List<Point>? = null

    class Point(val lat: Double, val lon: Double, val weight: Double)

    fun toWeightLatLong(): List<WeightedLatLng> = points.orEmpty().map { WeightedLatLng(LatLng(it.lat, it.lon), it.weight) }
}
