// Stands in for the maker's mobile services library: a camera move, applied by the map.
package co.novemberfive.android.mobileservices.map.mapview.compitability.cameraupdate;

import androidx.annotation.Nullable;

import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng;
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds;

public final class MSCameraUpdate {
    public final MSLatLng target;
    public final float zoom;
    public final MSLatLngBounds bounds;
    public final int padding;

    private MSCameraUpdate(MSLatLng target, float zoom, MSLatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    public static MSCameraUpdate newLatLngZoom(MSLatLng target, float zoom) {
        return new MSCameraUpdate(target, zoom, null, 0);
    }

    @Nullable
    public static MSCameraUpdate newLatLngBounds(MSLatLngBounds bounds, int padding) {
        return bounds == null ? null : new MSCameraUpdate(bounds.getCenter(), 0, bounds, padding);
    }
}
