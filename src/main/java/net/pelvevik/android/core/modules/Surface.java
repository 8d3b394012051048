/*
 * Holds one map surface, set once by the constructor. It has an id and value, an origin at x and
 * y, a key, a floor, a major flag and a rotation. It also carries the filter sigma, type and
 * bounds, plus optional beacon and outdoor coordinates.
 */
package net.pelvevik.android.core.modules;

/**
 * A map surface (one floor of a venue) and its positioning filter
 */
public final class Surface {

    private final String id;
    private final String value;
    private final double x;
    private final double y;
    private final String apiKey;
    /**
     * Boxed fields such as floor, rotation, the filter bounds and the beacon and outdoor
     * coordinates may be null, unlike x, y and major.
     */
    private final Integer floor;
    private final boolean major;
    private final Double rotation;
    private final Double filterSigma;
    private final String filterType;
    private final Integer filterMin;
    private final Integer filterMax;
    private final Double beaconX;
    private final Double beaconY;
    private final Double outdoorX;
    private final Double outdoorY;

    /**
     * Each argument is stored as given, without checks.
     */
    public Surface(String id, String value, double x, double y, String apiKey, Integer floor, boolean major,
                   Double rotation, Double filterSigma, String filterType, Integer filterMin, Integer filterMax,
                   Double beaconX, Double beaconY, Double outdoorX, Double outdoorY) {
        this.id = id;
        this.value = value;
        this.x = x;
        this.y = y;
        this.apiKey = apiKey;
        this.floor = floor;
        this.major = major;
        this.rotation = rotation;
        this.filterSigma = filterSigma;
        this.filterType = filterType;
        this.filterMin = filterMin;
        this.filterMax = filterMax;
        this.beaconX = beaconX;
        this.beaconY = beaconY;
        this.outdoorX = outdoorX;
        this.outdoorY = outdoorY;
    }
}
