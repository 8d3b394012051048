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
import android.view.ViewGroup;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.model.service.ReminderService;
import com.briterio.testutil.ApiStandIn;
import com.briterio.testutil.LineupData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Collections;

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
        MainActivity activity = start("briterio://artists/10?tracking=search");
        assertEquals(Collections.singletonList("Band A"), texts(activity.findViewById(R.id.toolbar)));
        assertEquals(Arrays.asList("Main", "Fri, 5 Jul 20:00 - 21:00"), texts(activity.findViewById(R.id.performanceItemsContainer)));
        assertEquals(Collections.singletonList("Rock"), texts(activity.findViewById(R.id.tagsFlowLayout)));
        // the website link; Deezer is always skipped and an unknown type is dropped at sync
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.social_container)).getChildCount());
    }

    @Test
    public void unknownArtistLeavesThePageUnbound() {
        MainActivity activity = start("briterio://artists/99");
        assertEquals(Collections.emptyList(), texts(activity.findViewById(R.id.toolbar)));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.performanceItemsContainer)).getChildCount());
    }

    @Test
    public void bookmarkIsStoredAndSchedulesTheReminderNotificationUntilRemoved() throws Exception {
        MainActivity activity = start("briterio://artists/10");
        activity.findViewById(R.id.favoriteButton).performClick();
        FavoritesDataProvider favorites = DataProviders.from(activity).get(FavoritesDataProvider.class);
        assertEquals(Collections.singleton("100"), favorites.getBookmarkedPerformanceIds());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(1720202400000L - FavoritesDataProvider.REMINDER_LEAD_MILLIS, alarm.triggerAtTime);
        Robolectric.buildService(ReminderService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        Notification notification = shadowOf(notifications).getNotification(100);
        assertEquals("Band A", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Main · 20:00 - 21:00", notification.extras.getString(Notification.EXTRA_TEXT));

        activity.findViewById(R.id.favoriteButton).performClick();
        assertTrue(favorites.getBookmarkedPerformanceIds().isEmpty());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
