package com.briterio.schedule.view.scheduleview

/** A view placed on the schedule grid: its row or column (categoryIndex) and its time span. */
interface ScheduleEntryView {
    val entryType: EntryType
    var categoryIndex: Int
    var startTime: Long
    var endTime: Long

    enum class EntryType { Stage, Performance, StageHost }
}

/**
 * Function forms of the property setters. Each only assigns the value.
 */
fun ScheduleEntryView.setCategoryIndex(value: Int) { categoryIndex = value }
fun ScheduleEntryView.setStartTime(value: Long) { startTime = value }
fun ScheduleEntryView.setEndTime(value: Long) { endTime = value }
