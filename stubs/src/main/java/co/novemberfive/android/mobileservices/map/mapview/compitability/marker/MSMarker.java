// Stands in for the maker's mobile services library: a marker kept in the map's list.
package co.novemberfive.android.mobileservices.map.mapview.compitability.marker;

import co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions;

import java.util.List;

public final class MSMarker implements IMSMarker {
    private final List<MSMarker> markers;
    public final IMSMarkerOptions options;

    public MSMarker(List<MSMarker> markers, IMSMarkerOptions options) {
        this.markers = markers;
        this.options = options;
    }

    @Override
    public String getSnippet() {
        return options.getSnippet();
    }

    @Override
    public void remove() {
        markers.remove(this);
    }
}
