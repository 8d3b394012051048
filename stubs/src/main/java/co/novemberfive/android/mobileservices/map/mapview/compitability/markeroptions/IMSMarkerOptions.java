// Stands in for the maker's mobile services library: what a marker is made from.
package co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions;

import co.novemberfive.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor;
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng;

public interface IMSMarkerOptions {
    IMSMarkerOptions snippet(String snippet);

    IMSMarkerOptions position(MSLatLng position);

    IMSMarkerOptions draggable(boolean draggable);

    IMSMarkerOptions icon(MSBitmapDescriptor icon);

    String getSnippet();

    MSLatLng getPosition();

    boolean isDraggable();

    MSBitmapDescriptor getIcon();
}
