/*
 * Persists two string sets in a private SharedPreferences file: pending recommended artists, each
 * encoded as one delimited string, and the IDs of artists the user removed. storeArtistIds
 * flattens each Triplet into a string and loadArtistIds splits it back, so both depend on the same
 * ";-;" separator. Because entries live in a Set, identical encodings collapse into one, and the
 * loaded list has no fixed order.
 */
package com.briterio.user.model.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.briterio.user.model.provider.Triplet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecommendationsPreferences {

	private static final String PREF_KEY_ARTISTS = "artists";
	private static final String PREF_KEY_REMOVED_ARTISTS = "removed_artists";
	private static final String PREF_FILE = "Recommendations";

	private RecommendationsPreferences () {
	}

	public static void storeRemovedArtistIds(Context context, Set<String> artistIds) {
		get(context).edit().remove(PREF_KEY_REMOVED_ARTISTS).putStringSet(PREF_KEY_REMOVED_ARTISTS, artistIds).apply();
	}

	public static Set<String> getRemovedArtistIds(Context context) {
		// Copy, since the set returned by SharedPreferences must not be modified
		return new HashSet<>(get(context).getStringSet(PREF_KEY_REMOVED_ARTISTS, new HashSet<String>()));
	}


	/**
	 * A null list stores an empty set, which clears all pending artists.
	 */
	public static void storeArtistIds(Context context, List<Triplet<String, String, String>> artistIds) {
		Set<String> storedSet = new HashSet<>();
		if (artistIds != null) {
			for (Triplet<String, String, String> entry : artistIds) {
				// Stored as "id;-;type" with an optional ";-;third" part
				String storedValue = entry.first + ";-;" + entry.second;
				if (entry.third != null)
					storedValue += ";-;" + entry.third;
				storedSet.add(storedValue);
			}
		}
		store(context, storedSet);
	}

	/**
	 * Both edits use commit, so the key is cleared and rewritten synchronously before this method
	 * returns.
	 */
	private static void store (Context context, Set<String> artistIds){
		get (context).edit ().remove(PREF_KEY_ARTISTS).commit();
		get(context).edit().putStringSet(PREF_KEY_ARTISTS, artistIds).commit();
	}

	public static List<Triplet<String, String, String>> loadArtistIds(Context context) {
		List<Triplet<String, String, String>> result = new ArrayList<>();

		Set<String> artistIdsSet = get(context).getStringSet(PREF_KEY_ARTISTS, new HashSet<String>());

		// Returns a new empty list, so callers can add to the result either way.
		if (artistIdsSet.isEmpty())
			return result;

		for (String id : artistIdsSet) {
			// Example: "12;-;facebook;-;ev9" splits into three parts, while "12;-;facebook" leaves
			// rule null, matching an entry stored without a third part.
			String[] splitedString = id.split(";-;");
			// Missing id or type parts become empty strings rather than null.
			String idString = splitedString.length > 0 ? splitedString[0] : "";
			String type = splitedString.length > 1 ? splitedString[1] : "";
			String rule = splitedString.length > 2 ? splitedString[2] : null;
			result.add(Triplet.create(idString, type, rule));

		}

		return result;
	}

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}
}
