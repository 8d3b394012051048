package com.briterio.cards.model.database.repository;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.cards.model.database.entity.ServerCard;

/**
 * Repository for the cards fetched from the API, from which the feed's Card rows are generated.
 */
public class ServerCardRepository extends BaseRepository<ServerCard> {

    /**
     * Only passes the manager on; BaseRepository stores and reads the ServerCard rows.
     */
    public ServerCardRepository( BaseDatabaseManager databaseManager ) {
        super( databaseManager );
    }
}
