/*
 * Queries tags with raw SQL.
 */
package com.briterio.tags.repository;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.tags.entity.Tag;

import java.util.List;

public class TagRepository extends BaseRepository<Tag> {

    public TagRepository(BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    /** Visible tags that are linked at least once, by name. */
    public List<Tag> findActiveTags() {
        // Tag's key column _id is matched against EntityTagLink.tag_id, and visible = 1 selects
        // tags stored as visible, so hidden or unlinked tags are left out.
        return getObjectListFromCursor(mDatabaseManager.getDatabase().rawQuery("SELECT * FROM Tag WHERE visible = 1"
                + " AND _id IN (SELECT tag_id FROM EntityTagLink) ORDER BY name", null));
    }
}
