/*
 * Drives the lineup and artist screens through deep links into MainActivity, and every test starts
 * from the same data seeded into the ApiStandIn rule. The lineup tests read the ViewPager
 * adapter's page count and titles and the texts of the first page. They then switch days through
 * DaySelectorView and check that the stage tabs hide when a day has one stage and that the empty
 * view replaces the pager when a day has an empty lineup. The artist tests cover the explore list:
 * the toolbar favourites filter, the cell heart that writes to FavoritesDataProvider, and a grid
 * cell that opens ArtistDetailFragment with its arguments.
 */
package com.briterio.lineup;

import static com.briterio.testutil.LineupData.idle;
import static com.briterio.testutil.LineupData.start;
import static com.briterio.testutil.LineupData.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.base.view.DaySelectorView;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.lineup.presentation.LineupDayFragment;
import com.briterio.lineup.presentation.LineupFragment;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.presentation.ArtistDetailFragment;
import com.briterio.testutil.ApiStandIn;
import com.briterio.testutil.LineupData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineupTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Before
    public void seed() throws Exception {
        // Seeding runs before each test, so no test depends on what an earlier one changed.
        LineupData.seed(api);
    }

    /**
     * Looks the pager up by id on each call, so the tests read it again after a day change instead
     * of holding an earlier instance.
     */
    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    @Test
    public void lineupDayShowsStageTabsAndTheDaySelectorOpensOtherDays() {
        MainActivity activity = start("briterio://lineup/3");
        ViewPager pager = pager(activity);
        // Three pages: an "All stages" page, then one page per stage of that day, in the order the
        // titles assert.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("All stages", "Main", "Tent"), Arrays.asList(pager.getAdapter().getPageTitle(0).toString(),
                pager.getAdapter().getPageTitle(1).toString(), pager.getAdapter().getPageTitle(2).toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        // The first page lists every performance of the day, each as artist, stage, separator and
        // time range.
        List<String> rows = texts(pager.getChildAt(0));
        assertEquals(Arrays.asList("Band A", "Main", " · ", "20:00 - 21:00", "DJ B", "Tent", " · ", "22:00 - 23:00"), rows);

        DaySelectorView days = activity.findViewById(R.id.dayselector);
        // Entry 2 of the selector is a day with a single stage, so the pager shrinks to one page
        // and the tab strip is hidden.
        days.setSelection(2);
        idle();
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        assertEquals(Arrays.asList("DJ B", "Main", " · ", "18:00 - 19:00"), texts(pager(activity).getChildAt(0)));

        // Entry 1 is a day with an empty lineup: the empty container shows and the pager is hidden
        // altogether.
        days.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_container).getVisibility());
        assertEquals(View.GONE, pager(activity).getVisibility());
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftLineupOpensAtTheStageAskedForAndReportsThePageShown() {
        MainActivity activity = start("briterio://lineup/3");
        LineupFragment lineup = (LineupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        EditionDate friday = ((DaySelectorView) activity.findViewById(R.id.dayselector)).getEntries().get(0).getDate();
        // Swaps in a day fragment that asks for stage id 2; commitNow attaches it at once, so the
        // lookups below find it.
        lineup.getChildFragmentManager().beginTransaction()
                .replace(R.id.lineup_container, LineupDayFragment.forDate(friday, 2, null, null)).commitNow();
        LineupDayFragment day = (LineupDayFragment) lineup.getChildFragmentManager().findFragmentById(R.id.lineup_container);
        ViewPager pager = pager(activity);
        // The pager must open on the page for stage 2, which the seed data names "Tent".
        assertEquals("Tent", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        assertEquals(2, day.getCurrentStageId());
        // getCurrentStageId follows the pager: after moving to index 2 it reports -1 instead of a
        // stage id.
        pager.setCurrentItem(2);
        assertEquals(-1, day.getCurrentStageId());
    }

    @Test
    public void artistsListFiltersOnFavouritesWhichTheCellHeartToggles() {
        // The "#list" fragment opens the explore screen as a list; the seed data holds two
        // artists.
        MainActivity activity = start("briterio://artists#list");
        RecyclerView list = activity.findViewById(R.id.explore_lineup);
        assertEquals(2, list.getAdapter().getItemCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // The first tap on the toolbar heart turns the favourites filter on; with no favourites
        // yet, the empty container shows its title and hint.
        toolbar.getMenu().performIdentifierAction(R.id.btn_favorite, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_container).getVisibility());
        assertEquals(Arrays.asList("No favourite artists", "Tap the heart on an artist to add it here."),
                texts(activity.findViewById(R.id.empty_container)));
        // A second tap turns the filter off again before an artist is favourited.
        toolbar.getMenu().performIdentifierAction(R.id.btn_favorite, 0);
        idle();

        // The heart in the second cell favourites artist 11, and the flag is read straight from
        // the provider.
        list.getChildAt(1).findViewById(R.id.btn_favorite).performClick();
        assertTrue(DataProviders.from(activity).get(FavoritesDataProvider.class).isFavoritedArtist(11));
        // With the filter on again, only the one favourite is left and the empty view is hidden.
        toolbar.getMenu().performIdentifierAction(R.id.btn_favorite, 0);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_container).getVisibility());
    }

    @Test
    public void artistsGridCellOpensTheArtistPage() {
        // Without the "#list" fragment the explore screen lays the artists out in a grid.
        MainActivity activity = start("briterio://artists");
        RecyclerView grid = activity.findViewById(R.id.explore_lineup);
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        // The first cell is artist 10; its detail fragment replaces the content and gets the id as
        // a string and "artists" as the tracking source.
        grid.getChildAt(0).performClick();
        idle();
        ArtistDetailFragment fragment = (ArtistDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("10", fragment.requireArguments().getString("artistId"));
        assertEquals("artists", fragment.requireArguments().getString("tracking"));
    }
}
