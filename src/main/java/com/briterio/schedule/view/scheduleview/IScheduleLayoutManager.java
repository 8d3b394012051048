package com.briterio.schedule.view.scheduleview;

/**
 * A schedule layout manager that reports how far its content is scrolled, for decorations that
 * follow the grid.
 */
public interface IScheduleLayoutManager {
    /**
     * The current horizontal scroll offset. ScheduleLayout applies it to the stage header's
     * translationX.
     */
    int getScrollX();

    int getScrollY();
}
