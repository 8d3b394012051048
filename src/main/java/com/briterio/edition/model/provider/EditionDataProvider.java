/*
 * Caches the festival's edition, and its parent when a child edition is set, as JSON strings in
 * private shared preferences, and tells in-process listeners when a sync has written them. sync
 * fetches through the Api service and writes both keys in one edit. getEdition, getParentEdition,
 * getEditionDates and findEditionDate read those keys back and decode them again on each call.
 * onCreate must run before any reader or sync, because it opens the preferences file.
 */
package com.briterio.edition.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.provider.DataProvider;
import com.briterio.edition.model.api.EditionService;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.database.entity.EditionDate;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the current edition (and its parent, for a child edition) as fetched from the API, and
 * announces each sync.
 */
public class EditionDataProvider extends DataProvider {
    public static final String ACTION = EditionDataProvider.class.getName();
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    private SharedPreferences mPreferences;

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // The preferences file is named after the class, the same string the broadcast uses as its
        // action.
        mPreferences = context.getSharedPreferences(ACTION, Context.MODE_PRIVATE);
    }

    public Edition getEdition() {
        return read("edition");
    }

    public Edition getParentEdition() {
        return read("parentEdition");
    }

    private Edition read(String key) {
        String json = mPreferences.getString(key, null);
        // A missing key yields null, so both getters return null before the first stored sync, and
        // the parent getter also returns null when no child edition was set.
        return json == null ? null : Api.getGson().fromJson(json, Edition.class);
    }

    public List<EditionDate> getEditionDates() {
        Edition edition = getEdition();
        // Neither a missing edition nor an edition without days is an error: the caller gets an
        // empty list.
        return edition == null || edition.days == null ? Collections.<EditionDate>emptyList() : edition.days;
    }

    public EditionDate findEditionDate(String dayId) {
        for (EditionDate date : getEditionDates()) {
            // Ids are compared as text, so dayId "7" matches a date whose id is 7; the first match
            // wins, and no match gives null.
            if (String.valueOf(date.id).equals(dayId)) return date;
        }
        return null;
    }

    /** Blocking: fetches the edition, and the parent edition when a child edition is set. */
    public void sync() {
        Context context = getContext();
        try {
            EditionService service = Api.get(context).create(EditionService.class);
            String childEdition = Api.childEdition(context);
            Edition edition = service.edition(Api.festival(context), Api.edition(context), childEdition).execute().body();
            // A null body, as from a non-success response, leaves the stored values untouched and
            // sends no broadcast.
            if (edition == null) return;
            // The parent is the same festival and edition queried with no child edition.
            Edition parent = childEdition == null ? null
                    : service.edition(Api.festival(context), Api.edition(context), null).execute().body();
            // Putting null for parentEdition removes that key, so a parent stored earlier does not
            // outlive its child edition. apply updates memory at once, so receivers of the
            // broadcast below read the new values.
            mPreferences.edit()
                    .putString("edition", Api.getGson().toJson(edition))
                    .putString("parentEdition", parent == null ? null : Api.getGson().toJson(parent))
                    .apply();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION));
        } catch (Exception e) {
            // A network or parsing failure before the write is logged and swallowed, so the
            // earlier cache stays and no broadcast goes out.
            ServiceProvider.get(CrashLoggingService.class).logException(e);
        }
    }

    /**
     * Receivers registered here get the intent that sync sends after each stored update; each must
     * later be passed to unsubscribe.
     */
    public void subscribe(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribe(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
}
