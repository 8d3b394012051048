/*
 * Turns a search text into an observable collection of stored albums: the selected database's
 * repository runs the query as a cursor, and CursorCollection wraps that cursor together with the
 * repository.
 */
package com.briterio.albums.model.provider;

import co.novemberfive.android.collections.collections.observable.CursorCollection;

import com.briterio.albums.model.entity.Album;
import com.briterio.albums.model.repository.AlbumRepository;
import com.briterio.base.model.provider.DBDataProvider;

/**
 * The stored albums.
 */
public class AlbumDataProvider extends DBDataProvider {
    public CursorCollection<Album> searchAlbums(String query) {
        AlbumRepository repository = (AlbumRepository) getRepository(Album.class);
        return new CursorCollection<>(repository, repository.cursorSearch(query));
    }
}
