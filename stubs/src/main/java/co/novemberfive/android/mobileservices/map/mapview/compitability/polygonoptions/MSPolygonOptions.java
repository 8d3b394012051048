// Stands in for the maker's mobile services library: the corners of a polygon.
package co.novemberfive.android.mobileservices.map.mapview.compitability.polygonoptions;

import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MSPolygonOptions {
    public final List<MSLatLng> points = new ArrayList<>();

    public static MSPolygonOptions create() {
        return new MSPolygonOptions();
    }

    public MSPolygonOptions addAll(MSLatLng... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }
}
