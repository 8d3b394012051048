package com.briterio.cards.model.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import co.novemberfive.android.application.util.ScreenUtils;
import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.logging.LoggingService;

import com.briterio.base.CoreApp;
import com.briterio.base.IModule;
import com.briterio.base.R;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.ConditionUtilKt;
import com.briterio.base.util.VersionComparator;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.database.entity.ServerCard;
import com.briterio.cards.model.database.entity.ServerCardType;
import com.briterio.cards.model.database.repository.CardRepository;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.edition.model.database.entity.ItemLink;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.squareup.picasso.Picasso;

public class CardFactory
{

	public Card from(Context context,
			Edition.State editionState,
			String artistId,
			ServerCardType serverCardType,
			String tag)
	{
		return from(context, editionState, artistId, null, serverCardType, tag);
	}

	public Card from(Context context,
			Edition.State editionState,
			String artistId,
			String titleOverride,
			ServerCardType serverCardType,
			String tag)
	{
		Card card = new Card();

		// Skip this card because there was no logic to parse into a Card
		if(serverCardType == null)
		{
			return null;
		}

		card.tag = tag;
		card.priority = getPriority(editionState, serverCardType, null);
		// Throws NumberFormatException for a null or non-numeric artistId. This happens before the
		// card is looked up or returned.
		card.artist_id = Long.parseLong(artistId, 10);
		// The "a_" prefix keeps artist-derived ids apart from server card ids, which are plain
		// String.valueOf(id). That keeps findByServerId from matching a server card.
		card.serverId = "a_" + artistId;
		if (!TextUtils.isEmpty(titleOverride)) {
			card.related_title = titleOverride;
		}
		// In this path 0 means swipeable, and any value other than 0 or 1 means not swipeable.
		// This differs from the server-card overload, which only treats 2 as not swipeable.
		if (serverCardType.is_swipeable == ServerCard.SWIPEABLE_NA)
		{
			card.swipeable = true;
		}
		else
		{
			card.swipeable = serverCardType.is_swipeable == ServerCard.SWIPEABLE_YES;
		}

		// Preserve some client fields from the existing card
		CardRepository cardRepo = (CardRepository)DatabaseStorage.get(context).getRepository(Card.class);
		Card existingCard = cardRepo.findByServerId(card.serverId);
		if (existingCard != null)
		{
			card.hiddenByUser = existingCard.hiddenByUser;
		}

		// serverCard is null here, so type branches that read it fall back to their defaults.
		// ArtistUpdate always returns null on this path.
		return applyTypeSpecificFields(context, card, null, serverCardType);
	}

