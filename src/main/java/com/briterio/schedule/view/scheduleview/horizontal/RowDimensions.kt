package com.briterio.schedule.view.scheduleview.horizontal

/** One stage row of the horizontal schedule: its top, then title, content and stage host bands. */
class RowDimensions(top: Float, stageContentHeight: Float, val stageTitleHeight: Float, val stageHostHeight: Float) {
    /**
     * The constructor's top and stageContentHeight are exposed as startY and contentHeight.
     */
    val startY = top
    val contentHeight = stageContentHeight
}
