// Stands in for the maker's mobile services library: an image laid on the map.
package co.novemberfive.android.mobileservices.map.mapview.compitability.groundoverlay;

public interface IMSGroundOverlayOptions {
}
