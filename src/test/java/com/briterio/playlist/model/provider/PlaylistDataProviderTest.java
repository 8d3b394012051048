package com.briterio.playlist.model.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.model.MusicPlaylist;
import com.briterio.base.model.provider.DataProviders;

import co.novemberfive.android.collections.collections.observable.CursorCollection;
import co.novemberfive.android.orm.base.BaseRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDataProviderTest {

    private static MusicPlaylist playlist(int id, String title, String tags, boolean published, boolean inSearch) {
        MusicPlaylist playlist = new MusicPlaylist();
        playlist.id = id;
        playlist.title = title;
        playlist.searchableTags = tags;
        playlist.published = published;
        playlist.show_in_search = inSearch;
        return playlist;
    }

    @Test
    public void searchFindsPublishedPlaylistsByTitleOrTag() {
        Application app = RuntimeEnvironment.getApplication();
        BaseRepository<MusicPlaylist> repository = DatabaseStorage.get(app).getRepository(MusicPlaylist.class);
        repository.add(playlist(1, "Rock Night", " chill ", true, true));
        repository.add(playlist(2, "Morning", " indie rock ", true, true));
        repository.add(playlist(3, "Rock draft", " rock ", false, true));
        repository.add(playlist(4, "Rock hidden", " rock ", true, false));
        repository.add(playlist(5, "Jazz", " jazz ", true, true));

        CursorCollection<MusicPlaylist> results = DataProviders.from(app).get(PlaylistDataProvider.class).searchPlaylist("rock");
        List<String> found = new ArrayList<>();
        for (MusicPlaylist playlist : results) found.add(playlist.title);
        results.close();
        assertEquals(Arrays.asList("Rock Night", "Morning"), found);
    }
}
