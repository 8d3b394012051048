/*
 * Implements ScheduleEntryView with entry type Stage, so the grid can place it by categoryIndex.
 * bind only sets the title text from the stage's name. The time fields keep whatever the placing
 * code assigns.
 */
package com.briterio.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.briterio.performers.model.database.entity.Stage
import com.briterio.schedule.R
import com.briterio.schedule.view.scheduleview.ScheduleEntryView

/** The title band of a stage row on the horizontal schedule. */
class StageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ScheduleEntryView {

    override val entryType = ScheduleEntryView.EntryType.Stage

    override var categoryIndex: Int = 0
    override var startTime: Long = 0
    override var endTime: Long = 0

    fun bind(stage: Stage) {
        findViewById<TextView>(R.id.txt_title).text = stage.name
    }
}
