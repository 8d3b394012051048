/*
 * Syncs card types and then cards from the cards API into local ServerCardType and ServerCard
 * tables, rebuilds the displayed Card table from them, and announces each rebuild by local
 * broadcast. sync starts a chain: card types are paged first, and both success and failure of that
 * paging start the card paging. Card paging then either prunes, stores and regenerates, or on
 * failure only regenerates from what is already stored. generateCards turns active server cards
 * and qualifying music-streaming recommendations into Cards through the CardFactory created in
 * loadConfig, and publish replaces every Card row and sets mPublished so later subscribers get the
 * broadcast replayed.
 */
package com.briterio.cards.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.novemberfive.android.collections.collections.observable.CursorCollection;
import co.novemberfive.android.orm.util.Order;
import co.novemberfive.android.orm.util.OrderBy;
import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.novemberfive.android.serviceprovider.core.logging.LoggingService;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.api.CardsService;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.database.entity.ServerCard;
import com.briterio.cards.model.database.entity.ServerCardType;
import com.briterio.cards.model.database.repository.CardRepository;
import com.briterio.cards.model.database.repository.ServerCardRepository;
import com.briterio.cards.model.database.repository.ServerCardTypeRepository;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.user.model.provider.RecommendationsProvider;
import com.briterio.user.model.provider.Triplet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import retrofit2.Call;

public class CardDataProvider extends DBDataProvider
{
	/**
	 * Equals CardDataProvider.class.getName(), the action INTENT_FILTER matches, so the broadcasts
	 * sent here reach receivers registered in subscribe.
	 */
	public static final String
			ACTION = "com.briterio.cards.model.provider.CardDataProvider";
	public static final IntentFilter
			INTENT_FILTER = new IntentFilter( CardDataProvider.class.getName() );

	private CardsService mDataService;

	/**
	 * True from a publish until the next sync resets it; subscribe reads it to decide whether to
	 * replay the broadcast.
	 */
	private boolean mPublished;
	private CardFactory mCardFactory;

	@Override
	public void onCreate(Context context) {
		super.onCreate(context);
		this.mDataService = Api.get( this.getContext() ).create( CardsService.class );
		this.getCardRepository();
	}

	private ServerCardRepository getServerCardRepository() {
		return (ServerCardRepository) getRepository( ServerCard.class );
	}

	private ServerCardTypeRepository getServerCardTypeRepository() {
		return (ServerCardTypeRepository) getRepository( ServerCardType.class );
	}

	private CardRepository getCardRepository() { return (CardRepository) getRepository( Card.class ); }

	// Lifecycle

	public void loadConfig()
	{
		// Until this runs, mCardFactory is null, generateCards returns null and updateCardslist
		// publishes nothing.
		this.mCardFactory = new CardFactory();
	}

	// Public API

	public Card findCard( String cardId ) {
		return this.getCardRepository().findById( cardId );
	}

	public ServerCard find( String cardId )
	{
		return this.getServerCardRepository().findById( cardId );
	}

	/**
	 * Returns all cards not hidden by the user.
	 * Remember to close the Cursor when you finish the use of the CursorCollection.
	 */
	public CursorCollection<Card> getAll() {
		// Rows sort by feedorder first; ties fall back to priority ascending, then to the newest
		// start_date.
		List<OrderBy> orderBys = new Vector<>();
		orderBys.add( OrderBy.create( "feedorder", Order.ASC) );
		orderBys.add( OrderBy.create( "priority", Order.ASC) );
		orderBys.add( OrderBy.create( "start_date", Order.DESC) );

		// Only rows with hiddenByUser "0" match, so cards dismissed through notifyDismissed drop
		// out of this list.
		return new CursorCollection<Card>( this.getCardRepository(), this.getCardRepository().cursorFindBy(new HashMap<String, String>() {{
			put( "hiddenByUser", "0" );
		}}, orderBys) );
	}

	public void notifyDismissed( Card card )
	{
		if ( card == null )
			return;

		// The flag is set on the caller's object before the update, so it reads as hidden even if
		// the update throws, which is then ignored.
		card.hiddenByUser = true;

		try
		{
			this.getCardRepository().update(card);
		} catch ( Exception e ) {

		}
	}

