/*
 * Checks that PlaylistDataProvider.sync stores the playlists served under "playlists" and that
 * searchPlaylist matches a query against titles and tags, ignoring case as the asserts show. The
 * first served set mixes matching playlists with ones that are unpublished, hidden from search, or
 * tied to the query only by a non-filter tag. A second sync that serves one playlist shows that
 * playlists no longer served are removed.
 */
package com.briterio.playlist.model.provider;

import static org.junit.Assert.assertEquals;

import com.briterio.base.model.model.MusicPlaylist;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.testutil.ApiStandIn;

import co.novemberfive.android.collections.collections.observable.CursorCollection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDataProviderTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    /**
     * Builds one playlist JSON object with a single tag whose id and slug come from the playlist
     * id, so id 3 gives tag id "t3". Title and tag are inserted without escaping, so they must not
     * contain quotes.
     */
    private static String playlist(int id, String title, String tag, boolean filterTag, boolean published, boolean inSearch) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"published\":" + published + ",\"show_in_search\":" + inSearch
                + ",\"tags\":[{\"id\":\"t" + id + "\",\"name\":\"" + tag + "\",\"slug\":\"t" + id + "\",\"filter\":" + filterTag + "}],\"tracks\":[]}";
    }

    /**
     * Collects the titles in cursor order, then closes the cursor so the query is not left open.
     */
    private static List<String> search(PlaylistDataProvider provider, String query) {
        CursorCollection<MusicPlaylist> results = provider.searchPlaylist(query);
        List<String> found = new ArrayList<>();
        for (MusicPlaylist playlist : results) found.add(playlist.title);
        results.close();
        return found;
    }

    @Test
    public void syncStoresTheServedPlaylistsThatSearchFindsByTitleOrTagAndRemovesTheRest() throws Exception {
        // Only 1 (title match) and 2 (filter tag "Indie Rock") are expected: 3 is unpublished, 4
        // has show_in_search false, and 5 matches only through a tag whose filter is false.
        api.edition("playlists", "[" + playlist(1, "Rock Night", "Chill", true, true, true) + ","
                + playlist(2, "Morning", "Indie Rock", true, true, true) + ","
                + playlist(3, "Rock draft", "Rock", true, false, true) + ","
                + playlist(4, "Rock hidden", "Rock", true, true, false) + ","
                + playlist(5, "Jazz", "Rock", false, true, true) + "]");
        PlaylistDataProvider provider = DataProviders.from(RuntimeEnvironment.getApplication()).get(PlaylistDataProvider.class);
        provider.sync();
        assertEquals(Arrays.asList("Rock Night", "Morning"), search(provider, "rock"));

        api.edition("playlists", "[" + playlist(2, "Morning", "Indie Rock", true, true, true) + "]");
        provider.sync();
        assertEquals(Arrays.asList("Morning"), search(provider, "rock"));
        // An empty query also returns only Morning, so playlist 1 was removed from storage and not
        // just filtered out of the search.
        assertEquals(Arrays.asList("Morning"), search(provider, ""));
    }
}
