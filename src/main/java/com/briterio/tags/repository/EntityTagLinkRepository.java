/*
 * Deletes tag links with raw SQL on the entity's table.
 */
package com.briterio.tags.repository;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.tags.entity.EntityTagLink;

public class EntityTagLinkRepository extends BaseRepository<EntityTagLink> {

    public EntityTagLinkRepository(BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    /** Drops the links of one item; itemType "poi" keys on poi_id, any other on artist_id. */
    public void deleteTagLinks(String itemType, int itemId) {
        // Only one of two fixed column names is spliced into the clause, and both values are
        // bound. So ("artist", 7) runs "itemType = ? AND artist_id = ?" with "artist" and "7".
        mDatabaseManager.getDatabase().delete(mEntitySpec.name, "itemType = ? AND " + ("poi".equals(itemType) ? "poi_id" : "artist_id") + " = ?",
                new String[]{itemType, String.valueOf(itemId)});
    }

    /**
     * Clears every link of one item type.
     */
    public void deleteAllTagLinks(String itemType) {
        mDatabaseManager.getDatabase().delete(mEntitySpec.name, "itemType = ?", new String[]{itemType});
    }
}
