// Stands in for the maker's mobile services library: the map's gesture and button switches.
package co.novemberfive.android.mobileservices.map.mapview.compitability.map;

public final class MSUiSettings {
    public boolean tiltGesturesEnabled = true;
    public boolean myLocationButtonEnabled = true;
    public boolean compassEnabled = true;

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
