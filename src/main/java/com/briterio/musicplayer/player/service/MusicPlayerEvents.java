/*
 * Sends and receives PlayerState snapshots over LocalBroadcastManager, under one action string and
 * one extra key. The service calls broadcast, and UI code registers with subscribe, reads
 * getPlayerState in its receiver, and must later call unsubscribe with the same receiver.
 */
package com.briterio.musicplayer.player.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The player's state changes, sent as local broadcasts. */
public class MusicPlayerEvents {
    public static final String ACTION = "com.briterio.musicplayer.state";
    private static final String KEY_STATE = "state";

    public static void broadcast(Context context, PlayerState state) {
        // The state travels as a Serializable extra, so each receiver gets its own copy of the
        // track, state and position.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra(KEY_STATE, state));
    }

    /** Null when the intent carries no state. */
    public static PlayerState getPlayerState(Intent intent) {
        return (PlayerState) intent.getSerializableExtra(KEY_STATE);
    }

    public static void subscribe(Context context, BroadcastReceiver receiver) {
        // Registers only for this action and only within the app's local broadcasts.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
    }

    public static void unsubscribe(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
