/*
 * Adds one aggregate query to the generic PushNotification repository: the latest timestamp among
 * unread rows, run as raw SQL on the entity's table.
 */
package com.briterio.notification.repository;

import android.database.Cursor;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.notification.entity.PushNotification;

public class PushNotificationRepository extends BaseRepository<PushNotification> {

    public PushNotificationRepository(BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    /** The newest unread notification's timestamp, or null when every one is read. */
    public Long getLatestUnreadNotificationTimestamp() {
        // MAX over no matching rows still returns one row, holding NULL, which is why the NULL
        // check gives null; finally closes the cursor on every path.
        Cursor cursor = mDatabaseManager.getDatabase().rawQuery("SELECT MAX(timestamp) FROM " + mEntitySpec.name + " WHERE read = ?", new String[]{"0"});
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}
