// Stands in for the maker's mobile services library: an image laid over a box of the map.
package co.novemberfive.android.mobileservices.map.mapview.compitability.groundoverlay;

import co.novemberfive.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor;
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds;

public final class MSGroundOverlayOptions implements IMSGroundOverlayOptions {
    public MSBitmapDescriptor image;
    public MSLatLngBounds bounds;
    public float zIndex;

    public static MSGroundOverlayOptions create() {
        return new MSGroundOverlayOptions();
    }

    public MSGroundOverlayOptions image(MSBitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public MSGroundOverlayOptions positionFromBounds(MSLatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public MSGroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
