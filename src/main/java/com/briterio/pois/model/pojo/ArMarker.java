package com.briterio.pois.model.pojo;

/** A POI's AR marker as the API gives it; kept as JSON on the Poi. */
public class ArMarker {
    /**
     * The field names are the JSON keys.
     */
    public boolean always_visible;
    public int distance;
}
