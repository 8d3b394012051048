/*
 * Drives the search screen under Robolectric against data served by ApiStandIn. seed() serves a
 * lineup, a point of interest, two info pages and a playlist, syncs them, and stores an album. It
 * then starts SearchActivity. The tests type into the search field through type(), which moves the
 * paused main-looper clock so the delayed search can run. They read the visible texts of the
 * result list and click rows through open() to read the URI each row starts. Results appear only
 * after enough clock time passes, so calls to type() add up.
 */
package com.briterio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.briterio.albums.model.entity.Album;
import com.briterio.base.R;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.playlist.model.provider.PlaylistDataProvider;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.search.view.SearchActivity;
import com.briterio.testutil.ApiStandIn;
import com.briterio.testutil.LineupData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    private SearchActivity activity;

    @Before
    public void seed() throws Exception {
        // Must come before the other edition() calls and syncs, because it also waits for the
        // app's own first sync to end so that sync can't overwrite what these lines serve.
        LineupData.seed(api); // artists "Band A" (tag Rock) and "DJ B"
        api.edition("categories", "[{\"fixed_id\":4,\"name\":\"Food\",\"color\":\"FF0000\",\"type\":\"poi\",\"show_in_list\":true}]");
        api.edition("pois", "[{\"id\":42,\"category_id\":\"4\",\"name\":\"Main Bar\",\"published\":true,"
                + "\"coordinates\":[{\"lat\":51.2,\"lng\":4.3}],\"tags\":[]}]");
        // Bank would also match "ba", but its show_in_search is false, which is why no Bank row is
        // expected.
        api.edition("practicals", "[{\"id\":2,\"title\":\"Bars\",\"published\":true,\"show_in_search\":true},"
                + "{\"id\":3,\"title\":\"Bank\",\"published\":true,\"show_in_search\":false}]");
        api.edition("playlists", "[{\"id\":7,\"title\":\"Ballads\",\"published\":true,\"show_in_search\":true,\"tracks\":[]}]");
        DataProviders providers = DataProviders.from(RuntimeEnvironment.getApplication());
        providers.get(PoiDataProvider.class).sync();
        providers.get(PracticalDataProvider.class).sync();
        providers.get(PlaylistDataProvider.class).sync();
        Album album = new Album();
        album.id = 8;
        album.name = "Bamboo";
        // The album is written straight to the database rather than synced, so it needs no server
        // data.
        DatabaseStorage.get(RuntimeEnvironment.getApplication()).getRepository(Album.class).add(album);
        // Built only after all data is stored, so its first search already sees it. idle() then
        // runs the work that setup() posted.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        LineupData.idle();
    }

    /**
     * With a null query the text is left as it is and only the clock moves. So type(null, 50)
     * after type("ba", 450) lets the search fire at 500 ms in total.
     */
    private List<String> type(String query, long waitMs) {
        if (query != null) ((EditText) activity.findViewById(R.id.search_src_text)).setText(query);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        return LineupData.texts(activity.findViewById(R.id.list_results));
    }

    private String open(int row) {
        RecyclerView list = activity.findViewById(R.id.list_results);
        list.getChildAt(row).performClick();
        // getNextStartedActivity returns the intent the click started, and its data string is the
        // URI of the row's target.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void queryListsEveryKindInSectionsAndARowOpensItsTarget() {
        assertTrue(type("ba", 450).isEmpty()); // the throttle
        // Each row gives its name, then its kind label. DJ B contains no "ba" and is absent.
        assertEquals(Arrays.asList("Band A", "Artist", "Main Bar", "Place", "Bars", "Info", "Ballads", "Playlist", "Bamboo", "Album"),
                type(null, 50));
        assertEquals("briterio://artists/10?tracking=search", open(0));
        assertEquals("briterio://dynamicmap/poi/42", open(1));
        assertEquals("briterio://practical/2", open(2));
    }

    @Test
    public void shortQueriesListNothingAndATagSetsTheQuery() {
        // A one-letter query is expected to list nothing even after 500 ms.
        assertTrue(type("b", 500).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyContainer).getVisibility());

        ViewGroup tags = activity.findViewById(R.id.searchTags);
        // The tags come from the artists. Electro is expected before Rock, although Rock's artist
        // is listed first.
        assertEquals(Arrays.asList("Electro", "Rock"), LineupData.texts(tags));
        tags.getChildAt(1).performClick();
        assertEquals("Rock", ((EditText) activity.findViewById(R.id.search_src_text)).getText().toString());
        // Only Band A carries the Rock tag, so the tag query finds a single artist.
        assertEquals(Arrays.asList("Band A", "Artist"), type(null, 500));
    }

    @Test
    public void backWithoutRevealCoordinatesFinishes() {
        // The activity was started without reveal coordinates, so back is expected to finish it
        // directly.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
