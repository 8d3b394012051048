/*
 * Maintains the list of pending artist recommendations kept by RecommendationsPreferences, each a
 * Triplet of artist ID string, source type and optional Facebook event ID. addArtistIds reads the
 * stored list, appends artists that are not already pending, not previously removed and not
 * favorited, then writes the whole list back. remove drops an artist from the pending list and
 * records its ID in the removed set, so later addArtistIds calls skip it.
 */
package com.briterio.user.model.provider;

import android.text.TextUtils;

import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.user.model.preferences.RecommendationsPreferences;

import java.util.List;
import java.util.Set;

public class RecommendationsProvider extends DBDataProvider {

    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_SPOTIFY_RECOMMENDED = "spotify_recommended";
    public static final String TYPE_SPOTIFY_SUGGESTIONS = "spotify_suggestions";

    public void addArtistIds(List<Integer> artistIds, String type) {
        addArtistIds(artistIds, type, null);
    }

    public void addArtistIds(List<Integer> artistIds, String type, String facebookEventId) {
        List<Triplet<String, String, String>> pending = getArtistIds();
        FavoritesDataProvider favoritesDataProvider = DataProviders.from(getContext()).get(FavoritesDataProvider.class);
        // Integer IDs are compared as strings with the stored entries, e.g. 42 matches an entry
        // whose first value is "42".
        for (Integer id : artistIds) {
            boolean add = true;
            for (Triplet<String, String, String> entry : pending) {
                if (entry.first.equals(String.valueOf(id))) {
                    add = false;
                    break;
                }
            }

            // The removed set is read from preferences again for every incoming ID.
            Set<String> removed = RecommendationsPreferences.getRemovedArtistIds(getContext());
            for (String artistId : removed) {
                if(TextUtils.equals(artistId, String.valueOf(id))){
                    add = false;
                    break;
                }
            }

            if(favoritesDataProvider.isFavoritedArtist(id))
                add = false;
            if (add) {
                // New entries join pending during the loop, so an ID that appears twice in the
                // input list is added only once.
                pending.add(facebookEventId != null ? new Triplet<>(String.valueOf(id), type, facebookEventId) : new Triplet<>(String.valueOf(id), type));
            }
        }
        RecommendationsPreferences.storeArtistIds(getContext(), pending);
    }

    public List<Triplet<String, String, String>> getArtistIds() {
        return RecommendationsPreferences.loadArtistIds(getContext());
    }

    /**
     * The ID is recorded as removed even when it was not pending, which blocks any later add of
     * it.
     */
    public void remove(int artistId) {
        List<Triplet<String, String, String>> pending = getArtistIds();
        // Stops at the first match from the end; if one ID were stored under two types, the other
        // entry would stay pending.
        for (int i = pending.size() - 1; i >= 0; i--) {
            Triplet<String, String, String> entry = pending.get(i);
            if (entry.first.equals(String.valueOf(artistId))) {
                pending.remove(i);
                break;
            }
        }
        RecommendationsPreferences.storeArtistIds(getContext(), pending);
        // getRemovedArtistIds returns a copy, so the change persists only once it is passed to
        // storeRemovedArtistIds.
        Set<String> removedArtists = RecommendationsPreferences.getRemovedArtistIds(getContext());
        if(!removedArtists.contains(String.valueOf(artistId)))
            removedArtists.add(String.valueOf(artistId));
        RecommendationsPreferences.storeRemovedArtistIds(getContext(), removedArtists);
    }
}
