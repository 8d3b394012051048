// Stands in for the maker's mobile services map view: hosts the in-memory MSMap instead of a Google map.
package co.novemberfive.android.mobileservices.map.mapview.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import co.novemberfive.android.mobileservices.map.mapview.compitability.map.MSMap;

public class MSMapView extends FrameLayout {
    private final MSMap map = new MSMap(this);

    public MSMapView(Context context) {
        super(context);
    }

    public MSMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSMap getMap() {
        return map;
    }

    public void onCreateViewRoot(Bundle savedInstanceState) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** The map is ready once the main thread gets to it, as with the real view. */
    public void getMapAsync(MSMap.OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
