// Stands in for play-services-maps' GoogleMap (no renderer here): keeps tile overlays, the drag listener and the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /** Gives the camera of the map this one stands behind. */
    public interface CameraSource {
        CameraPosition getCameraPosition();
    }

    private final CameraSource cameraSource;
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private OnMarkerDragListener markerDragListener;

    /**
     * Public only in this stub; the real map comes from a map view or fragment.
     */
    public GoogleMap(CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    public CameraPosition getCameraPosition() {
        return cameraSource.getCameraPosition();
    }

    /**
     * Nothing is drawn; the overlay is only listed.
     */
    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(tileOverlays, options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public List<TileOverlay> getTileOverlays() {
        return tileOverlays;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public OnMarkerDragListener getOnMarkerDragListener() {
        return markerDragListener;
    }
}
