// Stands in for play-services-maps' Marker: the marker drag listener hands one over.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String snippet;
    private final LatLng position;
    private boolean draggable;

    /**
     * Public here; real markers come only from the map's addMarker.
     */
    public Marker(String snippet, LatLng position, boolean draggable) {
        this.snippet = snippet;
        this.position = position;
        this.draggable = draggable;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
