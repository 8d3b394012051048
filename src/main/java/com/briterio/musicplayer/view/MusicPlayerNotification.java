/*
 * Keeps a media notification and a MediaSessionCompat in step with the player-state broadcasts
 * seen by a Service. The constructor loads the action labels and calls initMedia, which subscribes
 * the receiver and opens an active session. The session's transport callbacks turn presses back
 * into MusicPlayerCommands intents. Each broadcast goes through updateNotification, which drops
 * repeats of the same track and state, builds and posts the notification, then pushes a playback
 * state to the session. Artwork is fetched by Picasso and reposts the same notification if its
 * track is still current. destroy unsubscribes the receiver and releases the session.
 */
package com.briterio.musicplayer.view;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat;

import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService;

import com.briterio.base.CoreApp;
import com.briterio.base.model.model.MusicTrack;
import com.briterio.musicplayer.R;
import com.briterio.musicplayer.player.service.MusicPlayerCommands;
import com.briterio.musicplayer.player.service.MusicPlayerEvents;
import com.briterio.musicplayer.player.service.MusicPlayerService;
import com.briterio.musicplayer.player.service.PlayerState;
import com.briterio.musicplayer.player.service.StreamState;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MusicPlayerNotification implements MusicPlayerControls {

    /**
     * One id is shared by startForeground and every notify call, so each post replaces the same
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Play, Pause and Stop describe the current stream state, and buildAction turns them into the
     * opposite control (Play shows a pause button). Next and Previous are fixed buttons.
     */
    enum Action {Play, Pause, Next, Previous, Stop}

    private String mTxtPlay;
    private String mTxtPause;
    private String mTxtNext;
    private String mTxtPrev;

    /**
     * The last track and state that were rendered. updateNotification compares against them to
     * skip duplicate broadcasts, and the artwork callback compares against mCurrentTrack to drop
     * images for a track no longer playing.
     */
    private MusicTrack mCurrentTrack;
    private StreamState mCurrentState;

    private MusicPlayerControls.EventsListener mEventsListener;

    private NotificationManagerCompat mNotificationManager;

    private MediaSessionCompat mMediaSession;
    private Service mService;

    /**
     * Static, so building and posting is serialised across every instance in the process, not only
     * within this one.
     */
    private static final Object notificationLock = new Object();

    /**
     * Becomes true in initMedia; updateNotification and setProgress call initMedia while it is
     * still false.
     */
    private boolean mMediaReady = false;

    /** Held here because Picasso keeps only a weak reference to the artwork load's target. */
    private Target mArtworkTarget;

    public MusicPlayerNotification(Service service) {
        mService = service;
        mNotificationManager = NotificationManagerCompat.from(mService);

        mTxtNext = mService.getString(R.string.audioplayer_controls_next);
        mTxtPrev = mService.getString(R.string.audioplayer_controls_previous);
        mTxtPlay = mService.getString(R.string.audioplayer_controls_play);
        mTxtPause = mService.getString(R.string.audioplayer_controls_pause);

        initMedia();
    }

    @Override
    public void bind(MusicTrack track) {

    }

    @Override
    public void setDuration(int duration) {

    }

    /**
     * Broadcasts that carry no PlayerState are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayerState state = MusicPlayerEvents.getPlayerState(intent);

            if (state != null) {
                updateNotification(state);
            }
        }
    };

    /**
     * Maps the stream state to a button and a session state. For example, Playing gives
     * Action.Play (a pause button) and STATE_PLAYING, Paused gives Action.Pause and STATE_PAUSED,
     * and any other state gives Action.Stop, which is also reported as STATE_PAUSED.
     */
    private void updateNotification(PlayerState state) {
        if (!mMediaReady) {
            initMedia();
        }


        // A broadcast with the same track (null-safe) and the same state returns here, so
        // position-only changes neither rebuild the notification nor update the session's playback
        // state.
        if (equals(state.getTrack(), mCurrentTrack) && mCurrentState == state.getState()) {
            return;
        }

        mCurrentTrack = state.getTrack();
        mCurrentState = state.getState();

        Action action;
        int mediaState;
        if (state.getState() == StreamState.Playing) {
            action = Action.Play;
            mediaState = PlaybackStateCompat.STATE_PLAYING;
        } else {
            if (state.getState() == StreamState.Paused) {
                action = Action.Pause;
                mediaState = PlaybackStateCompat.STATE_PAUSED;
            } else {
                action = Action.Stop;
                mediaState = PlaybackStateCompat.STATE_PAUSED;
            }
        }

        // With a null track nothing is posted, but the session still receives the new playback
        // state below.
        buildNotification(mCurrentTrack, action);

        int duration = -1;
        if (mCurrentTrack != null) {
            duration = mCurrentTrack.duration;
        }


        // The position is multiplied by 1000, treating it as seconds and giving milliseconds, so
        // 42 becomes 42000. Speed 1 and the elapsedRealtime timestamp let controllers advance the
        // position on their own until the next update.
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(mediaState, state.getCurrentPosition() * 1000L, 1, SystemClock.elapsedRealtime());

        mMediaSession.setPlaybackState(playbackstateBuilder.build());

    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
     */
    private boolean equals(Object object1, Object object2) {
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }

    @Override
    public void showPlaying(boolean playing) {

    }

    private void initMedia() {
        mMediaReady = true;
        // Unsubscribing first keeps a repeated call from registering the same receiver twice.
        MusicPlayerEvents.unsubscribe(mService, mReceiver);
        MusicPlayerEvents.subscribe(mService, mReceiver);

        PendingIntent pendingIntent = null;

        // This service intent is handed to the session as its media-button pending intent.
        Intent intent = new Intent(mService, MusicPlayerService.class);
            pendingIntent = PendingIntent.getService(mService, 0, intent, PendingIntent.FLAG_IMMUTABLE);


        mMediaSession = new MediaSessionCompat(mService, "BriterioMusicPlayer", new ComponentName(mService, mService.getClass().getSimpleName()), pendingIntent);
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mMediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public void onPlay() {
                // Play is sent with no track, list or index arguments (index -1).
                MusicPlayerCommands.play(mService, null, null, -1, null);
            }

            @Override
            public void onPause() {
                MusicPlayerCommands.pause(mService);
            }

            @Override
            public void onSkipToNext() {
                MusicPlayerCommands.next(mService, null, null);
            }

            @Override
            public void onSkipToPrevious() {
                MusicPlayerCommands.prev(mService, null, null);
            }

            @Override
            public void onStop() {
                // Stop from a controller sends the kill intent, the same one the notification
                // fires when it is dismissed.
                mService.startService(MusicPlayerCommands.killIntent(mService));
            }
        });
        mMediaSession.setActive(true);
    }

    /**
     * The position is ignored; the call only makes sure the session and the receiver exist.
     */
    @Override
    public void setProgress(int position) {
        if (!mMediaReady) {
            initMedia();
        }
    }

    @Override
    public void setEventsListener(EventsListener listener) {
        mEventsListener = listener;
    }

    /**
     * Posting happens here: builds the notification, then either promotes the service to the
     * foreground or posts it as a plain notification.
     */
    private void buildNotification(MusicTrack track, MusicPlayerNotification.Action action) {
        if (track == null) {
            return;
        }

        synchronized (notificationLock) {
            Notification notification = buildNotificationCompatImpl(track, action, null);

            // The service goes to the foreground while playing, and on API 33 (Tiramisu) and later
            // for every state.
            boolean moveForeground = Action.Play.equals(action) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

            if(moveForeground) {
                // startForeground may throw; fall back to a plain notification
                try {
                    mService.startForeground(NOTIFICATION_ID, notification);
                } catch (Exception e) {
                    ServiceProvider.get(CrashLoggingService.class).logException(e);
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                }
            } else {
                // stopForeground(false) leaves the foreground state but keeps the notification on
                // screen, so a paused notification can then be swiped away.
                mService.stopForeground(false);
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Builds the notification and sets the session metadata. A null largeIcon starts an artwork
     * load whose result reposts the notification, and the only shown caller always passes null.
     */
    private Notification buildNotificationCompatImpl(final MusicTrack track, Action action, Bitmap largeIcon) {

        // A track whose streaming_service is "stream" gets only the play/pause action, with no
        // previous or next.
        boolean isStream = "stream".equals(track.streaming_service);

        Intent killIntent = MusicPlayerCommands.killIntent(mService);

        // Dismissing the notification fires the kill intent through the service.
        PendingIntent piKill = PendingIntent.getService(mService, 1, killIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent appIntent = new Intent(mService, CoreApp.from(mService).getHomeActivityClass());
        // Tapping the notification opens the app's home activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(mService, 2, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.MediaStyle mediaStyle = new NotificationCompat.MediaStyle();
        // Linking the session token lets the system treat this as the session's media
        // notification.
        mediaStyle.setMediaSession(mMediaSession.getSessionToken());

        if (isStream) {
            mediaStyle.setShowActionsInCompactView(0);
        } else {
            mediaStyle.setShowActionsInCompactView(0, 1, 2, 3, 4);
        }

        // Posted on the channel id "media".
        final androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(mService, "media")
                .setStyle(mediaStyle)
                .setSmallIcon(R.drawable.ico_stat_notify)
                .setContentTitle(track.title)
                .setLargeIcon(largeIcon)
                .setContentText(track.artist_name)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(piKill);
        // Actions are added as Previous, play/pause, Next, so on a stream the single compact index
        // 0 is the play/pause button.
        if (!isStream) {
            builder.addAction(buildAction(Action.Previous));
        }
        builder.addAction(buildAction(action));

        if (!isStream) {
            builder.addAction(buildAction(Action.Next));
        }

        // Metadata is first set without a bitmap; the art is added once Picasso delivers it.
        final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, track.title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, track.artist_name)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, track.duration)
                .putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, track.image_url);

        mMediaSession.setMetadata(metadataBuilder.build());


        if (largeIcon == null) {
            // Picasso keeps only a weak reference to a Target, so this one is kept in a field
            // until the next load replaces it.
            mArtworkTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        // The builders captured here are reused, so the reposted notification
                        // keeps the same texts and actions and only gains the bitmap, and only
                        // while this track is still current.
                        if (mCurrentTrack != null && mCurrentTrack.equals(track)) {
                            metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);
                            mMediaSession.setMetadata(metadataBuilder.build());
                            builder.setLargeIcon(bitmap);
                            // This repost uses notify directly and does not call startForeground
                            // again; the shared id makes it replace the current notification.
                            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Each call replaces mArtworkTarget, so only the newest load keeps a strong reference.
            Picasso.get().load(track.image_url).into(mArtworkTarget);
        }

        return builder.build();
    }


    /**
     * Builds one notification button from an Action, with its icon, label and a service pending
     * intent carrying the matching command.
     */
    private androidx.core.app.NotificationCompat.Action buildAction(Action action) {
        int icon;
        String title;
        Intent intent;

        switch (action) {
            case Play:
                icon = R.drawable.ic_stat_pause;
                title = mTxtPause;
                intent = MusicPlayerCommands.pauseIntent(mService);
                break;
            case Pause:
            case Stop:
                icon = R.drawable.ic_stat_play;
                title = mTxtPlay;
                intent = MusicPlayerCommands.playIntent(mService, null, null, -1, null);
                break;
            case Next:
                icon = R.drawable.ic_stat_next;
                title = mTxtNext;
                intent = MusicPlayerCommands.nextIntent(mService, null, null);
                break;
            case Previous:
                icon = R.drawable.ic_stat_previous;
                title = mTxtPrev;
                intent = MusicPlayerCommands.prevIntent(mService, null, null);
                break;
            default:
                return null;
        }

        int flags;
        // API 31 (S) and later gets FLAG_MUTABLE; earlier versions get FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }

        // Every button uses request code 1, the same code as the kill intent.
        PendingIntent pi = PendingIntent.getService(mService, 1, intent, flags);

        return new androidx.core.app.NotificationCompat.Action.Builder(icon, title, pi).build();
    }

    /**
     * Call when the owning service is done; the session is deactivated before it is released.
     */
    public void destroy() {
        MusicPlayerEvents.unsubscribe(mService, mReceiver);

        if (mMediaSession != null) {
            mMediaSession.setActive(false);
            mMediaSession.release();
        }
    }

    /**
     * Scans the running services for one whose class name matches, and returns true only when that
     * match is in the foreground; otherwise returns false.
     */
    public static boolean isServiceRunningInForeground(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground) {
                    return true;
                }
            }
        }
        return false;
    }
}
