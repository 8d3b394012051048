/*
 * Builds and posts a performance reminder on the reminders channel. It resolves the performance's
 * artist and stage through their references, and it finds the performance's day through the
 * edition data provider, whose time zone feeds the timing text. The reminder's id keys both the
 * notification and its tap intent.
 */
package com.briterio.base.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Reminder;
import com.briterio.performers.model.database.entity.Stage;

/** Posts the app's notifications. */
public class CoreNotificationManager {
    public static final String CHANNEL_REMINDERS = "reminders";

    private final CoreApp mApp;

    public CoreNotificationManager(CoreApp app) {
        mApp = app;
    }

    /**
     * The reminder of a performance: the artist (or performance) name, stage and time, with the
     * artist's picture when there is one; a tap opens the artist's page.
     */
    public void showReminder(Reminder reminder, Performance performance, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel. Creating a channel whose id already
            // exists leaves that channel in place, so this can run on every call.
            mApp.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_REMINDERS,
                    mApp.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Artist artist = performance.artist == null ? null : performance.artist.get();
        Stage stage = performance.stage == null ? null : performance.stage.get();
        // A day that is not found gives a null time zone to the timing text.
        EditionDate day = DataProviders.from(mApp).get(EditionDataProvider.class).findEditionDate(performance.edition_day_id);
        String time = performance.getFormattedTimingInfo(mApp, day == null ? null : day.time_zone);
        Intent open = new Intent(mApp, mApp.getHomeActivityClass())
                .setData(mApp.getUriBuilder().setPath("artists/" + performance.artist_id).build());
        // The title prefers the performance's own name, then the artist's name, else none. Without
        // a stage the text is only the time.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mApp, CHANNEL_REMINDERS)
                .setSmallIcon(R.drawable.ico_stat_reminder)
                .setContentTitle(performance.name != null ? performance.name : artist != null ? artist.name : null)
                .setContentText(stage == null ? time : mApp.getString(R.string.reminder_text, stage.name, time))
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(mApp, reminder.id, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // The id matches the pending intent's request code, so a second call for the same reminder
        // replaces both the notification and its tap target.
        NotificationManagerCompat.from(mApp).notify(reminder.id, builder.build());
    }
}
