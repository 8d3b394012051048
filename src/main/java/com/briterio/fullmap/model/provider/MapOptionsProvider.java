/*
 * Serves map options from the local cache and refreshes them from the server. sync fetches the
 * options for the current festival, edition and child edition, stores them through
 * MapOptionsPreferences, and then sends ACTION as a local broadcast. Receivers registered with
 * subscribe hear that broadcast and can then read the stored result with getMapOptions. onCreate
 * must run before sync, because sync uses the service that onCreate creates.
 */
package com.briterio.fullmap.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.logging.LoggingService;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.provider.DataProvider;
import com.briterio.fullmap.model.api.MapService;
import com.briterio.fullmap.model.pojo.MapOptions;
import com.briterio.fullmap.model.preferences.MapOptionsPreferences;

public class MapOptionsProvider extends DataProvider {
    public static final String ACTION = "com.briterio.fullmap.model.provider.MapOptionsProvider";
    /**
     * The filter is built from the class name, which equals ACTION, so subscribed receivers match
     * the broadcast sent by sync; moving or renaming the class would break that match.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter(MapOptionsProvider.class.getName());
    private MapService mMapService;

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        mMapService = Api.get(getContext()).create(MapService.class);
    }

    public MapOptions getMapOptions() {
        return MapOptionsPreferences.loadMapOptions(getContext(), Api.getGson());
    }

    public void sync() {
        final String fid = Api.festival(getContext());
        final String eid = Api.edition(getContext());
        final String childEid = Api.childEdition(getContext());
        Intent intent;

        try {

            // execute() blocks the calling thread until the response arrives. A response that is
            // not successful gives a null body, and storing null clears the cached options.
            MapOptions options = mMapService.getMapOptions(fid, eid, childEid).execute().body();
            MapOptionsPreferences.storeMapOptions(getContext(), options, Api.getGson());
        } catch (Exception e) {
            ServiceProvider.get(LoggingService.class).log(this, e);
        }

        // Announce updated map
        intent = new Intent(ACTION);
        // Sent even when the request threw, so subscribers are told after every sync attempt.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void subscribe (BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                receiver, INTENT_FILTER);
    }

    public void unsubscribe (BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                receiver);
    }
}
