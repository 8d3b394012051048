/*
 * Checks the schedule screen for one seeded day, opened by deep links. In the default layout each
 * stage is a column and each performance sits at a height set by its time. With horizontal=true
 * each stage is a row, the stage hosts of that day and stage are added, and one item decoration is
 * present. The other tests cover the bookmarks-only toggle, reordering and hiding stages in the
 * stage-list overlay, keeping or resetting scroll on relayout, back handling after leaving the
 * screen, and the empty state of a day without performances. Lineup data is seeded before each
 * test, and stage hosts are served and synced per test.
 */
package com.briterio.schedule;

import static com.briterio.testutil.LineupData.idle;
import static com.briterio.testutil.LineupData.start;
import static com.briterio.testutil.LineupData.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.briterio.base.CoreApp;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.schedule.reordering.StagesListAdapter;
import com.briterio.schedule.view.StageView;
import com.briterio.stagehosts.provider.StageHostDataProvider;
import com.briterio.testutil.ApiStandIn;
import com.briterio.testutil.LineupData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Before
    public void seed() throws Exception {
        LineupData.seed(api);
    }

    /** The visible blocks of the schedule: the title of each performance, or "[stage]" for a stage row title. */
    private static List<String> blocks(MainActivity activity) {
        List<String> blocks = new ArrayList<>();
        ViewGroup schedule = activity.findViewById(R.id.schedule);
        for (int i = 0; i < schedule.getChildCount(); i++) {
            View child = schedule.getChildAt(i);
            // Hidden children are skipped, so only the blocks on screen are listed.
            if (child.getVisibility() != View.VISIBLE) continue;
            String title = ((TextView) child.findViewById(R.id.txt_title)).getText().toString();
            // Stage row titles are bracketed so they can be told apart from performance titles in
            // one list.
            blocks.add(child instanceof StageView ? "[" + title + "]" : title);
        }
        return blocks;
    }

    /**
     * Returns a child by its index in the RecyclerView's child order, which is not the adapter
     * position.
     */
    private static View block(MainActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.schedule)).getChildAt(index);
    }

    @Test
    public void scheduleDayShowsAColumnPerStageWithEachPerformanceAtItsTime() {
        MainActivity activity = start("briterio://schedule/3");
        assertEquals(Arrays.asList("Main", "Tent"), texts(activity.findViewById(R.id.stage_header)));
        assertEquals(Arrays.asList("Band A", "DJ B"), blocks(activity));
        View bandA = block(activity, 0), djB = block(activity, 1);
        assertEquals("20:00 - 21:00", ((TextView) bandA.findViewById(R.id.txt_time)).getText().toString());
        // One hour is schedule_hour_height pixels. Band A runs 20:00–21:00, so its height is one
        // hour, and DJ B's top is two hours lower.
        int hour = activity.getResources().getDimensionPixelSize(R.dimen.schedule_hour_height);
        assertEquals(hour, bandA.getHeight());
        assertEquals(2 * hour, djB.getTop() - bandA.getTop());
        // DJ B's column starts one block width to the right of Band A's.
        assertEquals(bandA.getWidth(), djB.getLeft() - bandA.getLeft());
        // The vertical layout adds no item decoration.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.schedule)).getItemDecorationCount());
    }

    @Test
    public void horizontalScheduleShowsARowPerStageWithItsHostsOfTheDayAndTheNowLine() throws Exception {
        // Only Host A should show: host 2 is on another day and host 3 is on stage "9".
        syncHosts(host(1, "1", "Host A", "2024-07-05T20:30"), host(2, "1", "Other day", "2024-07-07T20:30"),
                host(3, "9", "Other stage", "2024-07-05T20:30"));
        MainActivity activity = start("briterio://schedule/3?horizontal=true");
        assertEquals(View.GONE, activity.findViewById(R.id.stage_header).getVisibility());
        assertEquals(Arrays.asList("Band A", "DJ B", "Host A", "[Main]", "[Tent]"), blocks(activity));
        View bandA = block(activity, 0), djB = block(activity, 1), host = block(activity, 2), main = block(activity, 3), tent = block(activity, 4);
        int hour = activity.getResources().getDimensionPixelSize(R.dimen.horizontal_schedule_hour_width);
        assertEquals(hour, bandA.getWidth());
        assertEquals(2 * hour, djB.getLeft() - bandA.getLeft());
        // Host A starts at 20:30, half an hour after Band A, so its left edge is half an hour's
        // width further right.
        assertEquals(hour / 2, host.getLeft() - bandA.getLeft());
        // Rows stack with no gaps: Main's title, Main's performance, Main's host, Tent's title,
        // Tent's performance.
        assertEquals(main.getBottom(), bandA.getTop());
        assertEquals(bandA.getBottom(), host.getTop());
        assertEquals(host.getBottom(), tent.getTop());
        assertEquals(tent.getBottom(), djB.getTop());
        // The horizontal layout adds exactly one item decoration.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.schedule)).getItemDecorationCount());
    }

    @Test
    public void aHostTheApiNoLongerServesIsGoneAfterTheNextSync() throws Exception {
        // The second sync serves only host 2, so host 1 must be deleted and not kept from the
        // first sync.
        syncHosts(host(1, "1", "Host A", "2024-07-05T20:30"), host(2, "2", "Host B", "2024-07-05T22:30"));
        syncHosts(host(2, "2", "Host B", "2024-07-05T22:30"));
        assertEquals(Arrays.asList("Band A", "DJ B", "Host B", "[Main]", "[Tent]"), blocks(start("briterio://schedule/3?horizontal=true")));
    }

    /**
     * Appends seconds and a +02:00 offset to start. The end is one hour later only for starts at
     * 20 or 22 hours, because it is made by replacing "T20" or "T22"; any other hour gives end
     * equal to start.
     */
    private static String host(int id, String stageId, String name, String start) {
        return "{\"id\":" + id + ",\"stage_id\":\"" + stageId + "\",\"name\":\"" + name + "\",\"start_time\":\"" + start
                + ":00+02:00\",\"end_time\":\"" + start.replace("T20", "T21").replace("T22", "T23") + ":00+02:00\"}";
    }

    /** Bookmarks the day's performance at the index and opens that day's schedule showing bookmarks only. */
    private static MainActivity bookmarksOnly(int index) {
        DataProviders providers = DataProviders.from(LineupData.app());
        // Picks the performance by index from the day's list, with null for both other arguments.
        providers.get(FavoritesDataProvider.class).bookmarkPerformance(
                providers.get(ArtistDataProvider.class).getByDay(3, null, null).getItem(index));
        MainActivity activity = start("briterio://schedule/3");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.btn_bookmarks, 0);
        idle();
        return activity;
    }

    /**
     * Serves the host objects as the "stagehosts" edition and syncs StageHostDataProvider.
     */
    private void syncHosts(String... hosts) throws Exception {
        api.edition("stagehosts", "[" + String.join(",", hosts) + "]");
        DataProviders.from(LineupData.app()).get(StageHostDataProvider.class).sync();
    }

    @Test
    public void bookmarksToggleLeavesOnlyBookmarkedPerformances() {
        MainActivity activity = bookmarksOnly(0);
        // With only Band A bookmarked, Tent's column disappears as well.
        assertEquals(Arrays.asList("Band A"), blocks(activity));
        assertEquals(Arrays.asList("Main"), texts(activity.findViewById(R.id.stage_header)));

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.btn_bookmarks, 0);
        idle();
        assertEquals(Arrays.asList("Band A", "DJ B"), blocks(activity));
    }

    @Test
    public void stageListReordersAndHidesStages() {
        MainActivity activity = start("briterio://schedule/3");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.btn_reorder, 0);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
        RecyclerView list = activity.findViewById(R.id.list_stages);
        assertEquals(Arrays.asList("Main", "Tent"), texts(list));

        ((StagesListAdapter) list.getAdapter()).moveStage(0, 1);
        idle();
        assertEquals(Arrays.asList("Tent", "Main"), texts(activity.findViewById(R.id.stage_header)));
        // After the move, Band A (child 0) lies to the right of DJ B.
        assertEquals(true, block(activity, 1).getLeft() < block(activity, 0).getLeft());

        // Unchecking the second row, now Main, hides that stage, leaving Tent and DJ B.
        list.getChildAt(1).findViewById(R.id.chk_visible).performClick();
        idle();
        assertEquals(Arrays.asList("Tent"), texts(activity.findViewById(R.id.stage_header)));
        assertEquals(Arrays.asList("DJ B"), blocks(activity));

        // Tapping the overlay closes it; a fresh screen still shows Tent only, so order and
        // visibility are stored.
        activity.findViewById(R.id.overlay).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.overlay).getVisibility());
        assertEquals(Arrays.asList("Tent"), texts(start("briterio://schedule/3").findViewById(R.id.stage_header)));
    }

    @Test
    public void aRelayoutKeepsTheVerticalScrollWhenTheFirstBlockIsLaterThanTheFirstHour() {
        // Bookmarking index 1 leaves only DJ B, whose block starts later than the first hour.
        MainActivity activity = bookmarksOnly(1);
        RecyclerView schedule = activity.findViewById(R.id.schedule);
        int top = block(activity, 0).getTop();
        schedule.scrollBy(0, 20);
        assertEquals(top - 20, block(activity, 0).getTop());
        // After a relayout the 20 px scroll is kept.
        schedule.requestLayout();
        idle();
        assertEquals(top - 20, block(activity, 0).getTop());
    }

    @Test
    @Config(qualifiers = "land")
    public void aRelayoutOfTheHorizontalScheduleAfterAVerticalScrollStartsItsRowsAtTheTop() throws Exception {
        syncHosts(host(1, "1", "Host A", "2024-07-05T20:30"));
        MainActivity activity = start("briterio://schedule/3?horizontal=true");
        RecyclerView schedule = activity.findViewById(R.id.schedule);
        // Block 3 is the [Main] title row; after a relayout the 30 px vertical scroll is reset so
        // the rows start at the top.
        int top = block(activity, 3).getTop();
        schedule.scrollBy(0, 30);
        assertEquals(top - 30, block(activity, 3).getTop());
        schedule.requestLayout();
        idle();
        assertEquals(top, block(activity, 3).getTop());
    }

    @Test
    public void backAfterLeavingTheScheduleWithItsStageListOpenIsNotSwallowed() {
        MainActivity activity = start("briterio://schedule/3");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.btn_reorder, 0);
        idle();
        // The stage list is left open when the link moves to the feed, and back must still finish
        // the activity.
        CoreApp.from(activity).open(activity, Uri.parse("briterio://feed"));
        idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dayWithoutPerformancesShowsTheEmptyState() {
        // Day 4 has no performances, so the empty container shows and the schedule layout is gone.
        MainActivity activity = start("briterio://schedule/4");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scheduleLayout).getVisibility());
    }
}
