/*
 * Holds a zone as an id, an app key, a centre at x and y, an integer radius and a floor, all fixed
 * when it is built.
 */
package net.pelvevik.android.core.modules;

/**
 * A zone around a point on the map
 */
public final class GeoZone {

    private final String id;
    private final String appKey;
    private final double x;
    private final double y;
    private final int radius;
    private final int floor;

    /**
     * Stores each argument as given, with no range or null check.
     */
    public GeoZone(String id, String appKey, double x, double y, int radius, int floor) {
        this.id = id;
        this.appKey = appKey;
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.floor = floor;
    }
}
