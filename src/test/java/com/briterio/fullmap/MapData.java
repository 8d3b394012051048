/*
 * Serves the map tests' JSON through the api rule and runs the map options and POI syncs. It also
 * offers two ways to run the Robolectric main looper until asynchronous map work has finished. The
 * data holds three categories (two POI categories and one user category for pins), three POIs of
 * which one is unpublished, and the map's bounding box. sync must run before a test opens the map.
 * It first waits for the app's own startup sync thread, so the two syncs do not overlap.
 */
package com.briterio.fullmap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.fullmap.model.provider.MapOptionsProvider;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.testutil.ApiStandIn;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** POIs, categories and map options of the map area's tests, served by the API stand-in. */
public class MapData {
    /**
     * Category 4 shows markers and polygons, and category 5 shows polygons only. Category 90 is
     * the user type, with markers shown between zoom 10 and 21.
     */
    public static final String CATEGORIES = "[{\"fixed_id\":4,\"name\":\"Bars\",\"color\":\" FF0000\",\"show_marker\":true,\"show_polygon\":true,"
            + "\"clickable\":true,\"type\":\"poi\",\"z-index\":1,\"show_in_list\":true,\"modified_at\":\"2026-05-17T14:25:30+0000\"},"
            + "{\"fixed_id\":5,\"name\":\"Stages\",\"color\":\"#0000FF\",\"show_polygon\":true,\"clickable\":true,\"type\":\"poi\",\"z-index\":2,"
            + "\"show_in_list\":true,\"modified_at\":\"2026-05-17T14:25:30+0000\"},"
            + "{\"fixed_id\":90,\"name\":\"My tent\",\"color\":\"#00AA00\",\"show_marker\":true,\"type\":\"user\",\"weight\":1,\"min_zoom_level\":10,\"max_zoom_level\":21,\"modified_at\":\"2026-05-17T14:25:30+0000\"}]";
    /**
     * POI 42 is a single point in category 4, POI 43 is a four-corner square in category 5, and
     * POI 44 is unpublished.
     */
    public static final String POIS = "[{\"id\":42,\"category_id\":\"4\",\"name\":\"Main Bar\",\"near\":\"Stage A\",\"published\":true,\"priority\":1,"
            + "\"coordinates\":[{\"lat\":51.2132,\"lng\":4.3922}],\"body\":\"<p>Beer</p>\",\"tags\":[{\"id\":\"7\",\"name\":\"Craft beer\",\"slug\":\"craft\",\"filter\":true}],"
            + "\"modified_at\":\"2026-05-17T14:25:30+0000\"},"
            + "{\"id\":43,\"category_id\":\"5\",\"name\":\"Stage A\",\"near\":\"North\",\"published\":true,\"coordinates\":[{\"lat\":51.214,\"lng\":4.391},"
            + "{\"lat\":51.214,\"lng\":4.393},{\"lat\":51.215,\"lng\":4.393},{\"lat\":51.215,\"lng\":4.391}],\"tags\":[],\"modified_at\":\"2026-05-17T14:25:30+0000\"},"
            + "{\"id\":44,\"category_id\":\"4\",\"name\":\"Hidden Bar\",\"published\":false,\"coordinates\":[{\"lat\":51.21,\"lng\":4.39}],\"tags\":[],"
            + "\"modified_at\":\"2026-05-17T14:25:30+0000\"}]";
    /**
     * Top-left and bottom-right corners, each given with lat and lon keys.
     */
    public static final String MAP = "{\"bounding_box\":{\"topLeft\":{\"lat\":51.216,\"lon\":4.39},\"bottomRight\":{\"lat\":51.212,\"lon\":4.394}},\"published\":true}";

    /** Serves the data and syncs it, after the app's own first sync has ended. */
    public static PoiDataProvider sync(ApiStandIn api) throws Exception {
        return sync(api, CATEGORIES);
    }

    /** The same with other categories. */
    public static PoiDataProvider sync(ApiStandIn api, String categories) throws Exception {
        // Joins each live thread named first-sync; when there is none, the loop does nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("first-sync")) thread.join();
        }
        api.edition("categories", categories).edition("pois", POIS).edition("map", MAP);
        DataProviders providers = DataProviders.from(RuntimeEnvironment.getApplication());
        // Map options are synced before the POIs.
        providers.get(MapOptionsProvider.class).sync();
        PoiDataProvider provider = providers.get(PoiDataProvider.class);
        provider.sync();
        return provider;
    }

    /** Runs the main looper (50 ms of its clock a step) until the condition holds, at most 200 steps. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step. The real 5 ms sleep lets background threads
        // finish work that the looper then delivers.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // One last idle runs whatever became due during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets posted work, animations and background loads settle for a second of the looper's clock. */
    public static void settle() throws InterruptedException {
        int[] steps = {0};
        // The condition becomes true on its 21st check, after 20 steps, so settle idles 20 times
        // 50 ms, one second, before the final idle.
        idleUntil(() -> steps[0]++ == 20);
    }
}
