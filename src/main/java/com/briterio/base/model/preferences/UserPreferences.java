/*
 * Keeps the user's schedule and map choices in one private SharedPreferences file. Stage ids are
 * stored as comma-joined strings, encoded by writeIds and decoded by readIds; map categories are
 * stored as a string set. Each getter reads afresh and returns a new collection, so changing that
 * collection stores nothing until the matching setter runs.
 */
package com.briterio.base.model.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's own choices: the order and hidden stages of the schedule, the hidden map categories
 * and the social accounts signed in.
 */
public final class UserPreferences {
    private static final String ORDERED_SCHEDULE_STAGES = "orderedScheduleStages";
    private static final String EXCLUDED_SCHEDULE_STAGES = "excludedScheduleStages";
    private static final String EXCLUDED_MAP_CATEGORIES = "excludedMapCategories";

    private UserPreferences() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
    }

    private static List<Integer> readIds(Context context, String key) {
        List<Integer> ids = new ArrayList<>();
        // A missing key reads as "", whose split gives one empty piece that the check skips, so
        // the list is empty; "3,7" gives [3, 7].
        for (String id : preferences(context).getString(key, "").split(",")) {
            if (!id.isEmpty()) ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    private static void writeIds(Context context, String key, Iterable<Integer> ids) {
        StringBuilder value = new StringBuilder();
        // Commas go only between ids, so [3, 7] becomes "3,7". Excluded stages are stored in
        // whatever order the set iterates.
        for (Integer id : ids) value.append(value.length() == 0 ? "" : ",").append(id);
        preferences(context).edit().putString(key, value.toString()).apply();
    }

    public static List<Integer> getOrderedScheduleStages(Context context) {
        return readIds(context, ORDERED_SCHEDULE_STAGES);
    }

    public static void setOrderedScheduleStages(Context context, List<Integer> stageIds) {
        writeIds(context, ORDERED_SCHEDULE_STAGES, stageIds);
    }

    public static Set<Integer> getExcludedScheduleStages(Context context) {
        return new HashSet<>(readIds(context, EXCLUDED_SCHEDULE_STAGES));
    }

    public static void setExcludedScheduleStages(Context context, Set<Integer> stageIds) {
        writeIds(context, EXCLUDED_SCHEDULE_STAGES, stageIds);
    }

    public static Set<String> getExcludedMapCategories(Context context) {
        // Copied because callers must not modify the set that SharedPreferences returns.
        return new HashSet<>(preferences(context).getStringSet(EXCLUDED_MAP_CATEGORIES, new HashSet<String>()));
    }

    public static void setExcludedMapCategories(Context context, Set<String> categoryIds) {
        // The copy keeps the caller's later changes to its set out of the stored value.
        preferences(context).edit().putStringSet(EXCLUDED_MAP_CATEGORIES, new HashSet<>(categoryIds)).apply();
    }

    /** No social sign-in is built into this app: nobody is signed in. */
    public static boolean isFacebookLoggedIn(Context context) {
        return false;
    }

    public static boolean isSpotifyLoggedIn(Context context) {
        return false;
    }
}
