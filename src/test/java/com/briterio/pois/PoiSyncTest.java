/*
 * Exercises the point-of-interest sync that MapData.sync runs, which returns the PoiDataProvider
 * it filled. The first test reads back the stored POIs, the categories with their fill and derived
 * stroke colours, and the map options stored by the same sync. The second test serves a deletion
 * and a category with an unreadable colour to a later sync. The third test serves a null answer
 * for the map endpoint and checks that the stored options are cleared.
 */
package com.briterio.pois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.fullmap.MapData;
import com.briterio.fullmap.model.pojo.MapOptions;
import com.briterio.fullmap.model.provider.MapOptionsProvider;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.testutil.ApiStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoiSyncTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Test
    public void firstSyncStoresPoisAndCategoriesWithNormalisedColours() throws Exception {
        PoiDataProvider provider = MapData.sync(api);
        Poi poi = provider.find("42");
        assertEquals("Main Bar", poi.name);
        assertEquals(4.3922, poi.coordinatesList.get(0).longitude, 1e-9);
        // The expected searchable tags keep a leading space before the tag name.
        assertEquals(" Craft beer", poi.searchableTags);
        assertEquals(2, provider.getPoisForMap().size());
        Category bars = provider.findCategoryById("4");
        assertEquals("#FF0000", bars.color);
        // The stroke colour is a darker shade of the fill: red FF becomes CC.
        assertEquals("#CC0000", bars.getStrokeColor());
        assertEquals(3, provider.getAllCategories().size());
        // There are three categories, but only two have POIs, so getNonEmptyCategories leaves one
        // out.
        assertEquals(2, provider.getNonEmptyCategories().size());
        assertTrue(provider.hasData());

        MapOptions options = DataProviders.from(RuntimeEnvironment.getApplication()).get(MapOptionsProvider.class).getMapOptions();
        assertTrue(options.published);
        assertEquals(51.216, options.bounding_box.topLeft.lat, 1e-9);
    }

    @Test
    public void laterSyncRemovesDeletedPoisAndBadColours() throws Exception {
        PoiDataProvider provider = MapData.sync(api);
        // This POI entry carries only an id and deleted_at, which the next sync must treat as a
        // removal of POI 42.
        api.edition("pois", "[{\"id\":42,\"deleted_at\":\"2026-06-01T10:00:00+0000\"}]");
        // Category 5 gets a colour that is not a hex value, so after the sync its colour is
        // expected to be null and not kept.
        api.edition("categories", "[{\"fixed_id\":5,\"name\":\"Stages\",\"color\":\"blue-ish\",\"type\":\"poi\",\"modified_at\":\"2026-06-01T10:00:00+0000\"}]");
        provider.sync();
        assertNull(provider.find("42"));
        assertEquals("Stage A", provider.find("43").name);
        assertNull(provider.findCategoryById("5").color);
        assertEquals(1, provider.getByCategory(5).size());
        // With POI 42 gone, category 4 has no POIs left and drops out of the non-empty categories.
        assertFalse(provider.getNonEmptyCategories().stream().anyMatch(c -> c.fixed_id == 4));
    }

    @Test
    public void mapOptionsSyncWithoutAnswerClearsTheOptions() throws Exception {
        MapData.sync(api);
        MapOptionsProvider provider = DataProviders.from(RuntimeEnvironment.getApplication()).get(MapOptionsProvider.class);
        // Serves a literal null body at the map path, so the next options sync has no options to
        // store.
        api.put("events/briterio/editions/2026/map", "null");
        provider.sync();
        assertNull(provider.getMapOptions());
    }
}
