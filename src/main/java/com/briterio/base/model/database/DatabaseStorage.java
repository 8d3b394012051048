package com.briterio.base.model.database;

import android.content.Context;

import com.briterio.base.model.api.Api;

import co.novemberfive.android.orm.base.BaseDatabaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's databases by name: the selected one, named after the festival's route ids, holds the
 * edition's data; "global" holds what outlives an edition (tickets, wallets).
 */
public final class DatabaseStorage {
    private static final Map<String, BaseDatabaseManager> sDatabases = new HashMap<>();
    private static Context sContext;
    private static String sSelectedDatabase;

    private DatabaseStorage() {
    }

    /** The selected database. */
    public static synchronized BaseDatabaseManager get(Context context) {
        Context app = context.getApplicationContext();
        // Recomputed when the application context changes: festival "f", edition "e" and child "c"
        // give "f_e_c"; without a child, "f_e".
        if (sSelectedDatabase == null || sContext != app) {
            String child = Api.childEdition(app);
            sSelectedDatabase = Api.festival(app) + "_" + Api.edition(app) + (child == null ? "" : "_" + child);
        }
        // Going through getDatabase puts the selected database and "global" in one cache.
        return getDatabase(app, sSelectedDatabase, null);
    }

    /**
     * The database of this name, opened once per application. Callers pass null as the third
     * argument.
     */
    public static synchronized BaseDatabaseManager getDatabase(Context context, String name, Object options) {
        Context app = context.getApplicationContext();
        // A different application context drops the cached managers, which belong to the old one.
        if (sContext != app) {
            sDatabases.clear();
            sContext = app;
        }
        BaseDatabaseManager database = sDatabases.get(name);
        if (database == null) {
            database = new BaseDatabaseManager(app, name);
            sDatabases.put(name, database);
        }
        return database;
    }

    /** The name of the selected database, known once get(Context) has run. */
    public static synchronized String getSelectedDatabase() {
        return sSelectedDatabase;
    }
}
