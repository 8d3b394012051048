// Stands in for the maker's mobile services library: the box around some positions.
package co.novemberfive.android.mobileservices.map.mapview.compitability.latlong;

/**
 * Unlike Google Maps' LatLngBounds, longitudes compare as plain numbers, so boxes across the 180th
 * meridian are not handled. The constructor does not check that south lies below north.
 */
public final class MSLatLngBounds {
    public final MSLatLng southwest;
    public final MSLatLng northeast;

    public MSLatLngBounds(MSLatLng southwest, MSLatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public MSLatLng getCenter() {
        return new MSLatLng((southwest.getLatitude() + northeast.getLatitude()) / 2,
                (southwest.getLongitude() + northeast.getLongitude()) / 2);
    }

    public boolean contains(MSLatLng point) {
        return point.getLatitude() >= southwest.getLatitude() && point.getLatitude() <= northeast.getLatitude()
                && point.getLongitude() >= southwest.getLongitude() && point.getLongitude() <= northeast.getLongitude();
    }

    public static class Builder {
        private double south = Double.POSITIVE_INFINITY, west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(MSLatLng point) {
            south = Math.min(south, point.getLatitude());
            north = Math.max(north, point.getLatitude());
            west = Math.min(west, point.getLongitude());
            east = Math.max(east, point.getLongitude());
            return this;
        }

        /** Throws when no position was included. */
        public MSLatLngBounds build() {
            if (south > north) throw new IllegalStateException("no included points");
            return new MSLatLngBounds(new MSLatLng(south, west), new MSLatLng(north, east));
        }
    }
}
