// Stands in for play-services-maps' TileOverlay: removing it takes it off its map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> overlays;
    public final TileOverlayOptions options;

    public TileOverlay(List<TileOverlay> overlays, TileOverlayOptions options) {
        this.overlays = overlays;
        this.options = options;
    }

    public void remove() {
        overlays.remove(this);
    }
}
