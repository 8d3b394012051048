/*
 * Checks the artist detail screen, opened by deep link against seeded data: the bound name,
 * performances, tags and links, the unbound page for unknown and nameless artists, the image
 * request of ArtistView, and the bookmark flow through FavoritesDataProvider. The bookmark test
 * follows the reminder path end to end. A click stores the performance id and schedules an alarm.
 * The alarm's saved intent then starts ReminderService by hand. The test polls until the
 * notification appears, then removes the bookmark and checks that the alarm is gone. The image
 * test reads Picasso's private target map by reflection to find the request pending for the image
 * view.
 */
package com.briterio.performers;

import static com.briterio.testutil.LineupData.idle;
import static com.briterio.testutil.LineupData.start;
import static com.briterio.testutil.LineupData.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.model.service.ReminderService;
import com.briterio.performers.presentation.ArtistDetailFragment;
import com.briterio.performers.view.ArtistView;
import com.briterio.performers.view.ArtistViewArtistData;
import com.briterio.testutil.ApiStandIn;
import com.briterio.testutil.LineupData;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.squareup.picasso.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import co.novemberfive.android.orm.type.ImageSet;

@RunWith(RobolectricTestRunner.class)
public class ArtistDetailTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Before
    public void seed() throws Exception {
        LineupData.seed(api);
    }

    @Test
    public void artistPageShowsNameTagsPerformancesAndKnownLinks() {
        // The tracking query parameter is passed along with the artist id.
        MainActivity activity = start("briterio://artists/10?tracking=search");
        assertEquals(Collections.singletonList("Band A"), texts(activity.findViewById(R.id.toolbar)));
        // Each performance row shows the stage name, then the day and time range.
        assertEquals(Arrays.asList("Main", "Fri, 5 Jul 20:00 - 21:00"), texts(activity.findViewById(R.id.performanceItemsContainer)));
        assertEquals(Collections.singletonList("Rock"), texts(activity.findViewById(R.id.tagsFlowLayout)));
        // the website link; Deezer is always skipped and an unknown type is dropped at sync
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.social_container)).getChildCount());
    }

    @Test
    public void unknownArtistLeavesThePageUnbound() {
        // Id 99 is not in the seed data, so the toolbar has no text and no performance rows are
        // added.
        MainActivity activity = start("briterio://artists/99");
        assertEquals(Collections.emptyList(), texts(activity.findViewById(R.id.toolbar)));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.performanceItemsContainer)).getChildCount());
    }

    @Test
    public void namelessArtistOpensFromATrackedLinkAndResumes() throws Exception {
        // Serves an artists payload whose only entry has an id and no other fields, and syncs it
        // into the database before the page opens.
        api.edition("artists", "[{\"id\":12}]");
        DataProviders.from(RuntimeEnvironment.getApplication()).get(ArtistDataProvider.class).sync();
        MainActivity activity = start("briterio://artists/12?tracking=search");
        // The page still opens as the artist detail fragment, with an empty toolbar.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ArtistDetailFragment);
        assertEquals(Collections.emptyList(), texts(activity.findViewById(R.id.toolbar)));
    }

    @Test
    public void artistImageIsRequestedWhenTheViewIsLaidOutBeforeItsData() {
        // Picasso.get() below needs this provider set up first.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ArtistView view = (ArtistView) LayoutInflater.from(start("briterio://artists/10")).inflate(R.layout.performers_view_artist, null);
        // Measures and lays out at 400 by 300 before binding, so bind works on a view that already
        // has its size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        Artist artist = new Artist();
        // The image set is parsed from a bare JSON string holding one URL.
        artist.lineup_image = new Gson().fromJson("\"http://127.0.0.1:8080/a.jpg\"", ImageSet.class);
        view.bind(new ArtistViewArtistData(artist));
        // targetToAction maps each target to its pending action; the entry for the image view
        // holds the load request, whose uri must be the bound URL.
        Object load = ReflectionHelpers.<Map<Object, Object>>getField(Picasso.get(), "targetToAction").get(view.getArtistImageView());
        assertEquals(Uri.parse("http://127.0.0.1:8080/a.jpg"), ReflectionHelpers.<Request>callInstanceMethod(load, "getRequest").uri);
    }

    @Test
    public void bookmarkIsStoredAndSchedulesTheReminderNotificationUntilRemoved() throws Exception {
        MainActivity activity = start("briterio://artists/10");
        // Bookmarking on artist 10's page stores performance 100.
        activity.findViewById(R.id.favoriteButton).performClick();
        FavoritesDataProvider favorites = DataProviders.from(activity).get(FavoritesDataProvider.class);
        assertEquals(Collections.singleton("100"), favorites.getBookmarkedPerformanceIds());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm fires REMINDER_LEAD_MILLIS before the fixed instant the test expects for the
        // performance.
        assertEquals(1720202400000L - FavoritesDataProvider.REMINDER_LEAD_MILLIS, alarm.triggerAtTime);
        // Starts the service with the alarm's saved intent, as the alarm would when it fired.
        Robolectric.buildService(ReminderService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears asynchronously, so this polls up to 100 times, 50 ms apart
        // (about five seconds), idling each time.
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        Notification notification = shadowOf(notifications).getNotification(100);
        assertEquals("Band A", notification.extras.getString(Notification.EXTRA_TITLE));
        // The text joins the stage name and the time range with " · ".
        assertEquals("Main · 20:00 - 21:00", notification.extras.getString(Notification.EXTRA_TEXT));

        // A second click removes the bookmark and must also cancel the scheduled alarm.
        activity.findViewById(R.id.favoriteButton).performClick();
        assertTrue(favorites.getBookmarkedPerformanceIds().isEmpty());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
