/*
 * Handles the start command sent by a reminder alarm. It looks up the Reminder whose id is in the
 * intent, then that reminder's performance, and hands both to a ReminderBitmapTask. When either
 * lookup comes back empty, it stops itself at once. The static intent builder is what the alarm's
 * PendingIntent is made from, so the extra key is shared between them.
 */
package com.briterio.performers.model.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Reminder;

/** Started by a reminder's alarm: posts the reminder of its performance, then stops itself. */
public class ReminderService extends Service {
    private static final String EXTRA_REMINDER_ID = "reminderId";

    public static Intent intent(Context context, int reminderId) {
        return new Intent(context, ReminderService.class).putExtra(EXTRA_REMINDER_ID, reminderId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no reminder; a missing extra is looked up as id -1.
        Reminder reminder = intent == null ? null
                : DatabaseStorage.get(this).getRepository(Reminder.class).findById(intent.getIntExtra(EXTRA_REMINDER_ID, -1));
        Performance performance = reminder == null ? null
                : DatabaseStorage.get(this).getRepository(Performance.class).findById(reminder.performance_id);
        if (performance == null) {
            stopSelf();
        } else {
            new ReminderBitmapTask(performance, this, reminder, this).execute();
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
