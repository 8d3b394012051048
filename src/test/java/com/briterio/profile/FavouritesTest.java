/*
 * Checks the favourites screen opened by deep links through LineupData.start. It covers the
 * bookmarked-performances page with its empty state and day grouping, when the places page and its
 * tab strip exist, the page that the link fragment selects in right-to-left layout, and the
 * toolbar search and a profile link. Lineup data comes from LineupData.seed, map data from
 * MapData.sync, and bookmarks are set directly through FavoritesDataProvider before the screen is
 * started again.
 */
package com.briterio.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.explore.view.FavoritePoisView;
import com.briterio.fullmap.MapData;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.testutil.ApiStandIn;
import com.briterio.testutil.LineupData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import co.novemberfive.android.orm.base.BaseRepository;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.briterio.base.R.id.content);
    }

    /**
     * Reads the toolbar title inside the content fragment's own view.
     */
    private static String title(MainActivity activity) {
        return ((TextView) content(activity).requireView().findViewById(R.id.txt_toolbar_title)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void performancesPageListsTheBookmarksByDayOrShowsTheEmptyState() throws Exception {
        LineupData.seed(api);
        MainActivity activity = LineupData.start("briterio://favourites#performances");
        assertEquals("Favourites", title(activity));
        // With no bookmarks the empty container shows and the list is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.favorites).getVisibility());

        FavoritesDataProvider favorites = DataProviders.from(LineupData.app()).get(FavoritesDataProvider.class);
        BaseRepository<Performance> performances = DatabaseStorage.get(LineupData.app()).getRepository(Performance.class);
        // Bookmarks are added as 102 first, then 100, yet the list is ordered by day, with each
        // day header above its performances.
        favorites.bookmarkPerformance(performances.findById("102"));
        favorites.bookmarkPerformance(performances.findById("100"));
        // The screen is started again so that it reads the new bookmarks.
        activity = LineupData.start("briterio://favourites#performances");
        // Each bookmark renders as a name row and a "stage · start - end" row under its day
        // header.
        assertEquals(Arrays.asList("Friday", "Band A", "Main · 20:00 - 21:00", "Sunday", "DJ B", "Main · 18:00 - 19:00"),
                LineupData.texts(activity.findViewById(R.id.favorites)));
    }

    @Test
    public void placesOpensThePlacesPageOnlyWhenPoisAndPublishedMapOptionsExist() throws Exception {
        // nav_title overrides the toolbar title, and the places fragment names the wanted page.
        MainActivity activity = LineupData.start("briterio://favourites?nav_title=Mine#places");
        assertEquals("Mine", title(activity));
        ViewPager pager = activity.findViewById(R.id.pager);
        // With no POIs or published map options there is no places page, so the pager stays on
        // page 0 and the tabs are hidden.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());

        // Once map data is synced, the same link selects page 1 and shows the tabs.
        MapData.sync(api);
        activity = LineupData.start("briterio://favourites?nav_title=Mine#places");
        pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        // The places view is accepted at either child position of the pager.
        assertTrue(pager.getChildAt(0) instanceof FavoritePoisView || pager.getChildAt(1) instanceof FavoritePoisView);
    }

    @Test
    @Config(qualifiers = "ar-ldrtl")
    public void inRightToLeftTheLinkStillNamesThePage() throws Exception {
        MapData.sync(api);
        ViewPager pager = LineupData.start("briterio://favourites#performances").findViewById(R.id.pager);
        // The performances link selects page 1, titled "Artists", even in RTL, so the page is
        // chosen by name and not by where it sits on screen.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Artists", pager.getAdapter().getPageTitle(1).toString());
    }

    @Test
    public void searchStartsOnceAndAProfileLinkOpensNothing() {
        MainActivity activity = LineupData.start("briterio://favourites");
        while (shadowOf(LineupData.app()).getNextStartedActivity() != null) ;
        Toolbar toolbar = content(activity).requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.btn_search, 0);
        // The search action starts exactly one activity.
        assertNotNull(shadowOf(LineupData.app()).getNextStartedActivity());
        assertNull(shadowOf(LineupData.app()).getNextStartedActivity());

        Fragment favourites = content(activity);
        // A profile link keeps the same favourites fragment and starts nothing.
        LineupData.app().open(activity, Uri.parse("briterio://profile"));
        LineupData.idle();
        assertSame(favourites, content(activity));
        assertNull(shadowOf(LineupData.app()).getNextStartedActivity());
    }
}
