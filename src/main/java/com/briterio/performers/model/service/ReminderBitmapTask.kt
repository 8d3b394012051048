/*
 * Loads an artist's lineup image off the main thread, then shows a reminder notification for a
 * performance and stops the owning ReminderService.
 */
package com.briterio.performers.model.service

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.entity.Reminder
import com.squareup.picasso.Picasso

class ReminderBitmapTask(private val performance: Performance, private val context: Context, private val reminder: Reminder, private val service: ReminderService) : AsyncTask<Void, Void, Bitmap>() {

    /**
     * Picasso's blocking get() is allowed on this background thread; any failure, such as a
     * missing artist or image, returns null so the reminder still shows.
     */
    override fun doInBackground(vararg params: Void): Bitmap? {
        try {
            return Picasso.get()
                    .load(performance.artist!!.get().lineup_image!!.getUrl(-1))
                    .error(R.drawable.img_thumbs_artist_bigger)
                    .priority(Picasso.Priority.HIGH)
                    .get()
        } catch (e: Exception) {
            return null
        }

    }

    override fun onPostExecute(bitmap: Bitmap?) {
        CoreApp.from(context).notificationManager.showReminder(reminder, performance,bitmap)
        // Stopped only after showReminder, so the service lives until the notification is posted.
        service.stopSelf()
    }
}
