package com.briterio.performers.model.provider;

import android.content.Context;
import android.content.SharedPreferences;

import co.novemberfive.android.collections.collections.observable.CursorCollection;
import co.novemberfive.android.collections.collections.observable.IObservableCollection;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.pois.model.database.repository.PoiRepository;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's bookmarked POIs, kept as an id set in preferences (the POI part of the lineup
 * branch's FavoritesDataProvider, which supersedes this file).
 */
public class FavoritesDataProvider extends DBDataProvider {
    private static final String POIS = "pois";

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences("Favorites", Context.MODE_PRIVATE);
    }

    private Set<String> ids(String key) {
        return new HashSet<>(preferences().getStringSet(key, new HashSet<String>()));
    }

    private void change(String key, String id, boolean add) {
        Set<String> ids = ids(key);
        if (add) ids.add(id);
        else ids.remove(id);
        preferences().edit().putStringSet(key, ids).apply();
    }

    /** The bookmarked POIs by category and name; an empty collection without bookmarks. */
    public IObservableCollection<Poi> getBookmarkedPois() {
        PoiRepository repository = (PoiRepository) (BaseRepository<Poi>) getRepository(Poi.class);
        return new CursorCollection<>(repository, repository.cursorFindBy(ids(POIS).toArray(new String[0])));
    }

    public boolean isPoiBookmarked(Poi poi) {
        return ids(POIS).contains(String.valueOf(poi.id));
    }

    public void bookmarkPoi(Poi poi) {
        change(POIS, String.valueOf(poi.id), true);
    }

    public void unbookmarkPoi(Poi poi) {
        change(POIS, String.valueOf(poi.id), false);
    }
}
