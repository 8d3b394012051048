package com.briterio.base.model.service

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

/** The user's last known location and distances from it. */
object LocationService {
    private var lastLocation: Location? = null

    @JvmStatic
    fun setLastLocation(location: Location) {
        lastLocation = location
    }

    /** The distance to the nearest of the points, e.g. "120 m" or "1.2 km"; null without a location or points. */
    @JvmStatic
    fun getFormattedDistanceTo(context: Context, points: List<LatLng>?): String? {
        val from = lastLocation ?: return null
        // One reused slot: distanceBetween writes the distance in meters into result[0].
        val result = FloatArray(1)
        val meters = points?.minOfOrNull {
            Location.distanceBetween(from.latitude, from.longitude, it.latitude, it.longitude, result)
            result[0]
        } ?: return null
        // Meters are truncated below 1000, so 999.9 gives "999 m"; 1234 gives "1.2 km".
        // Locale.ENGLISH keeps the decimal point a dot.
        return if (meters < 1000) "${meters.toInt()} m" else String.format(Locale.ENGLISH, "%.1f km", meters / 1000)
    }
}
