/*
 * bind fills in the block's title and time text, sets the stage colour as the background, and
 * installs a click that opens the artist route with schedule tracking parameters. categoryIndex,
 * startTime and endTime are plain fields set by whatever places the view on the grid; bind does
 * not touch them.
 */
package com.briterio.schedule.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.briterio.base.CoreApp
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.performers.model.database.entity.Performance
import com.briterio.schedule.R
import com.briterio.schedule.view.scheduleview.ScheduleEntryView

/**
 * A performance block on the schedule: its name (or its artist's) and time, on the stage colour.
 * A tap opens the artist's page.
 */
class PerformanceView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ScheduleEntryView {

    override val entryType = ScheduleEntryView.EntryType.Performance

    override var categoryIndex: Int = 0
    override var startTime: Long = 0
    override var endTime: Long = 0

    fun bind(performance: Performance, stageColor: Int, date: EditionDate, isHorizontal: Boolean) {
        var name = performance.name
        val artist = performance.artist?.get()
        // The performance's own name wins; the artist's name is used only when that name is null
        // or empty.
        if (TextUtils.isEmpty(name) && artist != null) {
            name = artist.name
        }
        findViewById<TextView>(R.id.txt_title).text = name
        // Times are formatted in the day's time zone.
        findViewById<TextView>(R.id.txt_time).text = performance.getFormattedTimingInfo(context, date.time_zone)
        setBackgroundColor(stageColor)
        setOnClickListener { view ->
            val app = CoreApp.from(view.context)
            // The tracking parameters record the schedule as the source and the performance id.
            app.open(view.context, app.uriBuilder.setPath("artists/" + performance.artist_id)
                    .setParam("tracking", "schedule").setParam("tracking.id", performance.getId()).build())
        }
    }
}
