/*
 * Checks the explore screen and the favourite places widget against map data synced through the
 * api rule. The first test opens explore from a POI deep link and waits for the list to fill. It
 * then switches category tabs and follows a tap through to the map, whose arguments carry the POI
 * id. The second test bookmarks two POIs, builds the widget through the app and checks its rows: a
 * title per category, each followed by its POIs. It then feeds the widget a list in which a later
 * POI has no category.
 */
package com.briterio.explore;

import static com.briterio.fullmap.MapData.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.explore.view.ExploreFragment;
import com.briterio.explore.view.FavoritePoisView;
import com.briterio.fullmap.MapData;
import com.briterio.fullmap.view.MapSelectorFragment;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.testutil.ApiStandIn;
import com.google.android.material.tabs.TabLayout;

import co.novemberfive.android.collections.collections.observable.ArrayListObservable;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    /**
     * Returning null lets idleUntil conditions call this while rows are missing, without a
     * NullPointerException.
     */
    private static String name(RecyclerView list, int row) {
        // null while the list is between pages (its rows are swapped with an animation)
        return list.getChildAt(row) == null ? null : ((TextView) list.getChildAt(row).findViewById(R.id.txt_name)).getText().toString();
    }

    @Test
    public void exploreListsNonEmptyCategoriesAndATapOpensThePoiOnTheMap() throws Exception {
        MapData.sync(api);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("briterio://pois/5"))).setup().get();
        Fragment explore = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(explore instanceof ExploreFragment);
        TabLayout tabs = explore.requireView().findViewById(R.id.tabs);
        RecyclerView list = explore.requireView().findViewById(R.id.categoryView);
        // The list fills after setup, so the test waits for its single row before reading the
        // tabs.
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals(2, tabs.getTabCount());
        // The deep link selects the Stages tab, not the first one.
        assertEquals("Stages", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals("Stage A", name(list, 0));

        // Tab 0 holds the other non-empty category, whose one row is Main Bar.
        tabs.getTabAt(0).select();
        idleUntil(() -> "Main Bar".equals(name(list, 0)));
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MapSelectorFragment);
        // The map fragment receives the tapped POI's id, 42, as its id argument.
        assertEquals(42, activity.getSupportFragmentManager().findFragmentById(R.id.content).requireArguments().getInt("id"));
    }

    @Test
    public void favouritePlacesWidgetGroupsBookmarkedPoisByCategory() throws Exception {
        PoiDataProvider pois = MapData.sync(api);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavoritesDataProvider favorites = DataProviders.from(activity).get(FavoritesDataProvider.class);
        // 43 is bookmarked before 42, yet Bars is listed first below, so the sections do not
        // follow bookmark order.
        favorites.bookmarkPoi(pois.find("43"));
        favorites.bookmarkPoi(pois.find("42"));
        FrameLayout root = new FrameLayout(activity);
        // An empty frame replaces the activity's content and serves as the widget's parent.
        activity.setContentView(root);
        FavoritePoisView view = (FavoritePoisView) CoreApp.from(activity).getWidget(activity, "com.briterio.explore", "favoritepois", root, null);
        // Four children means two category titles, each followed by one POI row.
        idleUntil(() -> view.getChildCount() == 4);
        assertEquals("Bars", ((TextView) view.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Main Bar", name(view, 1));
        assertEquals("Stages", ((TextView) view.getChildAt(2).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Stage A", name(view, 3));

        // a POI without a category after one with a category opens no section
        Poi uncategorised = pois.find("43");
        uncategorised.category_id = null;
        // The widget's list is replaced directly, so the change applies without a sync.
        view.setCollection(new ArrayListObservable<>(new ArrayList<>(Arrays.asList(pois.find("42"), uncategorised))));
        // Two children remain, the Bars title and its row, so the uncategorised POI adds neither a
        // title nor a row.
        idleUntil(() -> view.getChildCount() == 2);
        assertEquals("Bars", ((TextView) view.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Main Bar", name(view, 1));
    }
}
