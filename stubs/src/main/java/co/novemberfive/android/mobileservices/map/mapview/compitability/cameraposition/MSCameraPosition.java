// Stands in for the maker's mobile services library: where the camera looks.
package co.novemberfive.android.mobileservices.map.mapview.compitability.cameraposition;

import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng;

public final class MSCameraPosition {
    public final MSLatLng target;
    public final float zoom;

    public MSCameraPosition(MSLatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