	public Card from(Context context, Edition.State editionState, ServerCard serverCard,
					 ServerCardType serverCardType, Card card) {

		// A passed-in card is updated in place, so fields not assigned below keep their previous
		// values.
		if(card == null)
		{
			card = new Card();
		}

		if (serverCardType == null) {
			ServiceProvider.get(LoggingService.class).log("Card", "Skipping because serverCardType == null");
			return null;
		}

		// Only active cards that are enabled for Android are included
		if(serverCard.isActive() && serverCard.android_enabled)
		{
			// The min and max version should match
			String currentVersion = "";
			try
			{
				currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			}
			catch (Exception ignored) {}

			// Versions are compared as strings against the installed versionName. When
			// getPackageInfo throws, currentVersion stays "" and is still passed to
			// VersionComparator, so a card with either bound set then depends on how the
			// comparator treats an empty version.
			if(
					(serverCard.android_min_version != null && !VersionComparator.isRequirementMet(serverCard.android_min_version, currentVersion)) ||
					(serverCard.android_max_version != null && !VersionComparator.isRequirementMet(currentVersion, serverCard.android_max_version))
			)
			{
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because the min/max version doesn't match");
				return null;
			}

			// The priority depends on the current edition state
			card.priority = getPriority(editionState, serverCardType, serverCard);

			// Copy all properties
			card.start_date = serverCard.start_date;
			card.end_date = serverCard.end_date;
			card.android_enabled = serverCard.android_enabled;
			card.android_max_version = serverCard.android_max_version;
			card.android_min_version = serverCard.android_min_version;
			card.condition = serverCard.condition;
			card.serverId = String.valueOf(serverCard.id);
			card.title = serverCard.title;
			card.body = serverCard.body;
			card.practical_id = serverCard.practical_id;
			card.artist_id = serverCard.artist_id;
			// A link without an action type is not copied, so any link already on a reused card
			// stays in place.
			if(serverCard.link != null && serverCard.link.getActionType() != null)
			{
				card.link = serverCard.link;
			}
			card.avatar = serverCard.avatar;
			card.social_link_name = serverCard.social_link_name;
			card.bg_color = getAsValidColor(serverCard.bg_color);
			card.font_color = getAsValidColor(serverCard.title_font_color);
			card.body_color = getAsValidColor(serverCard.font_color);
			card.card_image = serverCard.card_image;
			card.card_background_image = serverCard.card_background_image;
			card.card_image_alignment = serverCard.card_image_alignment;
			card.tag = serverCard.tag;
			card.action_tag = serverCard.action_tag;
			card.info_state = serverCard.info_state;
			card.card_detail_image = serverCard.card_detail_image;
			card.instagram_code = serverCard.instagram_code;
			card.instagram_id = serverCard.instagram_id;
			card.instagram_likes = serverCard.instagram_likes;
			card.instagram_type = serverCard.instagram_type;
			card.instagram_video_uri = serverCard.instagram_video_uri;
			// These three assignments overwrite bg_color, font_color and body_color set a few
			// lines above. The styling_* fields win when they hold a valid color.
			if (getAsValidColor(serverCard.styling_bg_color) != null) card.bg_color = getAsValidColor(serverCard.styling_bg_color);
			if (getAsValidColor(serverCard.styling_title_color) != null) card.font_color = getAsValidColor(serverCard.styling_title_color);
			if (getAsValidColor(serverCard.styling_body_color) != null) card.body_color = getAsValidColor(serverCard.styling_body_color);
			card.card_type_server_type_id = serverCardType.id;

			// When the ServerCard is server_swipeable this has priority
			// Otherwise, use the default server_swipeable of the card type
			if (serverCard.is_swipeable == ServerCard.SWIPEABLE_NO) {
				card.swipeable = false;
			} else if(serverCardType.is_swipeable == ServerCard.SWIPEABLE_NO) {
				card.swipeable = false;
			} else {
				card.swipeable = true;
			}

			// Specific card type fields
			return applyTypeSpecificFields(context, card, serverCard, serverCardType);
		}

		// Skip because not active or not enabled
		else
		{
			ServiceProvider.get(LoggingService.class).log("Card", "Skipping because !isActive() " + serverCard.isActive() + " or !android_enabled: " + serverCard.android_enabled);
			return null;
		}
	}

