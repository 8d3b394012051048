/*
 * Caches one MapOptions per selected database as a JSON string in the private "Fullmap"
 * preferences file. The caller passes in the Gson instance used for both writing and reading.
 */
package com.briterio.fullmap.model.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.fullmap.model.pojo.MapOptions;
import com.google.gson.Gson;

public class MapOptionsPreferences {
    private final static String PREF_FILE = "Fullmap";
    private final static String PREF_KEY_OPTIONS = "mapoptions";

    /**
     * Adding the selected database to the key keeps each database's options apart; for example, a
     * selected database of "abc" gives the key "mapoptionsabc".
     */
    private static String getPrefKeyOptions() {
        return PREF_KEY_OPTIONS +  DatabaseStorage.getSelectedDatabase();
    }

    public static void storeMapOptions(Context context, MapOptions options, Gson gson) {
        // A null value removes the entry, so a later load returns null rather than older options.
        if(options == null) {
            getPrefs(context).edit().remove(getPrefKeyOptions()).commit();
        } else {
            String str = gson.toJson(options);
            getPrefs(context).edit().putString(getPrefKeyOptions(), str).commit();
        }
    }

    public static MapOptions loadMapOptions(Context context, Gson gson) {
        String json = getPrefs(context).getString(getPrefKeyOptions(), null);
        if (json == null) {
            return null;
        }

        MapOptions options = gson.fromJson(json, MapOptions.class);
        return options;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
}
