/*
 * Tests the providers behind the lineup straight against the Robolectric database, with no UI:
 * StageDataProvider's sync and day queries, ArtistDataProvider's search and tag-filtered lineup,
 * and RecommendationsProvider's filtering. Each test seeds data through the ApiStandIn rule and
 * reads results through DataProviders. names() flattens stages, artists and performances into
 * strings that can be compared. One test puts a StageRepository subclass into the database
 * manager's private repository map by reflection. The subclass records every cursor the provider
 * opens, so the test can check that each one was closed.
 */
package com.briterio.performers.model.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.database.repository.StageRepository;
import com.briterio.testutil.ApiStandIn;
import com.briterio.testutil.LineupData;
import com.briterio.user.model.provider.RecommendationsProvider;
import com.briterio.user.model.provider.Triplet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

@RunWith(RobolectricTestRunner.class)
public class LineupDataProvidersTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stages and artists map to their name and any other item to its performance id; an item of
     * another type fails the cast.
     */
    private static List<String> names(Iterable<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) names.add(item instanceof Stage ? ((Stage) item).name : item instanceof Artist ? ((Artist) item).name : ((Performance) item).getId());
        return names;
    }

    @Test
    public void stageSyncKeepsPublishedStagesWithNormalisedColoursAndDeletesTheRest() throws Exception {
        BaseRepository<Stage> stages = DatabaseStorage.get(app).getRepository(Stage.class);
        // Stage 3 is stored before the sync; it has no counterpart in the seeded stages, so the
        // sync must delete it.
        Stage old = new Stage();
        old.id = 3;
        stages.addOrUpdate(old);
        final List<String> broadcasts = new ArrayList<>();
        StageDataProvider provider = DataProviders.from(app).get(StageDataProvider.class);
        provider.subscribe(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        });
        // Seeding syncs the stages; idle lets the provider's broadcast reach the receiver.
        LineupData.seed(api);
        LineupData.idle();
        // Stored colours are the normalised values the test expects, stage 4 keeps a null colour,
        // and stage 3 is gone.
        assertEquals("#ff0000", stages.findById(1).color);
        assertEquals("#00ff00", stages.findById(2).color);
        assertNull(stages.findById(3));
        assertNull(stages.findById(4).color);
        assertTrue(broadcasts.contains(StageDataProvider.Companion.getACTION()));
    }

    @Test
    public void dayStageListsCloseTheirCursors() throws Exception {
        LineupData.seed(api);
        final List<Cursor> cursors = new ArrayList<>();
        BaseDatabaseManager db = DatabaseStorage.get(app);
        // Replaces the cached Stage repository, so the provider is handed this subclass; each
        // override records its cursor and returns it unchanged.
        ReflectionHelpers.<Map<Class<?>, Object>>getField(db, "mRepositories").put(Stage.class, new StageRepository(db) {
            @Override
            public Cursor cursorFindForDay(int dayId, String tagsFilter, String filterMode) {
                cursors.add(super.cursorFindForDay(dayId, tagsFilter, filterMode));
                return cursors.get(cursors.size() - 1);
            }

            @Override
            public Cursor cursorFindFavoritesForDay(int dayId, Set<String> favorites, String tagsFilter, String filterMode) {
                cursors.add(super.cursorFindFavoritesForDay(dayId, favorites, tagsFilter, filterMode));
                return cursors.get(cursors.size() - 1);
            }
        });
        StageDataProvider stages = DataProviders.from(app).get(StageDataProvider.class);
        assertEquals(Arrays.asList("Main", "Tent"), names(stages.getStagesForDay(3, null, null)));
        assertEquals(Collections.singletonList("Main"), names(stages.getFavoriteStagesForDay(3, Collections.singleton("100"), null, null)));
        // The two queries open one cursor each, and both must be closed once the lists are built.
        assertEquals(2, cursors.size());
        for (Cursor cursor : cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void searchAndTagFiltersFollowTheArtistsTags() throws Exception {
        LineupData.seed(api);
        ArtistDataProvider artists = DataProviders.from(app).get(ArtistDataProvider.class);
        // Search matches the artist name ("ban") and also its tags ("rock").
        assertEquals(Collections.singletonList("Band A"), names(artists.search("ban")));
        assertEquals(Collections.singletonList("Band A"), names(artists.search("rock")));
        assertEquals(Collections.emptyList(), names(artists.search("electro")));

        // One tag matches performance 100; with "or" the two tags match either performance, and
        // with no mode both tags must match, which no performance does.
        assertEquals(Collections.singletonList("100"), names(artists.getLineup(3, "rock", null)));
        assertEquals(Arrays.asList("100", "101"), names(artists.getLineup(3, "rock,electro", "or")));
        assertEquals(Collections.emptyList(), names(artists.getLineup(3, "rock,electro", null)));
        StageDataProvider stages = DataProviders.from(app).get(StageDataProvider.class);
        assertEquals(Collections.singletonList("Tent"), names(stages.getAllStagesForDay(3, "electro", null)));
        // A tag with an apostrophe returns an empty list instead of throwing.
        assertEquals(Collections.emptyList(), names(stages.getAllStagesForDay(3, "it's", null)));
    }

    @Test
    public void recommendationsSkipFavouritesAndDismissedArtists() throws Exception {
        LineupData.seed(api);
        // Artist 11 is favourited first, so recommendations must skip it.
        DataProviders.from(app).get(FavoritesDataProvider.class).favoriteArtist(DataProviders.from(app).get(ArtistDataProvider.class).find("11"));
        RecommendationsProvider recommendations = DataProviders.from(app).get(RecommendationsProvider.class);
        // Adding 10 twice leaves one entry, tagged with the recommendation type.
        recommendations.addArtistIds(Arrays.asList(10, 11, 10), RecommendationsProvider.TYPE_SPOTIFY_RECOMMENDED);
        assertEquals(Collections.singletonList(Triplet.create("10", "spotify_recommended", null)), recommendations.getArtistIds());
        // After remove(10), adding 10 again under another type still leaves the list empty.
        recommendations.remove(10);
        recommendations.addArtistIds(Collections.singletonList(10), RecommendationsProvider.TYPE_FACEBOOK);
        assertTrue(recommendations.getArtistIds().isEmpty());
    }
}