	/**
	 * Returns the card with card_type set, or null when the card must not be shown. A non-empty
	 * condition is evaluated first, so a failed condition drops every type. Type names are matched
	 * case-sensitively. Any name not listed falls through to null.
	 */
	private Card applyTypeSpecificFields(Context context, Card card, ServerCard serverCard, ServerCardType serverCardType)
	{
		if(!TextUtils.isEmpty(card.condition))
		{
			if(!ConditionUtilKt.isConditionMet(card.condition, context))
			{
				return null;
			}
		}

		// Handle the different card types
		// Info card
		if(ServerCardType.Info.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_INFO;
			return card;
		}

		// Instagram
		else if(ServerCardType.Instagram.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_INSTAGRAM;

			// Default to a square aspect ratio when none is given
			if(serverCard == null || serverCard.instagram_aspectratio == 0)
			{
				card.instagram_aspectratio = 1;
			}
			else
			{
				card.instagram_aspectratio = serverCard.instagram_aspectratio;
			}
			return card;
		}

		// News
		else if(ServerCardType.NewsPost.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_NEWS;
			if(serverCard != null && !TextUtils.isEmpty(serverCard.news_feed_external_url))
			{
				// The external news URL replaces any link copied from the server card.
				card.link = new ItemLink(Card.URITYPE_LINK, serverCard.news_feed_external_url, null, null, null, null, false);
			}
			return card;
		}

		// Social link card
		else if(ServerCardType.SocialLink.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_SOCIALLINK;
			return card;
		}

		// Warning card
		else if(ServerCardType.Warning.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_WARNING;
			return card;
		}

		// Promo card
		else if(ServerCardType.Promo.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_PROMO;
			
			// Preload images so it can be displayed instantly
			if (card.card_detail_image != null)
			{
				String imageUrl = card.card_detail_image.getUrl(ScreenUtils.getWidthPx(context));
				if (imageUrl != null)
				{
					// fetch() only warms Picasso's cache at screen width. The card is returned
					// without waiting for the download.
					Picasso.get().load(imageUrl).fetch();
				}
			}
			return card;
		}

		// FavReminder card
		else if(ServerCardType.FavReminder.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_FAVREMINDER;

			// Exit if the user has already enough favorites
			FavoritesDataProvider favoriteProvider = DataProviders.from(context).get(FavoritesDataProvider.class);
			int numberOfFavouritePerformances = favoriteProvider.getBookmarkedPerformanceIds().size();

			ArtistDataProvider artistDataProvider = DataProviders.from(context).get(ArtistDataProvider.class);
			long numberOfPerformances = artistDataProvider.getTotalPerformances();

			// Small events don't ask the user to have 8 favorites
			// Otherwise 8 favorites is enough and the user won't see this card
			if(numberOfFavouritePerformances >= 8 || numberOfFavouritePerformances >= numberOfPerformances)
			{
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because the user has already enough favorites");
				return null;
			}
			else
			{
				return card;
			}
		}

		// Countdown card
		else if(ServerCardType.Countdown.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_COUNTDOWN;
			return card;
		}

		// Goodbye card
		else if(ServerCardType.Goodbye.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_GOODBYE;
			return card;
		}

		// Practical card
		else if(ServerCardType.Practical.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_PRACTICAL;
			return card;
		}

		// Artist update card
		else if(ServerCardType.ArtistUpdate.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_ARTISTUPDATE;

			// The tag and related_artist_id indicate with artist has replaced which artist
			if(serverCard != null)
			{
				card.tag = serverCard.tag;
				card.related_artist_id = serverCard.replace_artist_id;

				// Try to get the title, lineup and subtitle information from the artists
				ArtistDataProvider artistDataProvider = DataProviders.from(context).get(ArtistDataProvider.class);
				// Both ids go through String.valueOf, so a null related_artist_id is looked up as
				// "null".
				Artist artist = artistDataProvider.find(String.valueOf(card.artist_id));
				Artist relatedArtist = artistDataProvider.find(String.valueOf(card.related_artist_id));

				// The related artist info for the replaced card
				if(relatedArtist != null)
				{
					// The related title is the related artist's name
					card.related_title = relatedArtist.name;

					// Get the lineup image
					if(relatedArtist.lineup_image != null && relatedArtist.lineup_image.size() != 0)
					{
						// 96 is passed to getUrl as the requested image size.
						card.related_card_image = relatedArtist.lineup_image.getUrl(context, 96);
					}

					// Get the artist performances
					if(relatedArtist.performances != null && relatedArtist.performances.size() != 0)
					{
						// Get the first performance
						Performance performance = relatedArtist.performances.get(0);

						if(performance != null && performance.stage != null)
						{
							Stage stage = performance.stage.get();
							String stageName = stage != null ? stage.name : null;

							// Find the performance day and format the string
							String eventDay = null;
							EditionDataProvider editionDataProvider = DataProviders.from(context).get(EditionDataProvider.class);
							EditionDate editionDate = editionDataProvider.findEditionDate(performance.edition_day_id);
							if(editionDate != null)
							{
								eventDay = editionDate.name;

								// If the performance times are identical is means no start time is defined
								if(!TextUtils.equals(performance.start_time, performance.end_time))
								{
									eventDay = eventDay + " " + performance.getFormattedStartTimingInfo(context, editionDate.time_zone);
								}
							}

							// Format the subtitle
							if(!TextUtils.isEmpty(eventDay) && !TextUtils.isEmpty(stageName))
							{
								card.related_subtitle = stageName + " " + context.getString(R.string.general_separator_stage_time) + " " + eventDay;
							}
							else if(!TextUtils.isEmpty(stageName))
							{
								card.related_subtitle = stageName;
							}
							else
							{
								// This may be null when neither a day nor a stage name is known.
								card.related_subtitle = eventDay;
							}

							// Link to the artist detail page
							if(artist != null)
							{
								String uri = CoreApp.from(context).getUriBuilder()
									.setPath("artists/" + artist.id)
									.setParam("tracking", "replaced card")
									.build()
									.toString();
								// This link to the new artist is set before the fallback below, so
								// the fallback only applies when no related artist supplied one.
								card.link = new ItemLink(Card.URITYPE_INTERNALLINK, null, uri, null, null, null, false);
							}
						}
					}
				}

				// The requested artist
				if(artist == null)
				{
					// The replaced-artist fields above may already be filled in, but the card is
					// still dropped when the main artist is not found.
					ServiceProvider.get(LoggingService.class).log("Card", "Skipping because artist == null");
					return null;
				}
				else
				{
					// Get the lineup image
					if(artist.lineup_image != null && artist.lineup_image.size() != 0)
					{
						card.card_image = artist.lineup_image.getUrl(context, 96);
					}

					// Get the details
					if(artist.performances != null && artist.performances.size() != 0)
					{
						// Get the first performance
						Performance performance = artist.performances.get(0);

						// Only the first performance is inspected. A missing stage drops the whole
						// card, while an artist with no performances keeps the card without a
						// subtitle or link.
						if(performance == null || performance.stage == null)
						{
							ServiceProvider.get(LoggingService.class).log("Card", "Skipping because performance == null");
							return null;
						}
						else
						{
							Stage stage = performance.stage.get();
							String stageName = stage != null ? stage.name : null;

							// Find the performance day and format the string
							String eventDay = null;
							EditionDataProvider editionDataProvider = DataProviders.from(context).get(EditionDataProvider.class);
							EditionDate editionDate = editionDataProvider.findEditionDate(performance.edition_day_id);
							if(editionDate != null)
							{
								eventDay = editionDate.name;

								// If the performance times are identical is means no start time is defined
								if(!TextUtils.equals(performance.start_time, performance.end_time))
								{
									eventDay = eventDay + " " + performance.getFormattedStartTimingInfo(context, editionDate.time_zone);
								}
							}

							// Format the subtitle
							if(!TextUtils.isEmpty(eventDay) && !TextUtils.isEmpty(stageName))
							{
								card.subtitle = stageName + " " + context.getString(R.string.general_separator_stage_time) + " " + eventDay;
							}
							else if(!TextUtils.isEmpty(stageName))
							{
								card.subtitle = stageName;
							}
							else
							{
								card.subtitle = eventDay;
							}

							// Fallback to the artist detail page if needed
							if(card.link == null)
							{
								String uri = CoreApp.from(context).getUriBuilder()
									.setPath("artists/" + artist.id)
									.setParam("tracking", "related artist")
									.build()
									.toString();
								card.link = new ItemLink(Card.URITYPE_INTERNALLINK, null, uri, null, null, null, false);
							}

							return card;
						}
					}
					return card;
				}
			}
			else
			{
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because ArtistUpdate, serverCard == null");
				return null;
			}
		}

		// Connect card
		else if(ServerCardType.SocialLogin.equals(serverCardType.card_type_name))
		{
			// Don't show the connect card when logged in with facebook
			if(Card.NTWRK_FB.equals(card.social_link_name))
			{
				boolean isLoggedIn = UserPreferences.isFacebookLoggedIn(context);
				if(isLoggedIn)
				{
					ServiceProvider.get(LoggingService.class).log("Card", "Skipping because user is logged in with Facebook");
					return null;
				}
			}

			// Don't show the card when the musicplayer module isn't enabled
			if(!CoreApp.from(context).hasModule("com.briterio.musicplayer"))
			{
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because the musicplayer is disabled");
				return null;
			}

			// Don't show the connect card when logged in with Spotify
			if(Card.NTWRK_SPOTIFY.equals(card.social_link_name))
			{
				boolean isLoggedIn = UserPreferences.isSpotifyLoggedIn(context);
				if(isLoggedIn)
				{
					ServiceProvider.get(LoggingService.class).log("Card", "Skipping because user is logged in with Spotify");
					return null;
				}
			}

			// Don't show the connect card when logged in with Deezer
			if(Card.NTWRK_DEEZER.equals(card.social_link_name))
			{
				// getData returns an Object, so a non-Boolean value would throw
				// ClassCastException. A null is treated as logged out.
				Boolean isLoggedIn = (Boolean)CoreApp.from(context).getModuleFeature("com.briterio.musicplayer", IModule.class).getData(context, "musicloginstatus");
				if(isLoggedIn != null && isLoggedIn)
				{
					ServiceProvider.get(LoggingService.class).log("Card", "Skipping because user is logged in with Deezer");
					return null;
				}
			}

			card.card_type = Card.TYPE_SOCIALLOGIN;
			String uri = CoreApp.from(context).getUriBuilder()
				.setPath("settings")
				.build()
				.toString();
			// This always overwrites any link from the server card with the settings page.
			card.link = new ItemLink(Card.URITYPE_INTERNALLINK, null, uri, null, null, null, false);
			return card;
		}

		// Music card
		else if(ServerCardType.Playlist.equals(serverCardType.card_type_name))
		{
			card.card_type = Card.TYPE_PLAYLIST;
			return card;
		}

		// Unknown card type, skip it
		ServiceProvider.get(LoggingService.class).log("Card", "Skipping because no type could be matched");
		return null;
	}

