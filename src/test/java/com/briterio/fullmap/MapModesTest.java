/*
 * Opens the full map by deep link and switches its modes through the selector above it: heat map,
 * plain map and static image. Each test syncs the shared map data, serves any data its mode needs,
 * then opens the map and waits until polygons are drawn. Views are found through two fragments.
 * The content fragment holds the selector, and its child in fragment_container holds the map or
 * the static image and changes with the mode.
 */
package com.briterio.fullmap;

import static com.briterio.fullmap.MapData.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import co.novemberfive.android.mobileservices.map.mapview.compitability.map.MSMap;
import co.novemberfive.android.mobileservices.map.mapview.view.MSMapView;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.basicmap.view.StaticMapFragment;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.testutil.ApiStandIn;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One test swaps in HeatMapApp as the application through its Config.
 */
@RunWith(RobolectricTestRunner.class)
public class MapModesTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    /** The app with an indoor positioning surface, which offers the heat map. */
    public static class HeatMapApp extends CoreApp {
        /**
         * Returning true makes the mode selector visible, as the heat map test asserts.
         */
        @Override
        public boolean hasHeatmap() {
            return true;
        }
    }

    /**
     * Set by openMap; every view helper reads from it.
     */
    private MainActivity activity;

    /**
     * The child changes with the mode, so it is looked up again on every call.
     */
    private Fragment child() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Fails if the child has no view yet; openMap checks for that before it asks for polygons.
     */
    private MSMap map() {
        return ((MSMapView) child().requireView().findViewById(R.id.map_fragment)).getMap();
    }

    private View selectorView(int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content).requireView().findViewById(id);
    }

    private void openMap() throws Exception {
        // The app's dynamic map deep link opens MainActivity on the map.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("briterio://dynamicmap"))).setup().get();
        // Polygons appear only after the map has loaded the synced data.
        idleUntil(() -> child() != null && child().getView() != null && !map().polygons.isEmpty());
    }

    @Test
    @Config(application = HeatMapApp.class)
    public void heatMapModeDrawsTheStandInsPointsAndMapModeTakesThemOff() throws Exception {
        MapData.sync(api);
        // Serves one heat point at Main Bar's coordinates at the heat map path.
        api.put("function/events/briterio/editions/2026/heatmap", "{\"start_color\":\"#0000FF\",\"points\":[{\"lat\":51.2132,\"lon\":4.3922,\"weight\":1}]}");
        openMap();
        // The radio group shows because the application reports a heat map.
        assertEquals(View.VISIBLE, selectorView(R.id.radioGroup).getVisibility());
        selectorView(R.id.radioHeatMap).performClick();
        // The overlay is added only after the mode change goes through the looper.
        idleUntil(() -> map().getGmsMap().getTileOverlays().size() == 1);
        TileProvider tiles = map().getGmsMap().getTileOverlays().get(0).options.getTileProvider();
        // At zoom 0, the single tile covers the whole world, so it holds the point and is drawn.
        assertNotSame(TileProvider.NO_TILE, tiles.getTile(0, 0, 0));
        // At zoom 3 the grid is 8 by 8, and longitude 4.3922 falls in column 4. Tile 0,0 therefore
        // has no points and gets NO_TILE.
        assertSame(TileProvider.NO_TILE, tiles.getTile(0, 0, 3));

        selectorView(R.id.radioMap).performClick();
        MapData.settle();
        // Switching back to map mode removes the heat overlay.
        assertEquals(0, map().getGmsMap().getTileOverlays().size());
    }

    @Test
    public void staticModeShowsTheEditionsMapImage() throws Exception {
        // A 4 by 4 PNG in the cache directory, which the edition points to by file URI.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MapData.sync(api);
        // The edition is served after MapData.sync and synced on its own, so the static image is
        // known before the map opens.
        api.edition("", "{\"name\":\"E\",\"static_map_image\":[{\"url\":\"" + Uri.fromFile(image) + "\",\"width\":4}]}");
        DataProviders.from(RuntimeEnvironment.getApplication()).get(EditionDataProvider.class).sync();
        openMap();
        selectorView(R.id.radioStatic).performClick();
        // Waits for the mode switch to replace the child fragment and for the image to be decoded.
        idleUntil(() -> child() instanceof StaticMapFragment && ((ImageView) child().requireView().findViewById(R.id.img_static_map)).getDrawable() != null);
        assertEquals(View.GONE, child().requireView().findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, child().requireView().findViewById(R.id.img_static_map).getVisibility());
        // A width of 4 matches the written file, so the served image is the one shown.
        assertEquals(4, ((ImageView) child().requireView().findViewById(R.id.img_static_map)).getDrawable().getIntrinsicWidth());
    }
}