	public void subscribe( BroadcastReceiver receiver )
	{
		LocalBroadcastManager.getInstance(getContext())
				.registerReceiver( receiver, INTENT_FILTER );


		// A receiver that subscribes after a publish would otherwise miss that broadcast, so it is
		// sent again at once.
		if ( mPublished ) {
			ServiceProvider.get( LoggingService.class ).log( "Card", "Already published, resending broadcast");
			Intent intent = new Intent( ACTION );
			LocalBroadcastManager.getInstance( getContext() )
					.sendBroadcast( intent );
		}
	}

	public void unsubscribe( BroadcastReceiver receiver )
	{
		LocalBroadcastManager.getInstance( getContext() )
				.unregisterReceiver( receiver );
	}

	public void sync( boolean force )
	{
		// Cleared before any paging so that subscribers arriving mid-sync get no replay until
		// publish sets it again.
		mPublished = false;
		ServiceProvider.get( LoggingService.class ).log( "Card", "mPublished = false");

		// Festival, edition and child edition are read once here and carried unchanged through
		// both paged syncs.
		this.syncServerCardTypes(Api.festival( getContext() ), Api.edition(getContext() ), Api.childEdition(getContext()), force );
	}

	private void syncServerCardTypes(final String festival, final String edition, final String childEdition, final boolean force )
	{
		new PagedCall<ServerCardType>()
		{
			@Override
			protected Call<ApiResult<ServerCardType>> onCall(int page)
			{
				// Fetches 100 types per page and passes null instead of 1 for the first page
				// number.
				return CardDataProvider.this.mDataService.getCardTypes(
						festival,
						edition,
						childEdition,
						100,
						page == 1 ? null : page );
			}

			@Override
			protected boolean onReceivedObject(ServerCardType object, Calendar modifiedDate)
			{
				// A type with deleted_at set is removed locally, any other is inserted or updated;
				// either way its relevant date is announced.
				if ( object.deleted_at != null ) {
					this.announceModificationDate( object.deleted_at );
					CardDataProvider.this.getServerCardTypeRepository().deleteById( object.getId() );
				} else {
					this.announceModificationDate(object.modified_at);
					CardDataProvider.this.getServerCardTypeRepository().addOrUpdate( object );
				}
				// The date checked is deleted_at when non-empty, else modified_at, against the
				// modifiedDate PagedCall supplies; the card sync below returns false here instead
				// so it reads every page.
				return isDateBeforeModifiedDate( TextUtils.isEmpty(object.deleted_at) ? object.modified_at : object.deleted_at, modifiedDate );
			}

			@Override
			protected void onFailure(int pageNumber, Exception exception)
			{
				super.onFailure(pageNumber, exception);
				// Card sync starts even when type paging fails, so a type error never blocks card
				// updates.
				CardDataProvider.this.syncServerCards( festival, edition, childEdition, force );
			}

			@Override
			protected void onCompleted() {
				super.onCompleted();
				CardDataProvider.this.syncServerCards( festival, edition, childEdition, force );
			}
		}.start( this.getContext(), ServerCardType.class, "cardtypesettings" );
	}

