/*
 * Runs a title search over the entity's table, returning only rows flagged show_in_search whose
 * title contains the given text, as a raw cursor.
 */
package com.briterio.practical.model.repository;

import android.database.Cursor;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.practical.model.entity.Practical;

public class PracticalRepository extends BaseRepository<Practical>
{
    public PracticalRepository(BaseDatabaseManager datastoreManagerCommon)
    {
        super(datastoreManagerCommon);
    }

    public Cursor cursorSearch(String textToSearch)
    {
        String query = "SELECT * FROM " + mEntitySpec.name + " WHERE show_in_search=1 AND title LIKE ?";
        // The text is bound as a parameter wrapped in percent signs, so "bridge" becomes
        // "%bridge%" and matches any title containing it.
        return mDatabaseManager.getDatabase().rawQuery(query, new String[]{"%" + textToSearch + "%"});
    }
}
