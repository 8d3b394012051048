/*
 * Exercises MusicPlayerService as a started service under Robolectric: commands are sent through
 * MusicPlayerCommands, and each PlayerState the service broadcasts through MusicPlayerEvents is
 * recorded. Every command intent is taken from the application's queue of started services and
 * delivered by run(), which builds the service controller once and reuses it, so the player's
 * state carries across commands. ShadowMediaPlayer reports every source as 60 seconds long, so
 * idling the main looper past that ends a track. The tests read the media notification posted with
 * id 1, fire its action and delete intents to drive the player, and check that stopping removes
 * the notification and stops the service.
 */
package com.briterio.musicplayer.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.briterio.base.model.model.MusicTrack;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every broadcast state, in the order it arrived; the last entry is the current one.
     */
    private final List<PlayerState> states = new ArrayList<>();
    /**
     * Null until the first run() builds it, then kept so that later commands reach the same
     * service instance.
     */
    private ServiceController<MusicPlayerService> service;

    @Before
    public void setUp() {
        // Robolectric creates no content provider of the manifest by itself
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every data source gets a 60000 ms duration and no preparation delay, so tracks prepare
        // at once and finish after 60 seconds of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicPlayerEvents.subscribe(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(MusicPlayerEvents.getPlayerState(intent));
            }
        });
    }

    private static MusicTrack track(String title, String streamingService) {
        MusicTrack track = new MusicTrack();
        track.title = title;
        track.artist_name = "Band A";
        track.url = "http://127.0.0.1/" + title.replace(' ', '_');
        track.streaming_service = streamingService;
        return track;
    }

    /** Hands the command that was sent to the service, as the system does, and runs the main looper. */
    private PlayerState run() {
        // getNextStartedService removes the oldest intent recorded by startService, so each call
        // to run() delivers exactly one command.
        Intent intent = shadowOf(app).getNextStartedService();
        // create() runs only for the first command, as the system keeps one running instance for
        // later starts.
        if (service == null) service = Robolectric.buildService(MusicPlayerService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
        // Idling the main looper lets posted work and broadcasts complete before the latest state
        // is read; if nothing was broadcast, the get below throws.
        shadowOf(Looper.getMainLooper()).idle();
        return states.get(states.size() - 1);
    }

    private Notification notification() {
        // Returns null once the service has cancelled its notification.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /** The notification shows the track and these buttons. */
    private void assertNotification(MusicTrack track, String... actions) {
        Notification notification = notification();
        assertEquals("media", notification.getChannelId());
        assertEquals(track.title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(track.artist_name, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) titles.add(action.title.toString());
        assertEquals(Arrays.asList(actions), titles);
    }

    private void assertPlaying(PlayerState state, MusicTrack track, StreamState streamState) {
        assertEquals(streamState, state.getState());
        assertEquals(track, state.getTrack());
        // Reads the private player by reflection to compare its data source and its playing flag
        // with the expected track and state.
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mPlayer");
        assertEquals(DataSource.toDataSource(track.url), shadowOf(player).getDataSource());
        assertEquals(streamState == StreamState.Playing, player.isPlaying());
    }

    @Test
    public void playsTracksAndMovesThroughThemFromTheNotification() throws Exception {
        MusicTrack a = track("Song A", "spotify"), b = track("Song B", "spotify");
        // Queues the two tracks, and a plays first.
        MusicPlayerCommands.play(app, new MusicTrack[]{a, b}, "pl1", 0, "spotify");
        assertPlaying(run(), a, StreamState.Playing);
        assertNotification(a, "Previous", "Pause", "Next");
        // The service must also have created the "media" channel that the notification uses.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("media"));

        // Actions are ordered Previous, Pause or Play, Next, so index 2 skips forward and index 0
        // goes back.
        notification().actions[2].actionIntent.send();
        assertPlaying(run(), b, StreamState.Playing);
        assertNotification(b, "Previous", "Pause", "Next");
        notification().actions[0].actionIntent.send();
        assertPlaying(run(), a, StreamState.Playing);
        // Index 1 toggles playback, and its label flips between Pause and Play.
        notification().actions[1].actionIntent.send();
        assertPlaying(run(), a, StreamState.Paused);
        assertNotification(a, "Previous", "Play", "Next");
        notification().actions[1].actionIntent.send();
        assertPlaying(run(), a, StreamState.Playing);
        assertNotification(a, "Previous", "Pause", "Next");

        // at the end of a track the next one plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertPlaying(states.get(states.size() - 1), b, StreamState.Playing);

        MusicPlayerCommands.stop(app);
        assertEquals(StreamState.Stopped, run().getState());
        assertNull(notification());
        // The service must stop itself rather than wait to be stopped from outside.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void liveStreamHasPlayPauseOnlyAndDismissKillsIt() throws Exception {
        MusicTrack radio = track("Radio", "stream");
        MusicPlayerCommands.play(app, new MusicTrack[]{radio, track("Song B", null)}, "radio", 0, "stream");
        assertPlaying(run(), radio, StreamState.Playing);
        // A live stream gets only the play/pause action, with no Previous or Next.
        assertNotification(radio, "Pause");
        // Records the number of states before sending next, which must broadcast nothing for a
        // live stream.
        int count = states.size();
        MusicPlayerCommands.next(app, null, null);
        run();
        assertEquals(count, states.size());

        // dismissing the notification kills the player
        notification().deleteIntent.send();
        assertEquals(StreamState.Stopped, run().getState());
        assertNull(notification());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