	private void syncServerCards(final String festival, final String edition, final String childEdition, final boolean force )
	{
		// for resetting Cards Data, after they have been removed from the API
		final List<ServerCard> oldCardsData = this.getServerCardRepository().findAll();
		// oldCardsData is read before paging starts and is compared with newData on completion to
		// find cards the API no longer returns.
		new PagedCall<ServerCard>()
		{
			// Holds only published cards in the order received; that order becomes their priority.
			List<ServerCard> newData = new ArrayList<>();
			@Override
			protected Call<ApiResult<ServerCard>> onCall(int page)
			{
				// Fetches 25 cards per page, filtered by the user segment token read fresh for
				// each page.
				return CardDataProvider.this.mDataService.getCards(
						festival,
						edition,
						childEdition,
						Api.userSegmentToken( CardDataProvider.this.getContext() ),
						25,
						page == 1 ? null : page
				);
			}

			@Override
			protected boolean onReceivedObject(ServerCard object, Calendar modifiedDate)
			{
				// Unpublished cards are left out of newData, so on completion their stored copies
				// are deleted like cards absent from the API.
				if ( object.published ) {
					newData.add( object );
					announceModificationDate(object.modified_at);
				}

				// Read to the end: removeAllOldData deletes every stored card that is not read again.
				return false;
			}

			@Override
			protected void onFailure(int pageNumber, Exception exception)
			{
				// Nothing is pruned or stored after a failed page; the list is rebuilt from the
				// ServerCard rows already in the database.
				super.onFailure(pageNumber, exception);
				ServiceProvider.get( CrashLoggingService.class ).logException( exception );
				CardDataProvider.this.updateCardslist();
			}

			@Override
			protected void onCompleted() {
				super.onCompleted();
				// Pruning and storing must finish before updateCardslist, because generateCards
				// reads the ServerCard table.
				CardDataProvider.this.removeAllOldData( oldCardsData, newData );
				this.storeNewCards();
				CardDataProvider.this.updateCardslist();
			}

			private void storeNewCards(){
				ServerCardRepository repository = CardDataProvider.this.getServerCardRepository();
				for (int i = 0; i < newData.size(); ++i) {
					ServerCard card = newData.get(i);
					// Priorities start at 1 in arrival order: the third published card received
					// gets priority 3.
					card.priority = i + 1;
					repository.addOrReplace(card);
				}
			}
		}.start( this.getContext(), ServerCard.class, "cards" );

	}

	/**
	 * For each old card, scans newData for an equal id and deletes the old row only when none
	 * matches; with old ids a, b, c and new ids b, d, rows a and c are deleted while d is left to
	 * be stored elsewhere.
	 */
	public void removeAllOldData(List<ServerCard> oldData, List<ServerCard> newData) {
		boolean deleteThis;
		for (ServerCard oldDataSet: oldData) {
			deleteThis = true;
			for (ServerCard newDataSet: newData) {
				if (oldDataSet.getId().equals(newDataSet.getId())) {
					deleteThis = false;
					break;
				}
			}
			if (deleteThis) {
				getServerCardRepository().deleteById(oldDataSet.getId());
			}
		}
	}

	// Generate Cards From data

