/*
 * Wraps a ScheduleView and a stage header row. onFinishInflate looks both up, forwards scroll
 * state to an optional listener, and shifts the header by the layout manager's horizontal scroll.
 * open gives the day's data to the schedule, then rebuilds the horizontal now-line decoration and
 * the header's stage labels for the chosen mode. onResume invalidates the item decorations so they
 * are drawn again.
 */
package com.briterio.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.performers.model.database.entity.Stage
import com.briterio.schedule.R
import com.briterio.schedule.view.scheduleview.IScheduleLayoutManager
import com.briterio.schedule.view.scheduleview.horizontal.HorizontalNowLineDecoration
import com.briterio.stagehosts.entity.StageHost

/**
 * The schedule grid with, in vertical mode, a header naming each stage column that scrolls
 * sideways with the grid.
 */
class ScheduleLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface ScheduleScrollListener {
        fun onStartScroll()
        fun onStopScroll()
    }

    private lateinit var schedule: ScheduleView
    private lateinit var stageHeader: LinearLayout
    private var scrollListener: ScheduleScrollListener? = null
    private var nowLine: RecyclerView.ItemDecoration? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The inflated layout must contain both ids; !! throws at inflation otherwise.
        schedule = findViewById(R.id.schedule)!!
        stageHeader = findViewById(R.id.stage_header)!!
        schedule.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // Only drag start and idle are forwarded. A fling's settling state sends
                    // nothing, so onStopScroll comes once, when motion ends.
                    RecyclerView.SCROLL_STATE_DRAGGING -> scrollListener?.onStartScroll()
                    RecyclerView.SCROLL_STATE_IDLE -> scrollListener?.onStopScroll()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Uses the layout manager's scrollX, or 0 when the manager is not an
                // IScheduleLayoutManager.
                stageHeader.translationX = ((schedule.layoutManager as? IScheduleLayoutManager)?.scrollX ?: 0).toFloat()
            }
        })
    }

    fun setScheduleScrollListener(listener: ScheduleScrollListener?) {
        scrollListener = listener
    }

    /** Redraws the now line. */
    fun onResume() {
        schedule.invalidateItemDecorations()
    }

    /** The height of the toolbar laid over the schedule's top: the header and grid start below it. */
    fun setStageListOffset(px: Int) {
        // Pads this whole layout, so both the header and the schedule move down together.
        updatePadding(top = px)
    }

    fun setFavoriteIds(ids: Set<String>?) {
        schedule.setFavoriteIds(ids)
    }

    fun open(date: EditionDate?, stages: List<Stage>?, stageHosts: List<StageHost>?, favorites: Set<String>?,
             tagsFilter: String?, filterMode: String?, isHorizontal: Boolean): Boolean {
        val result = schedule.open(date, stages, stageHosts, favorites, tagsFilter, filterMode, isHorizontal)

        // The old now line is removed first, so repeated calls to open never stack decorations.
        nowLine?.let { schedule.removeItemDecoration(it) }
        nowLine = null
        val window = schedule.timeWindow
        // A now line is added only in horizontal mode and only when the schedule reports a time
        // window. The window's first value is passed to it.
        if (isHorizontal && window != null) {
            nowLine = HorizontalNowLineDecoration(RecyclerView.HORIZONTAL, context, date, window.first).also {
                schedule.addItemDecoration(it)
            }
        }

        stageHeader.removeAllViews()
        // Cleared so the header starts unshifted until the next scroll event sets it again.
        stageHeader.translationX = 0f
        stageHeader.isVisible = !isHorizontal
        if (!isHorizontal) {
            // One centred label per stage, each schedule.stageWidth wide, so the labels share the
            // columns' width.
            stages?.forEach { stage ->
                stageHeader.addView(TextView(context).apply {
                    text = stage.name
                    gravity = Gravity.CENTER
                }, LinearLayout.LayoutParams(schedule.stageWidth, LinearLayout.LayoutParams.MATCH_PARENT))
            }
        }
        // In vertical mode, the grid's top padding is the header's height from its layoutParams
        // rather than a measured height; horizontal mode uses 0.
        schedule.updatePadding(top = if (isHorizontal) 0 else stageHeader.layoutParams.height)
        return result
    }
}
