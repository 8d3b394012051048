/*
 * getHourWidth treats a null day as scale 1. The horizontal scale is that same width as a Double.
 * The vertical scale multiplies the separate hour height dimension instead and needs a non-null
 * day.
 */
package com.briterio.schedule.util

import android.content.Context
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.schedule.R

/** Pixels per hour of the schedule grid, scaled by the day's schedule_scale. */
object ScheduleScale {
    fun getHourWidth(context: Context, date: EditionDate?): Float =
        context.resources.getDimension(R.dimen.horizontal_schedule_hour_width) * (date?.schedule_scale ?: 1f)

    fun getHourScaleHorizontal(context: Context, date: EditionDate): Double = getHourWidth(context, date).toDouble()

    fun getHourScaleVertical(context: Context, date: EditionDate): Double =
        (context.resources.getDimension(R.dimen.schedule_hour_height) * date.schedule_scale).toDouble()
}
