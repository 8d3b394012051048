/*
 * Drives the full map by deep link and checks markers, polygons, the POI panel, the category
 * filter, back handling and user pins, plus one plain check of the bounding box corners. open
 * builds MainActivity for the first URI, routes later URIs through CoreApp.open on the same
 * activity, and then waits for polygons. fragment() and map() return null until the MapFragment
 * has a view, so the waits can poll them before the map is up without failing.
 */
package com.briterio.fullmap;

import static com.briterio.fullmap.MapData.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.novemberfive.android.mobileservices.map.mapview.compitability.cameraupdate.MSCameraUpdate;
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng;
import co.novemberfive.android.mobileservices.map.mapview.compitability.map.MSMap;
import co.novemberfive.android.mobileservices.map.mapview.view.MSMapView;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.fullmap.model.model.BoundingBoxCornersKt;
import com.briterio.fullmap.model.pojo.MapOptions;
import com.briterio.fullmap.view.MapFragment;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.testutil.ApiStandIn;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    /**
     * Null until the first open; later opens reuse it.
     */
    private MainActivity activity;

    private void open(String uri) throws Exception {
        if (activity == null) activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        else CoreApp.from(activity).open(activity, Uri.parse(uri));
        // Waits up to ten seconds of looper time for polygons.
        idleUntil(() -> map() != null && !map().polygons.isEmpty());
    }

    Fragment selector() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    MapFragment fragment() {
        Fragment child = selector().getChildFragmentManager().findFragmentById(R.id.fragment_container);
        // A child that is not a MapFragment, or that has no view yet, counts as absent.
        return child instanceof MapFragment && child.getView() != null ? (MapFragment) child : null;
    }

    MSMap map() {
        return fragment() == null ? null : ((MSMapView) fragment().requireView().findViewById(R.id.map_fragment)).getMap();
    }

    private View find(int id) {
        return fragment().requireView().findViewById(id);
    }

    private String text(int parent, int id) {
        return ((TextView) find(parent).findViewById(id)).getText().toString();
    }

    private void addPin() throws Exception {
        find(R.id.btnAddPin).performClick();
        // The category chooser's list, looked up on the activity.
        RecyclerView categories = activity.findViewById(R.id.recyclerview);
        // The wait expects one entry; the pin added from it is named after category 90, My tent.
        idleUntil(() -> categories.getChildCount() == 1);
        categories.getChildAt(0).performClick();
        idleUntil(() -> find(R.id.user_poi_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mapShowsPoisAndFocusesOneUntilATapElsewhere() throws Exception {
        MapData.sync(api);
        open("briterio://dynamicmap");
        // Without a heat map, the mode selector stays hidden.
        assertEquals(View.GONE, selector().requireView().findViewById(R.id.radioGroup).getVisibility());
        assertEquals("Map", ((TextView) selector().requireView().findViewById(R.id.txtToolbarTitle)).getText().toString());
        // Only POI 42 gets a marker, because category 5 shows no markers and POI 44 is
        // unpublished.
        assertEquals(1, map().markers.size());
        // A marker's snippet carries its POI id.
        assertEquals("42", map().markers.get(0).getSnippet());
        assertEquals(2, map().polygons.size());

        // A POI deep link on the open map focuses that POI.
        open("briterio://dynamicmap/poi/42");
        idleUntil(() -> find(R.id.poi_container).getVisibility() == View.VISIBLE);
        // The camera centres on the POI's latitude, to within a millionth of a degree.
        assertEquals(51.2132, map().getCameraPosition().target.getLatitude(), 1e-6);
        assertEquals("Main Bar", text(R.id.poi_view, R.id.txt_name));
        // The body line shows the POI's near value.
        assertEquals("Stage A", text(R.id.poi_view, R.id.txt_body));
        assertEquals("Craft beer", ((TextView) ((ViewGroup) find(R.id.tagsFlowLayout)).getChildAt(0)).getText().toString());
        // The POI's body HTML is handed to the web view unchanged.
        assertEquals("<p>Beer</p>", shadowOf((android.webkit.WebView) find(R.id.webviewDetail)).getLastLoadDataWithBaseURL().data);
        find(R.id.btn_favorite).performClick();
        assertTrue(DataProviders.from(activity).get(FavoritesDataProvider.class)
                .isPoiBookmarked(DataProviders.from(activity).get(PoiDataProvider.class).find("42")));

        // Point 51.2145, 4.392 lies inside Stage A's square (lat 51.214 to 51.215, lng 4.391 to
        // 4.393), so the panel switches to Stage A.
        fragment().onMapClick(new MSLatLng(51.2145, 4.392));
        idleUntil(() -> "Stage A".equals(text(R.id.poi_view, R.id.txt_name)));
        // Point 50, 4 is outside every POI, so the panel closes.
        fragment().onMapClick(new MSLatLng(50, 4));
        idleUntil(() -> find(R.id.poi_container).getVisibility() == View.GONE);
        assertEquals(View.GONE, find(R.id.poi_container).getVisibility());
    }

    @Test
    public void filterHidesACategoryAndBringsItBackWithoutDoublePolygons() throws Exception {
        MapData.sync(api);
        open("briterio://dynamicmap");
        // Round 0 hides the single listed category and round 1 shows it again.
        for (int round = 0; round < 2; round++) {
            selector().requireView().findViewById(R.id.btnFilterCategories).performClick();
            RecyclerView list = find(R.id.filterCategoriesView).findViewById(R.id.listview);
            // The list binds its rows on the looper.
            idleUntil(() -> list.getChildCount() == 1);
            list.getChildAt(0).performClick();
            // The overlay tap ends the filter step before the map is checked.
            find(R.id.categoriesOverlay).performClick();
            MapData.settle();
            // Hiding the category leaves no marker; showing it brings the one marker back.
            assertEquals(round == 0 ? 0 : 1, map().markers.size());
            // Polygons stay at two in both rounds, so showing the category again does not draw
            // them twice.
            assertEquals(2, map().polygons.size());
        }
    }

    @Test
    public void backClosesTheFilterButNoLongerOnceTheMapIsLeft() throws Exception {
        MapData.sync(api);
        open("briterio://dynamicmap");
        selector().requireView().findViewById(R.id.btnFilterCategories).performClick();
        // Pressing back with the filter open closes only the filter.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, find(R.id.categoriesOverlay).getVisibility());
        MapData.settle();

        selector().requireView().findViewById(R.id.btnFilterCategories).performClick();
        // Leaves the map for the feed while the filter is open.
        CoreApp.from(activity).open(activity, Uri.parse("briterio://feed"));
        idleUntil(() -> fragment() == null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The filter's back handling goes away with the map, so back now finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boundingBoxCornersKeepLatitudeAndLongitude() {
        // Parses the shared MAP JSON with Gson, without the app.
        MapOptions.BoundingBox box = new Gson().fromJson(MapData.MAP, MapOptions.class).bounding_box;
        // maxPoint takes its latitude, 51.212, from the bottom-right corner and its longitude,
        // 4.39, from the top-left corner. A delta of 0 demands exact values.
        assertEquals(51.212, BoundingBoxCornersKt.maxPoint(box).lat, 0);
        assertEquals(4.39, BoundingBoxCornersKt.maxPoint(box).lon, 0);
    }

    @Test
    public void userPinIsAddedShownAndStaysDeleted() throws Exception {
        MapData.sync(api);
        open("briterio://dynamicmap");
        addPin();
        // Main Bar plus the new pin.
        assertEquals(2, map().markers.size());
        assertEquals("My tent", text(R.id.user_poi_view, R.id.txtName));

        // Delete asks for confirmation through an AlertDialog, which is confirmed with its
        // positive button.
        find(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapData.settle();
        // Only Main Bar remains.
        assertEquals(1, map().markers.size());
        // Zoom 5 is below the user category's minimum of 10, and zoom 15 is within its range, so
        // the category's markers are taken off and put back. The deleted pin must not return.
        map().moveCamera(MSCameraUpdate.newLatLngZoom(new MSLatLng(51.2, 4.39), 5));
        MapData.settle();
        map().moveCamera(MSCameraUpdate.newLatLngZoom(new MSLatLng(51.2, 4.39), 15));
        MapData.settle();
        assertEquals(1, map().markers.size());
        // The pin is gone from storage too.
        assertEquals(0, DataProviders.from(activity).get(PoiDataProvider.class).listUserPois().size());
    }

    @Test
    public void pinWithAMarkerImageGetsOneMarkerThoughTheCameraMovesWhileItLoads() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pin.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Gives the user category a marker image at the file URI, with width 4, by editing the
        // category JSON text.
        MapData.sync(api, MapData.CATEGORIES.replace("\"type\":\"user\"", "\"type\":\"user\",\"marker_image\":[{\"url\":\"" + Uri.fromFile(image) + "\",\"width\":4}]"));
        open("briterio://dynamicmap");
        addPin();
        // The pin's marker appears once its image has loaded.
        idleUntil(() -> map().markers.size() > 1);
        // A further second of looper time, so that a late second marker from the load would show
        // up.
        MapData.settle();
        // Main Bar and exactly one pin.
        assertEquals(2, map().markers.size());
    }
}
