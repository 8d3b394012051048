/*
 * Holds a set of map options, made of a published flag and a bounding box given by two corners,
 * which Gson reads from and writes to JSON.
 */
package com.briterio.fullmap.model.pojo;

public class MapOptions {
    public BoundingBox bounding_box;
    public boolean published;

    public static class BoundingBox {
        public Coordinate bottomRight;
        public Coordinate topLeft;
    }

    public static class Coordinate {
        public double lat;
        public double lon;
    }
}
