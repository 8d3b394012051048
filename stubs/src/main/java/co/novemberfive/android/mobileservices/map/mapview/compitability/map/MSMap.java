// Stands in for the maker's mobile services library over Google Maps, which cannot run here: the map kept in memory.
package co.novemberfive.android.mobileservices.map.mapview.compitability.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import co.novemberfive.android.mobileservices.map.mapview.compitability.cameraposition.MSCameraPosition;
import co.novemberfive.android.mobileservices.map.mapview.compitability.cameraupdate.MSCameraUpdate;
import co.novemberfive.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions;
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng;
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds;
import co.novemberfive.android.mobileservices.map.mapview.compitability.marker.IMSMarker;
import co.novemberfive.android.mobileservices.map.mapview.compitability.marker.MSMarker;
import co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions;
import co.novemberfive.android.mobileservices.map.mapview.compitability.polygon.MSPolygon;
import co.novemberfive.android.mobileservices.map.mapview.compitability.polygonoptions.MSPolygonOptions;
import co.novemberfive.android.mobileservices.map.mapview.compitability.style.MSMapStyleOptions;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the camera, markers, polygons, overlays, paddings and listeners in fields. Nothing is
 * drawn. moveCamera sets target and zoom at once, holds the target inside cameraTargetBounds and
 * the zoom between the minimum and MAX_ZOOM, then posts the idle callback to the main looper.
 */
public class MSMap implements IMSMap {
    public interface OnMapReadyCallback {
        void onMapReady(IMSMap map);
    }

    public interface OnMapClickListener {
        void onMapClick(MSLatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(IMSMarker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public static final class MapType {
        public static final int MAP_TYPE_NONE = 0;
        public static final int MAP_TYPE_NORMAL = 1;

        private MapType() {
        }
    }

    /**
     * Google Maps' largest zoom depends on the place and map type; here it is always 21.
     */
    private static final float MAX_ZOOM = 21f;

    public final List<MSMarker> markers = new ArrayList<>();
    public final List<MSPolygon> polygons = new ArrayList<>();
    public final List<IMSGroundOverlayOptions> groundOverlays = new ArrayList<>();
    public final int[] padding = new int[4];
    public final MSUiSettings uiSettings = new MSUiSettings();
    public MSMapStyleOptions style;
    public MSLatLngBounds cameraTargetBounds;
    public OnMapClickListener mapClickListener;
    public OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GoogleMap gmsMap = new GoogleMap(() -> new CameraPosition(getCameraPosition().target.getAsGms(), getCameraPosition().zoom));
    private MSLatLng target = new MSLatLng(0, 0);
    private float zoom = 2f;
    private float minZoom = 2f;
    private int mapType = MapType.MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;

    /** The view gives the size that camera bounds are fitted into. */
    public MSMap(View view) {
        this.view = view;
    }

    @Override
    public MSCameraPosition getCameraPosition() {
        return new MSCameraPosition(target, zoom);
    }

    @Override
    public void animateCamera(MSCameraUpdate update) {
        // Unlike Google Maps, which animates the camera over time before it goes idle, this moves
        // the camera at once.
        moveCamera(update);
    }

    @Override
    public void moveCamera(MSCameraUpdate update) {
        target = update.target;
        if (update.bounds != null) {
            zoom = fitZoom(update.bounds, update.padding);
        } else {
            zoom = update.zoom;
        }
        if (cameraTargetBounds != null && !cameraTargetBounds.contains(target)) {
            target = new MSLatLng(clamp(target.getLatitude(), cameraTargetBounds.southwest.getLatitude(), cameraTargetBounds.northeast.getLatitude()),
                    clamp(target.getLongitude(), cameraTargetBounds.southwest.getLongitude(), cameraTargetBounds.northeast.getLongitude()));
        }
        zoom = clamp(zoom, minZoom, MAX_ZOOM);
        handler.post(() -> {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    /** The largest Web Mercator zoom at which the bounds fit the view less the paddings; the zoom stays when the view has no size. */
    private float fitZoom(MSLatLngBounds bounds, int boundsPadding) {
        int width = view.getWidth() - padding[0] - padding[2] - 2 * boundsPadding;
        int height = view.getHeight() - padding[1] - padding[3] - 2 * boundsPadding;
        // Google Maps throws for a bounds update before the map has a size; here the zoom just
        // stays as it was.
        if (width <= 0 || height <= 0) return zoom;
        double lngFraction = (bounds.northeast.getLongitude() - bounds.southwest.getLongitude()) / 360;
        double latFraction = (mercator(bounds.northeast.getLatitude()) - mercator(bounds.southwest.getLatitude())) / (2 * Math.PI);
        double zoomX = lngFraction <= 0 ? MAX_ZOOM : Math.log(width / 256.0 / lngFraction) / Math.log(2);
        double zoomY = latFraction <= 0 ? MAX_ZOOM : Math.log(height / 256.0 / latFraction) / Math.log(2);
        return (float) Math.min(zoomX, zoomY);
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    @Override
    public GoogleMap getGmsMap() {
        return gmsMap;
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Override
    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    @Override
    public MSUiSettings getUiSettings() {
        return uiSettings;
    }

    @Override
    public void setMapStyle(MSMapStyleOptions style) {
        this.style = style;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    @Override
    public void addGroundOverlay(IMSGroundOverlayOptions options) {
        // Options are stored as given. Google Maps instead throws when a ground overlay has no
        // image or no position.
        groundOverlays.add(options);
    }

    @Override
    public IMSMarker addMarker(IMSMarkerOptions options) {
        MSMarker marker = new MSMarker(markers, options);
        markers.add(marker);
        return marker;
    }

    @Override
    public MSPolygon addPolygon(MSPolygonOptions options) {
        MSPolygon polygon = new MSPolygon(new ArrayList<>(options.points));
        polygons.add(polygon);
        return polygon;
    }

    @Override
    public void setLatLngBoundsForCameraTarget(MSLatLngBounds bounds) {
        cameraTargetBounds = bounds;
    }

    @Override
    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    @Override
    public int getMapType() {
        return mapType;
    }

    @Override
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }
}
