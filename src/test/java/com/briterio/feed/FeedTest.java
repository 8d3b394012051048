/*
 * Serves card JSON through the api rule, syncs it and checks the feed list. The tests cover which
 * holder each card gets, refresh, tapping through to the detail screen, the edition's carousel and
 * action button, and removing cards by dismiss or swipe. Most tests serve card types and cards and
 * sync them before starting MainActivity, so the feed shows them on its first load. Position 0 of
 * the feed adapter is the widget row, so cards start at position 1. Some tests read private fields
 * by reflection to reach the adapter's cursor collection and the list's swipe helper.
 */
package com.briterio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.briterio.base.tabs.MainActivity;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.feed.adapter.FeedListAdapter;
import com.briterio.feed.presentation.CardDetailActivity;
import com.briterio.feed.presentation.FeedFragment;
import com.briterio.feed.view.FeedListView;
import com.briterio.webview.view.WebviewFragment;
import com.briterio.feed.viewholder.*;
import com.briterio.testutil.ApiStandIn;
import com.briterio.testutil.LineupData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import co.novemberfive.android.collections.collections.observable.CursorCollection;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The Robolectric runner gives activities, fragments and the main looper a working environment
 * inside a JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Holds the responses that each test registers with edition(...) for the duration of that
     * test.
     */
    @Rule
    public ApiStandIn api = new ApiStandIn();

    /**
     * A card type's id is its index here plus one, so Info is 1 and Music is 11.
     */
    static final String[] TYPES = {"Info", "Warning", "Practical", "Countdown", "Social", "Goodbye", "Connect",
            "InstagramPost", "NewsPost", "Promo", "Music"};

    /**
     * Uses one fixed modified year for tests that do not compare cards by modification.
     */
    static String card(int id, int type, String extra) {
        return card(id, type, 2020, extra);
    }

    /**
     * Builds one enabled card as JSON, with a display window wide enough to span the test run. The
     * extra text is spliced in raw and must start with a comma. Any key it repeats, such as
     * end_date, then appears twice in the object.
     */
    static String card(int id, int type, int modifiedYear, String extra) {
        return "{\"id\":" + id + ",\"card_type_id\":" + type + ",\"title\":\"Card " + id + "\",\"body\":\"Body\",\"android_enabled\":true,"
                + "\"start_date\":\"2000-01-01T00:00:00+0000\",\"end_date\":\"2100-01-01T00:00:00+0000\",\"modified_at\":\"" + modifiedYear + "-01-01T00:00:00+0000\"" + extra + "}";
    }

    /** Serves one card of each type, in reverse type order, after three that must be left out; Connect is left out too, as this build has no musicplayer module. */
    static void serveCards(ApiStandIn api) throws Exception {
        // The type list and the card list are built side by side, and each is closed with "]" only
        // when it is served.
        StringBuilder types = new StringBuilder("[");
        // Ids 90 to 92 each carry one field meant to exclude them: an end date long past,
        // published set to false, and a minimum Android version of 99.0.
        StringBuilder cards = new StringBuilder("[" + card(90, 1, ",\"end_date\":\"2001-01-01T00:00:00+0000\"")
                + "," + card(91, 1, ",\"published\":false") + "," + card(92, 1, ",\"android_min_version\":\"99.0\""));
        for (int i = 1; i <= TYPES.length; i++) {
            // Only the first entry is written without a leading comma.
            types.append(i == 1 ? "" : ",").append("{\"card_type_id\":").append(i).append(",\"card_type_name\":\"").append(TYPES[i - 1]).append("\"}");
        }
        // Card ids run from 11 down to 1, each matching its type, so every type is served once,
        // Connect included.
        for (int i = TYPES.length; i >= 1; i--) cards.append(",").append(card(i, i, ""));
        api.edition("cardtypes", types + "]");
        // After the three excluded cards, the cards are served highest type first.
        api.edition("cards", cards + "]");
    }

    static CardDataProvider cards() {
        return DataProviders.from(RuntimeEnvironment.getApplication()).get(CardDataProvider.class);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void feedTabShowsSyncedCardsInPriorityOrderEachInItsHolder() throws Exception {
        serveCards(api);
        // The sync runs before the activity starts.
        cards().sync(true);
        RecyclerView list = start().findViewById(R.id.feedlist);
        RecyclerView.Adapter adapter = list.getAdapter();
        // These are the expected holders for positions 1 to 10: the served types from Music down
        // to Info, with Connect (type 7) absent.
        Class<?>[] holders = {PlaylistCardViewHolder.class, PromoCardViewHolder.class, NewsCardViewHolder.class,
                InstagramCardViewHolder.class, GoodbyeCardViewHolder.class, SocialCardViewHolder.class,
                CountdownCardViewHolder.class, PracticalCardViewHolder.class, WarningCardViewHolder.class, InfoCardViewHolder.class};
        // Eleven rows: the widget plus ten cards. The three excluded cards and the Connect card
        // add none.
        assertEquals(holders.length + 1, adapter.getItemCount());
        // Only the holder class is compared here; the widget holder is not bound.
        assertEquals(WidgetViewHolder.class, adapter.createViewHolder(list, adapter.getItemViewType(0)).getClass());
        for (int i = 0; i < holders.length; i++) {
            // Each holder is created and bound by hand, so a holder that fails to bind its card
            // fails here.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i + 1));
            adapter.bindViewHolder(holder, i + 1);
            assertEquals(holders[i], holder.getClass());
        }
        // Position 10 is the last card, the Info card with id 1. Its bound title shows that the
        // card's data reached the view.
        RecyclerView.ViewHolder info = adapter.createViewHolder(list, adapter.getItemViewType(holders.length));
        adapter.bindViewHolder(info, holders.length);
        assertEquals("Card 1", ((TextView) info.itemView.findViewById(R.id.txt_title)).getText().toString());
        // Raw view types that no synced card uses still produce holders, as asserted for 10, 12
        // and 4.
        assertEquals(FavReminderCardViewHolder.class, adapter.createViewHolder(list, 10).getClass());
        assertEquals(LoginCardViewHolder.class, adapter.createViewHolder(list, 12).getClass());
        assertEquals(InfoCardViewHolder.class, adapter.createViewHolder(list, 4).getClass());
    }

    /**
     * On the feed tab, the feed is the fragment held in the base module's content container.
     */
    static FeedFragment feed(MainActivity activity) {
        return (FeedFragment) activity.getSupportFragmentManager().findFragmentById(com.briterio.base.R.id.content);
    }

    @Test
    public void pullToRefreshSyncsAgainKeepingUnchangedCardsAndOfflineShowsTheSnackbar() throws Exception {
        api.edition("cardtypes", "[{\"card_type_id\":1,\"card_type_name\":\"Info\"}]");
        // Three Info cards with descending modified years; together with the widget, the list
        // holds four rows.
        api.edition("cards", "[" + card(1, 1, 2019, "") + "," + card(2, 1, 2018, "") + "," + card(4, 1, 2017, "") + "]");
        cards().sync(true);
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.feedlist);
        assertEquals(4, list.getAdapter().getItemCount());

        // the unchanged cards come after the one that stops an incremental read
        api.edition("cards", "[" + card(3, 1, 2021, "") + "," + card(1, 1, 2019, "") + "," + card(2, 1, 2018, "") + "," + card(4, 1, 2017, "") + "]");
        // Starting the refresh begins a sync, and the list grows only after work off the main
        // thread, so the loop below polls for the result.
        feed(activity).onRefresh();
        // Up to 100 polls, each a 50 ms real sleep followed by a looper idle, which gives about
        // five seconds before the assert reports a miss.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four cards plus the widget: card 3, newest by modified year, is added and the three
        // unchanged cards stay.
        assertEquals(5, list.getAdapter().getItemCount());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swiperefresh);
        // The indicator is switched on first, so the later assert proves that the offline refresh
        // turned it off.
        refresh.setRefreshing(true);
        // With no active network, the next refresh takes the offline path.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        feed(activity).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.snackbar_no_internet), snackbar.getText().toString());
    }

    @Test
    public void tappingACardWithDetailOpensItsDetailWhoseLinkRunsAndUnknownIdCloses() throws Exception {
        api.edition("cardtypes", "[{\"card_type_id\":1,\"card_type_name\":\"Info\"}]");
        // One Info card with an action tag and a link, which the detail screen's more-info button
        // should open.
        api.edition("cards", "[" + card(1, 1, ",\"action_tag\":\"More\",\"link\":{\"type\":\"link\",\"url\":\"https://example.org/m\"}") + "]");
        cards().sync(true);
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.feedlist);
        // Position 1 is the first card, after the widget.
        CardViewHolder holder = (CardViewHolder) list.findViewHolderForAdapterPosition(1);
        holder.setHasDetail(true); // what a cut body sets; the legacy graphics measure no text
        // The click goes to the android.R.id.content view inside the card's item view.
        holder.itemView.findViewById(android.R.id.content).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The detail activity is built from the exact intent the feed started, so it receives
        // whatever the feed put into that intent.
        CardDetailActivity activity = Robolectric.buildActivity(CardDetailActivity.class, detail).setup().get();
        assertEquals("Card 1", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("Body", ((TextView) activity.findViewById(R.id.detail_body)).getText().toString());
        activity.findViewById(R.id.btn_more_info).performClick();
        // The link's URL comes back as the data of the started intent.
        assertEquals("https://example.org/m", shadowOf(activity).getNextStartedActivity().getDataString());

        // An id with no synced card must make the detail activity close itself at once.
        CardDetailActivity unknown = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("id", "999")).setup().get();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void artistUpdateDetailShowsTheReplacedArtistWhoseBlockRunsTheLinkAndInfoKeepsItHidden() throws Exception {
        LineupData.seed(api);
        api.edition("cardtypes", "[{\"card_type_id\":1,\"card_type_name\":\"Info\"},{\"card_type_id\":2,\"card_type_name\":\"ArtistUpdate\"}]");
        // Card 2 is of type ArtistUpdate and names both an artist id, 10, and a replaced artist
        // id, 11.
        api.edition("cards", "[" + card(1, 1, "") + "," + card(2, 2, ",\"artist_id\":10,\"replace_artist_id\":11") + "]");
        cards().sync(true);

        // The detail screen is opened by card id alone, without going through the feed.
        CardDetailActivity update = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("id", "2")).setup().get();
        View related = update.findViewById(R.id.related_root_container);
        assertEquals(View.VISIBLE, related.getVisibility());
        assertEquals("DJ B", ((TextView) related.findViewById(R.id.txt_title)).getText().toString());
        // The performance line joins the stage and the time with the general_separator_stage_time
        // string.
        assertEquals("Tent " + update.getString(R.string.general_separator_stage_time) + " Friday 22:00", ((TextView) related.findViewById(R.id.txt_performanceinfo)).getText().toString());
        related.findViewById(R.id.related_container).performClick();
        // Tapping the block opens artist 10 through the app's own URI scheme, tagged as coming
        // from the replaced-artist card.
        assertEquals("briterio://artists/10?tracking=replaced%20card", shadowOf(update).getNextStartedActivity().getDataString());

        CardDetailActivity info = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        // An Info card has no related artist, so the block stays hidden.
        assertEquals(View.GONE, info.findViewById(R.id.related_root_container).getVisibility());
    }

    @Test
    public void carouselPagesAndRunsItsLinkActionButtonOpensSearchTutorialShowsOnce() throws Exception {
        // Served at the edition's root path: a carousel of two items where only the first has a
        // link, a three-second interval, and search as the second feed action.
        api.edition("", "{\"name\":\"E\",\"feed_action_2\":\"search\",\"carouselInterval\":3,\"carouselItems\":[{\"id\":1,\"name\":\"A\",\"link\":{\"type\":\"link\",\"url\":\"https://example.org/c\"}},{\"id\":2,\"name\":\"B\"}]}");
        DataProviders.from(RuntimeEnvironment.getApplication()).get(com.briterio.edition.model.provider.EditionDataProvider.class).sync();
        MainActivity activity = start();
        ViewPager2 carousel = activity.findViewById(R.id.feed_carousel);
        // While the carousel shows, the logo is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_logo).getVisibility());
        // Two items span 2000 pages and start at page 1000, which leaves a thousand pages on
        // either side of the start.
        assertEquals(2000, carousel.getAdapter().getItemCount());
        assertEquals(1000, carousel.getCurrentItem());
        // Three seconds of looper time match the interval and move the carousel forward by one
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1001, carousel.getCurrentItem());

        // The edition's second feed action is search, so this button opens the search activity.
        activity.findViewById(R.id.btn_action_2).performClick();
        assertEquals("com.briterio.search.view.SearchActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View tutorial = activity.findViewById(R.id.tutorialView);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tutorial.findViewById(R.id.tutorial_close).performClick();
        // Closing the tutorial hides it; the last block of the test checks that this is
        // remembered.
        assertEquals(View.GONE, tutorial.getVisibility());

        // Jumps back to page 1000 without animation so that the holder at that position exists
        // after the idle.
        carousel.setCurrentItem(1000, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) carousel.getChildAt(0)).findViewHolderForAdapterPosition(1000).itemView.findViewById(R.id.carouselImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Running the link of the item at page 1000 replaces the content fragment with a
        // WebviewFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.briterio.base.R.id.content) instanceof WebviewFragment);

        // A second MainActivity in the same test must keep the tutorial hidden after two seconds.
        MainActivity again = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, again.findViewById(R.id.tutorialView).getVisibility());
    }

    @Test
    public void carouselReportsASettledPageOnceAfterPausesAndResumes() throws Exception {
        // The same carousel, without links or actions.
        api.edition("", "{\"name\":\"E\",\"carouselInterval\":3,\"carouselItems\":[{\"id\":1,\"name\":\"A\"},{\"id\":2,\"name\":\"B\"}]}");
        DataProviders.from(RuntimeEnvironment.getApplication()).get(com.briterio.edition.model.provider.EditionDataProvider.class).sync();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Two pause and resume cycles happen before the first tick.
        controller.pause().resume().pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the logs written during setup, so only the first tick is counted.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The carousel moves exactly one page forward after one interval.
        assertEquals(1001, ((ViewPager2) controller.get().findViewById(R.id.feed_carousel)).getCurrentItem());
        // Exactly one carousel_visible event is logged under the Analytics tag, however often the
        // activity paused and resumed.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.startsWith("carousel_visible")).count());
    }

    @Test
    public void dismissingACardClosesTheCursorItReplaces() throws Exception {
        api.edition("cardtypes", "[{\"card_type_id\":1,\"card_type_name\":\"Info\"}]");
        api.edition("cards", "[" + card(1, 1, "") + "," + card(2, 1, "") + "]");
        cards().sync(true);
        FeedListAdapter adapter = (FeedListAdapter) ((RecyclerView) start().findViewById(R.id.feedlist)).getAdapter();
        // mCards is private, so it is read by reflection before the dismiss replaces it.
        Field cards = FeedListAdapter.class.getDeclaredField("mCards");
        cards.setAccessible(true);
        CursorCollection<?> before = (CursorCollection<?>) cards.get(adapter);
        // Dismisses the row at position 1, which is the first card.
        adapter.onItemDismiss(1);
        // What remains is the widget and the other card.
        assertEquals(2, adapter.getItemCount());
        assertEquals(0, before.size()); // a closed cursor counts as empty
    }

    @Test
    public void aSwipeableCardCanBeSwipedAway() throws Exception {
        api.edition("cardtypes", "[{\"card_type_id\":1,\"card_type_name\":\"Info\"}]");
        api.edition("cards", "[" + card(1, 1, "") + "," + card(2, 1, "") + "]");
        cards().sync(true);
        RecyclerView list = start().findViewById(R.id.feedlist);
        // The swipe helper and its callback are private fields of FeedListView and
        // ItemTouchHelper, so both are reached by reflection.
        Field helper = FeedListView.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipes = (ItemTouchHelper.Callback) callback.get(helper.get(list));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        // Non-zero flags mean the first card allows some movement, such as a swipe.
        assertNotEquals(0, swipes.getMovementFlags(list, holder));
        // Calls onSwiped directly instead of simulating a drag gesture.
        swipes.onSwiped(holder, ItemTouchHelper.LEFT);
        // Three rows become two.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
