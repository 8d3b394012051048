/*
 * Repository for ServerCardType rows that adds a lookup by card type name on top of the generic
 * BaseRepository queries.
 */
package com.briterio.cards.model.database.repository;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.cards.model.database.entity.ServerCardType;

import java.util.HashMap;

public class ServerCardTypeRepository extends BaseRepository<ServerCardType> {

    /**
     * Instantiates a new server card type repository.
     *
     * @param databaseManager the BaseDatabaseManager instance
     */
    public ServerCardTypeRepository( BaseDatabaseManager databaseManager ) {
        super( databaseManager );
    }

    /**
     * Filters on the card_type_name column and returns the single row findOneBy picks, which is
     * how CardDataProvider resolves recommendation card types.
     */
    public ServerCardType findByName( String name ) {
        HashMap<String,String> filters = new HashMap<>();
        filters.put("card_type_name", name);
        return this.findOneBy(filters);
    }
}
