// Stands in for the maker's mobile services library: plain marker options.
package co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions;

import co.novemberfive.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor;
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng;

import com.google.android.gms.maps.model.MarkerOptions;

public final class MSMarkerOptions implements IMSMarkerOptions {
    private String snippet;
    private MSLatLng position;
    private boolean draggable;
    private MSBitmapDescriptor icon;

    public static IMSMarkerOptions create() {
        return new MSMarkerOptions();
    }

    public static IMSMarkerOptions asMS(MarkerOptions options) {
        return create().snippet(options.getSnippet()).position(MSLatLng.Companion.create(options.getPosition()))
                .draggable(options.isDraggable())
                .icon(options.getIcon() == null ? null : new MSBitmapDescriptor(options.getIcon()));
    }

    @Override
    public IMSMarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    @Override
    public IMSMarkerOptions position(MSLatLng position) {
        this.position = position;
        return this;
    }

    @Override
    public IMSMarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    @Override
    public IMSMarkerOptions icon(MSBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public MSLatLng getPosition() {
        return position;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public MSBitmapDescriptor getIcon() {
        return icon;
    }
}