	private List<Card> generateCards()
	{
		// Null tells updateCardslist to publish nothing, as opposed to an empty list, which would
		// clear all cards.
		if ( this.mCardFactory == null )
			return null;

        Edition edition = DataProviders.from( getContext() ).get( EditionDataProvider.class ).getEdition();
		List<Card> cards = new ArrayList<>();
		// With no edition, UNKNOWN is passed to the factory.
		Edition.State state = edition != null ? edition.getCurrentState() : Edition.State.UNKNOWN;

		// To set a limit to the number of cards of the same type that can be generated
		Map<String,Integer> cardTypesLengths = new HashMap<>();

		// The cursor is closed after the loop.
		CursorCollection<ServerCard> serverCards = new CursorCollection<ServerCard>(this.getServerCardRepository(), this.getServerCardRepository().cursorFindAll() );
		ServiceProvider.get( LoggingService.class ).log( "Card","Server Cards: " + serverCards.size());
		for( int i = 0, count = serverCards.size(); i < count; ++i )
		{
			ServerCard serverCard = serverCards.getItem(i);

			if ( serverCard != null &&  serverCard.isActive() && serverCard.serverCardType != null ) {
                // generateCards runs before publish clears the Card table, so this lookup still
                // finds the previously published card for this server id, or null.
                Card oldCard = this.getCardRepository().findByServerId(serverCard.getId());
				Card card = this.mCardFactory.from( getContext(), state, serverCard, serverCard.serverCardType.get(), oldCard);

				if ( card != null )
				{
					ServiceProvider.get( LoggingService.class ).log( "Card", "Card " + serverCard.id + " => " + card.getClass().getSimpleName());
					// These counts are keyed by the type id, while the recommendation loop below
					// reads and writes counts under the recommendation kind string.
					String cardTypeId = String.valueOf(serverCard.serverCardType.get().id);
					int length = cardTypesLengths.containsKey(cardTypeId) ? cardTypesLengths.get(cardTypeId) : 0;
					cardTypesLengths.put(cardTypeId, length + 1);
					cards.add( card );
				} else {
					ServiceProvider.get( LoggingService.class ).log( "Card","Card" + serverCard.id + " => none");
				}
			} else {
				// serverCard may be null in this branch.
				ServiceProvider.get( LoggingService.class ).log( "Card","Card " + (serverCard != null ? serverCard.id : null) + " => none: !isActive() or serverCardType == null");
			}
		}

		serverCards.close();

        // In each triplet, first is the artist id, second the recommendation kind and third an
        // optional extra value for the factory.
        List<Triplet<String, String, String>> artistIds = DataProviders.from(getContext()).get(RecommendationsProvider.class).getArtistIds();
        ArtistDataProvider artistDataProvider = DataProviders.from(getContext()).get(ArtistDataProvider.class);
        FavoritesDataProvider favoritesDataProvider = DataProviders.from(getContext()).get(FavoritesDataProvider.class);
        for( Triplet<String, String, String> recommendation : artistIds ) {
            ServerCardType cardType = null;
            // Kinds other than these two leave cardType null and are skipped.
            switch( recommendation.second ) {
                case "spotify_recommended":
                    cardType = this.getServerCardTypeRepository().findByName(ServerCardType.MusicStreamingRecommendation);
                    break;
                case "spotify_suggestions":
                    cardType = this.getServerCardTypeRepository().findByName(ServerCardType.MusicStreamingSuggestion);
                    break;
            }

			if (cardType == null) {
				continue;
			}
            // Only artists present locally and not bookmarked qualify; the id is parsed as a
            // base-10 int, so a non-numeric id throws NumberFormatException.
            if (artistDataProvider.has(recommendation.first)
                    && !favoritesDataProvider.isBookmarkedPerformance(Integer.parseInt(recommendation.first, 10))
            ) {
                CursorCollection<Performance> performanceCursorCollection = artistDataProvider.getByArtists(recommendation.first);
                if (performanceCursorCollection == null) {
                    continue;
                }

                boolean hasUpcomingPerformance = false;
                // An artist counts as upcoming once any performance ends after now; the scan stops
                // at the first.
                for(Performance performance : performanceCursorCollection) {
					if(performance != null && performance.getEndMillis() > System.currentTimeMillis()) {
						hasUpcomingPerformance = true;
						break;
					}
				}
				performanceCursorCollection.close();

				if(hasUpcomingPerformance) {
					int length = cardTypesLengths.containsKey(recommendation.second) ? cardTypesLengths.get(recommendation.second) : 0;
					Card recommendationCard;
					// A non-empty third value selects the factory overload that takes it.
					if (!TextUtils.isEmpty(recommendation.third)) {
						recommendationCard = mCardFactory.from(getContext(), state, recommendation.first, recommendation.third, cardType, recommendation.second);
					} else {
						recommendationCard = mCardFactory.from(getContext(), state, recommendation.first, cardType, recommendation.second);
					}
					// With a list limit of 3, the first three cards of a kind are kept, and a
					// fourth is dropped because 3 < 3 fails.
					if (recommendationCard != null && !recommendationCard.hiddenByUser && length < cardType.getListLimit()) {
						cardTypesLengths.put(recommendation.second, length + 1);
						recommendationCard.published = false;
						cards.add(recommendationCard);
					}
				}
            }
        }

		ServiceProvider.get( LoggingService.class ).log( "Card", "CardsList " + cards.size());
		return cards;
	}

	private void publish( List<Card> cards )
	{
		// Every Card row is deleted and the list is written again in full.
		this.getCardRepository().deleteAll();
		for( Card card : cards )
		{
			card.published = true;
			this.getCardRepository().add(card);
		}

		Intent intent = new Intent( ACTION );
		LocalBroadcastManager.getInstance( getContext() )
				.sendBroadcast(intent);

		// Set after the broadcast is sent, so subscribers arriving later get it replayed.
		mPublished = true;
		ServiceProvider.get( LoggingService.class ).log( "Card", "mPublished = true");
	}

	public void updateCardslist()
	{
		List<Card> cards = this.generateCards();
		if ( cards == null )
			return;

		this.publish( cards );
	}

	public void deleteAll()
	{
		// Clears the displayed cards and both synced tables.
		this.getCardRepository().deleteAll();
		this.getServerCardRepository().deleteAll();
		this.getServerCardTypeRepository().deleteAll();
	}
}
