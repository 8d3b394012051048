// Stands in for play-services-maps' LatLng (not on Maven Central); JSON form {"lat","lng"} as the API sends it.
package com.google.android.gms.maps.model;

import com.google.gson.annotations.SerializedName;

public final class LatLng {
    @SerializedName("lat")
    public final double latitude;
    @SerializedName("lng")
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Unlike Play Services, does not clamp or wrap.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
