// Stands in for the maker's mobile services library: a marker on the map.
package co.novemberfive.android.mobileservices.map.mapview.compitability.marker;

public interface IMSMarker {
    String getSnippet();

    void remove();
}
