/*
 * Searches stored albums by name with raw SQL and returns the open cursor rather than entities;
 * the ORM's entity spec supplies the table name.
 */
package com.briterio.albums.model.repository;

import android.database.Cursor;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.albums.model.entity.Album;

public class AlbumRepository extends BaseRepository<Album> {
    public AlbumRepository(BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    /** Albums whose name holds the text anywhere. */
    public Cursor cursorSearch(String textToSearch) {
        String query = "SELECT * FROM " + mEntitySpec.name + " WHERE name LIKE ?";
        // The text is a bound argument with % on both sides, so "rock" matches "Hard Rock Live".
        return mDatabaseManager.getDatabase().rawQuery(query, new String[]{"%" + textToSearch + "%"});
    }
}
