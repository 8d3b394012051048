/*
 * Immutable result of one positioning calculation: x and y on a map and floor, a timestamp, a
 * calculation time, a counter and the source. Every field is set once in the constructor.
 */
package net.pelvevik.android.core;

/**
 * A position calculated by the positioning engine
 */
public final class Position {

    private final long timestamp;
    private final double x;
    private final double y;
    private final String mapId;
    private final int floor;
    private final long calculationTime;
    private final int counter;
    private final String source;

    public Position(long timestamp, double x, double y, String mapId, int floor, long calculationTime, int counter, String source) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.mapId = mapId;
        this.floor = floor;
        this.calculationTime = calculationTime;
        this.counter = counter;
        this.source = source;
    }
}
