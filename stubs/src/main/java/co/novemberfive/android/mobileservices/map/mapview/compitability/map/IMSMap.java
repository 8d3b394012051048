// Stands in for the maker's mobile services library: the map the screens draw on.
package co.novemberfive.android.mobileservices.map.mapview.compitability.map;

import androidx.annotation.Nullable;

import co.novemberfive.android.mobileservices.map.mapview.compitability.cameraposition.MSCameraPosition;
import co.novemberfive.android.mobileservices.map.mapview.compitability.cameraupdate.MSCameraUpdate;
import co.novemberfive.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions;
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds;
import co.novemberfive.android.mobileservices.map.mapview.compitability.marker.IMSMarker;
import co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions;
import co.novemberfive.android.mobileservices.map.mapview.compitability.polygon.MSPolygon;
import co.novemberfive.android.mobileservices.map.mapview.compitability.polygonoptions.MSPolygonOptions;
import co.novemberfive.android.mobileservices.map.mapview.compitability.style.MSMapStyleOptions;

import com.google.android.gms.maps.GoogleMap;

public interface IMSMap {
    @Nullable
    MSCameraPosition getCameraPosition();

    void animateCamera(MSCameraUpdate update);

    void moveCamera(MSCameraUpdate update);

    boolean isMyLocationEnabled();

    void setMyLocationEnabled(boolean enabled);

    GoogleMap getGmsMap();

    void setOnMapClickListener(MSMap.OnMapClickListener listener);

    void setOnMarkerClickListener(MSMap.OnMarkerClickListener listener);

    void setOnCameraIdleListener(MSMap.OnCameraIdleListener listener);

    MSUiSettings getUiSettings();

    void setMapStyle(MSMapStyleOptions style);

    void setPadding(int left, int top, int right, int bottom);

    void addGroundOverlay(IMSGroundOverlayOptions options);

    @Nullable
    IMSMarker addMarker(IMSMarkerOptions options);

    @Nullable
    MSPolygon addPolygon(MSPolygonOptions options);

    void setLatLngBoundsForCameraTarget(MSLatLngBounds bounds);

    void setMinZoomPreference(float zoom);

    int getMapType();

    void setMapType(int mapType);
}