	/**
	 * A server-card priority above 0 overrides the type's priority for the current edition state.
	 * A value of 0 or below falls back to the type. An unknown state yields 999. A null
	 * editionState throws NullPointerException in the switch.
	 */
	private static int getPriority(Edition.State editionState, ServerCardType serverCardType, ServerCard serverCard)
	{
		// If the priority is being overridden (if it's bigger than 0) use the override
		if(serverCard != null && serverCard.priority > 0)
		{
			return serverCard.priority;
		}

		// Otherwise get the card priority based on the edition state
		switch(editionState)
		{
			case BEFORE:
				return serverCardType.priority_before;
			case DURING:
				return serverCardType.priority_during;
			case AFTER:
				return serverCardType.priority_after;
			default:
				return ServerCardType.PRIORITY_MAX;
		}
	}

	/**
	 * Returns a "#"-prefixed, trimmed color that Color.parseColor accepts, or null. For example, "
	 * ff0000 " becomes "#ff0000", and "zz" or an empty string become null. Only the parse result
	 * decides, so any format parseColor accepts passes.
	 */
	private static String getAsValidColor(String color) {
		if (TextUtils.isEmpty(color)) {
			return null;
		} else {
			try {
				color = color.trim();
				if (color.startsWith("#")) {
					Color.parseColor(color);
				} else {
					color = "#" + color;
					Color.parseColor(color);
				}

				return color;
			} catch (Exception error) {
				// not a valid color
			}
		}
		return null;
	}

	// All card types
	private final static String COUNTDOWN = "cards_Countdown";
	private final static String FAVREMINDER = "cards_FavReminder";
	private final static String GOODBYE = "cards_Goodbye";
	private final static String INSTAGRAM = "cards_InstagramPost";
	private final static String NEWS = "cards_NewsPost";
	private final static String SOCIAL_LOGIN = "cards_SocialLogin";
	private final static String SOCIALLINK = "cards_SocialLink";
	private final static String INFO = "cards_Info";
	private final static String PARTNER = "cards_Partner";
	private final static String PROMO = "cards_Promo";
	private final static String PRACTICAL = "cards_Practical";
	private final static String ARTISTUPDATE = "cards_ArtistUpdate";
	private final static String WARNING = "cards_Warning";

}
