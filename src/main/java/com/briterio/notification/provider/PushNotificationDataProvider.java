package com.briterio.notification.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briterio.base.model.provider.DataProvider;

/**
 * Announces changes to the notifications and knows when their list was last opened.
 */
public class PushNotificationDataProvider extends DataProvider {
    /**
     * The class name serves as both the broadcast action and the preferences file name.
     */
    public static final String ACTION = PushNotificationDataProvider.class.getName();
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    public void subscribe(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribe(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /** Epoch milliseconds of the last opening of the notification list, null when never opened. */
    public Long getLastOpened() {
        SharedPreferences preferences = getContext().getSharedPreferences(ACTION, Context.MODE_PRIVATE);
        // contains() separates "never opened" from a stored 0, which getLong alone would hide.
        return preferences.contains("lastOpened") ? preferences.getLong("lastOpened", 0) : null;
    }
}
