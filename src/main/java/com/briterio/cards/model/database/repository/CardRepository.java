package com.briterio.cards.model.database.repository;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;
import co.novemberfive.android.orm.query.filter.EqualsFilter;

import com.briterio.cards.model.database.entity.Card;

import java.util.List;

/**
 * Repository for the locally generated Card rows that the feed reads, as opposed to the ServerCard
 * rows fetched from the API.
 */
public class CardRepository extends BaseRepository<Card> {

    /**
     * Instantiates a new card repository.
     *
     * @param databaseManager the BaseDatabaseManager instance
     */
    public CardRepository( BaseDatabaseManager databaseManager ) {
        super( databaseManager );
    }

    /**
     * Marks all unpublished cards as published, so they aren't filtered out
     * by their 'published' being 0.
     */
    public void publishAllUnpublishedCards() {
        this.mDatabaseManager.getDatabase().execSQL( "UPDATE Card SET published = 1 WHERE published = 0" );
    }

    /**
     * Returns the first card whose serverId equals the given id, or null when none matches or the
     * lookup yields null; any further matches are ignored.
     */
    public Card findByServerId( String id ) {
        List<Card> cards = this.findByFilter(new EqualsFilter( "serverId", id ));
        if ( cards == null || cards.size() == 0 )
            return null;
        else
            return cards.get( 0 );
    }

}
