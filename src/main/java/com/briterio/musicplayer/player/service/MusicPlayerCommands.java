/*
 * Builds the Intents that drive MusicPlayerService and reads their extras back on the service
 * side. Each command is an action string on an Intent aimed explicitly at the service. The plain
 * methods start the service with that Intent, while the ...Intent methods return it so callers can
 * deliver it some other way. Track arrays, data ids, track index, stream flag and stream service
 * travel under the KEY_ constants, and the get... readers must use the same key that each sender
 * wrote.
 */
package com.briterio.musicplayer.player.service;

import android.content.Context;
import android.content.Intent;

import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService;

import com.briterio.base.model.model.MusicTrack;

import java.util.Arrays;

public class MusicPlayerCommands {

	/**
	 * The service tells commands apart only by these action strings.
	 */
	public static final String ACTION_PLAY = "com.briterio.command.play";
	public static final String ACTION_SEEK = "com.briterio.command.seek";
	public static final String ACTION_PAUSE = "com.briterio.command.pause";
	public static final String ACTION_PREV = "com.briterio.command.prev";
	public static final String ACTION_NEXT = "com.briterio.command.next";
	public static final String ACTION_STOP = "com.briterio.command.stop";
	public static final String ACTION_BROADCAST = "com.briterio.command.broadcast";
	public static final String ACTION_KILL = "com.briterio.command.kill";
	public static final String ACTION_LOGOUT_SPOTIFY = "com.briterio.command.logout_spotify";
	public static final String ACTION_PREPARE_PLAYER = "com.briterio.command.prepare";
	public static final String ACTION_UPDATEDATA = "com.briterio.command.update";

	/**
	 * KEY_DATA carries a track array for play, prev, next and update, but an int position for
	 * seek, so the reader must match the action.
	 */
	public static final String KEY_DATA = "data";
	public static final String KEY_DATAID = "dataid";
	public static final String KEY_TRACKINDEX = "trackindex";
	public static final String KEY_STREAMSERVICE = "streamservice";
	public static final String KEY_IS_STREAM = "trackindex";

	public static void preparePlayer(Context context, boolean isStream) {
		context.startService(preparePlayerIntent(context, isStream));
	}

	public static void play(Context context, MusicTrack[] data, String dataId, int trackIndex, String streamService) {
		context.startService(playIntent(context, data, dataId, trackIndex, streamService));
	}

	/**
	 * The returned Intent is not started here; play is the variant that starts it.
	 */
	public static Intent playIntent(Context context, MusicTrack[] data, String dataId, int trackIndex, String streamService) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_PLAY);
		i.putExtra(KEY_DATA, data);
		i.putExtra(KEY_DATAID, dataId);
		i.putExtra(KEY_TRACKINDEX, trackIndex);
		i.putExtra(KEY_STREAMSERVICE, streamService);
		return i;
	}

	public static void logoutSpotify(Context context) {
		context.startService(logoutIntent(context));
	}

	private static Intent logoutIntent(Context context) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_LOGOUT_SPOTIFY);
		return i;
	}

	public static void seekTo(Context context, int position) {
		context.startService(seekIntent(context, position));
	}

	private static Intent seekIntent(Context context, int position) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_SEEK);
		// Read back by getSeekData, which yields 0 when the extra is absent.
		i.putExtra(KEY_DATA, position);
		return i;
	}

	public static void pause(Context context) {
		context.startService(pauseIntent(context));
	}

	public static Intent pauseIntent(Context context) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_PAUSE);
		return i;
	}

	public static void prev(Context context, MusicTrack[] data, String dataId) {
		context.startService(prevIntent(context, data, dataId));
	}

	public static Intent prevIntent(Context context, MusicTrack[] data, String dataId) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_PREV);
		i.putExtra(KEY_DATA, data);
		i.putExtra(KEY_DATAID, dataId);
		return i;
	}

	public static void next(Context context, MusicTrack[] data, String dataId) {
		context.startService(nextIntent(context, data, dataId));
	}

	public static Intent nextIntent(Context context, MusicTrack[] data, String dataId) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_NEXT);
		i.putExtra(KEY_DATA, data);
		i.putExtra(KEY_DATAID, dataId);
		return i;
	}

	public static void stop(Context context) {
		context.startService(stopIntent(context));
	}

	public static Intent stopIntent(Context context) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_STOP);
		return i;
	}

	public static Intent killIntent(Context context) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_KILL);
		return i;
	}

	public static Intent preparePlayerIntent(Context context, boolean isStream) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_PREPARE_PLAYER);
		i.putExtra(KEY_IS_STREAM, isStream);
		return i;
	}

	public static void broadcastState(Context context) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_BROADCAST);
        // Failures from startService, such as the platform refusing to start a service from the
        // background, are logged rather than thrown.
        try{
            context.startService(i);
        }
        catch(Exception e){
            ServiceProvider.get(CrashLoggingService.class).logException(e);
        }
	}

	public static void updateData(Context context, MusicTrack[] data, String dataId) {
		Intent i = new Intent(context, MusicPlayerService.class);
		i.setAction(ACTION_UPDATEDATA);
		i.putExtra(KEY_DATA, data);
		i.putExtra(KEY_DATAID, dataId);
        // Like broadcastState, this logs a refused start instead of letting it crash the caller.
        try{
            context.startService(i);
        }
        catch(Exception e){
            ServiceProvider.get(CrashLoggingService.class).logException(e);
        }
	}

	public static boolean getIsStream(Intent intent) {
		// Yields false when the extra is absent.
		return intent.getBooleanExtra(KEY_TRACKINDEX, false);
	}

	public static MusicTrack[] getData(Intent intent) {
        try {
            // The array may come back typed as Object[], so it is copied into a MusicTrack[]; a
            // missing extra or an element of another type throws, and the method then returns
            // null.
            Object[] temp = (Object[])intent.getSerializableExtra(KEY_DATA);
            return Arrays.copyOf(temp, temp.length, MusicTrack[].class);
        } catch(Exception e) {
            return null;
        }
	}

	public static String getDataId(Intent intent) {
		return intent.getStringExtra(KEY_DATAID);
	}

	public static int getTrackIndex(Intent intent) {
		// -1 signals that no track index was sent.
		return intent.getIntExtra(KEY_TRACKINDEX, -1);
	}

	public static int getSeekData(Intent intent) {
		return intent.getIntExtra(KEY_DATA, 0);
	}

	public static String getStreamService(Intent intent) {
		return intent.getStringExtra(KEY_STREAMSERVICE);
	}

}
