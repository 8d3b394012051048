/*
 * Keeps one lazily created MediaPlayer and a track list that arrives in intents. onStartCommand
 * maps each action onto play, resume, pause, skip, seek or stop. Every state change goes through
 * setState, which broadcasts a PlayerState. play resets the player and prepares it asynchronously,
 * and onPrepared starts playback only if the state is still Playing, so a pause during preparation
 * holds. mPrepared guards every call that needs a prepared player, and onCompletion steps through
 * the list until it ends.
 */
package com.briterio.musicplayer.player.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.core.app.NotificationManagerCompat;

import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService;

import com.briterio.base.model.model.MusicTrack;
import com.briterio.musicplayer.view.MusicPlayerNotification;

import java.io.IOException;

/**
 * Plays the tracks that MusicPlayerCommands sends, one after the other, with Android's MediaPlayer,
 * and broadcasts each change through MusicPlayerEvents; MusicPlayerNotification shows it.
 */
public class MusicPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /** The id MusicPlayerNotification posts under. */
    private static final int NOTIFICATION_ID = 1;

    private MusicPlayerNotification mNotification;
    private MediaPlayer mPlayer;
    /**
     * True only between onPrepared and the next play, release or end of the list; while it is
     * true, mPlayer is non-null and ready for start, pause, seek and position calls.
     */
    private boolean mPrepared;

    private MusicTrack[] mTracks;
    /**
     * Identifies the loaded list, so later data updates apply only to the same list.
     */
    private String mDataId;
    /**
     * -1 means no track is selected, and getTrack then returns null.
     */
    private int mTrackIndex = -1;
    private StreamState mState = StreamState.Stopped;

    @Override
    public void onCreate() {
        super.onCreate();
        mNotification = new MusicPlayerNotification(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart by the system can pass a null intent; it is ignored.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return START_NOT_STICKY;
        }
        MusicTrack[] data;
        switch (action) {
            case MusicPlayerCommands.ACTION_PLAY:
                data = MusicPlayerCommands.getData(intent);
                if (data != null) {
                    mTracks = data;
                    mDataId = MusicPlayerCommands.getDataId(intent);
                    // A missing or negative index starts at the first track.
                    play(Math.max(MusicPlayerCommands.getTrackIndex(intent), 0));
                } else if (mState == StreamState.Paused) {
                    // resume
                    if (mPrepared) mPlayer.start();
                    // If preparation is still running, setting Playing here lets onPrepared start
                    // the track when it finishes.
                    setState(StreamState.Playing);
                } else if (mState == StreamState.Stopped && getTrack() != null) {
                    // After a list ends, the state is Stopped and the index stays on the last
                    // track, so a PLAY without data replays that track.
                    play(mTrackIndex);
                }
                break;
            case MusicPlayerCommands.ACTION_PAUSE:
                if (mState == StreamState.Playing) {
                    // Pausing during preparation only changes the state, and onPrepared then
                    // leaves the player idle.
                    if (mPrepared) mPlayer.pause();
                    setState(StreamState.Paused);
                }
                break;
            case MusicPlayerCommands.ACTION_NEXT:
            case MusicPlayerCommands.ACTION_PREV:
                // Takes in a newer copy of the same list first, so the bounds check uses its
                // length.
                updateData(intent);
                // For example, at index 2 of a three-track list, NEXT gives 3, which fails the
                // bounds check, so nothing plays.
                int index = mTrackIndex + (MusicPlayerCommands.ACTION_NEXT.equals(action) ? 1 : -1);
                // a live stream has no previous or next
                if (getTrack() != null && !isStream() && index >= 0 && index < mTracks.length) {
                    play(index);
                }
                break;
            case MusicPlayerCommands.ACTION_SEEK:
                // The seek value is in seconds and MediaPlayer takes milliseconds; an unprepared
                // player only rebroadcasts its state.
                if (mPrepared) mPlayer.seekTo(MusicPlayerCommands.getSeekData(intent) * 1000);
                broadcast();
                break;
            case MusicPlayerCommands.ACTION_UPDATEDATA:
                updateData(intent);
                break;
            case MusicPlayerCommands.ACTION_BROADCAST:
                broadcast();
                break;
            case MusicPlayerCommands.ACTION_PREPARE_PLAYER:
                player();
                break;
            case MusicPlayerCommands.ACTION_STOP:
            case MusicPlayerCommands.ACTION_KILL:
                // Releases the player and clears the list before setState, so the last broadcast
                // carries a null track and Stopped.
                release();
                mTracks = null;
                mTrackIndex = -1;
                setState(StreamState.Stopped);
                stopForeground(true);
                NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
                stopSelf();
                break;
            default:
                // ACTION_LOGOUT_SPOTIFY: no streaming service account is kept here
                break;
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed unless
        // start intents are pending.
        return START_NOT_STICKY;
    }

    /** New tracks for the list that is loaded (same data id). */
    private void updateData(Intent intent) {
        MusicTrack[] data = MusicPlayerCommands.getData(intent);
        // Data is taken only when its id matches the loaded list's id; with no list loaded,
        // mDataId is null and updates are ignored.
        if (data != null && mDataId != null && mDataId.equals(MusicPlayerCommands.getDataId(intent))) {
            mTracks = data;
        }
    }

    private MediaPlayer player() {
        if (mPlayer == null) {
            // Created once and reused for every track until release; the listeners send
            // preparation and completion back to this service.
            mPlayer = new MediaPlayer();
            mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
        }
        return mPlayer;
    }

    private void play(int index) {
        mTrackIndex = index;
        // Cleared before reset so that broadcasts during preparation report position 0 instead of
        // calling getCurrentPosition.
        mPrepared = false;
        MediaPlayer player = player();
        // reset returns the player to idle, which setDataSource requires, even if it is playing or
        // preparing.
        player.reset();
        try {
            player.setDataSource(mTracks[index].url);
            player.prepareAsync();
            // Playing is set before preparation ends; onPrepared does the actual start.
            setState(StreamState.Playing);
        } catch (IOException e) {
            ServiceProvider.get(CrashLoggingService.class).logException(e);
            setState(StreamState.Stopped);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Starting waits for this callback because a MediaPlayer cannot start before prepareAsync
        // completes.
        mPrepared = true;
        if (mState == StreamState.Playing) {
            player.start();
        }
    }

    /** At the end of a track the next one plays; after the last one the player stops. */
    @Override
    public void onCompletion(MediaPlayer player) {
        // A live stream never advances, and neither does the last track; both stop and keep the
        // index where it is.
        if (!isStream() && mTracks != null && mTrackIndex + 1 < mTracks.length) {
            play(mTrackIndex + 1);
        } else {
            mPrepared = false;
            setState(StreamState.Stopped);
        }
    }

    private MusicTrack getTrack() {
        // Returns null for no list and for any index outside it, including -1.
        return mTracks == null || mTrackIndex < 0 || mTrackIndex >= mTracks.length ? null : mTracks[mTrackIndex];
    }

    private boolean isStream() {
        MusicTrack track = getTrack();
        return track != null && "stream".equals(track.streaming_service);
    }

    private void setState(StreamState state) {
        mState = state;
        broadcast();
    }

    private void broadcast() {
        // Converts milliseconds to whole seconds, so 83 500 ms is broadcast as 83.
        int position = mPrepared ? mPlayer.getCurrentPosition() / 1000 : 0;
        MusicPlayerEvents.broadcast(this, new PlayerState(getTrack(), mState, position));
    }

    private void release() {
        if (mPlayer != null) {
            // Nulled after release so that player() builds a new instance on the next play.
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void onDestroy() {
        release();
        mNotification.destroy();
        super.onDestroy();
    }
}
