/*
 * Places schedule entries on a two-dimensional grid: x comes from an entry's start and end time
 * relative to the data window, times scale, and y from its category's row dimensions and its entry
 * type. Each layout pass re-places every item and returns to the top-left. Scrolling then only
 * shifts the attached children, clamped to the window's width and the rows' total height.
 * scrollOffset stores the vertical scroll, while horizontal scroll is not stored and is worked out
 * again from the first child in getScrollX. Every child must implement ScheduleEntryView.
 */
package com.briterio.schedule.view.scheduleview.horizontal

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briterio.schedule.view.scheduleview.IScheduleLayoutManager
import com.briterio.schedule.view.scheduleview.ScheduleEntryView

class HorizontalScheduleLayoutManager(
    private val rowDimensions: List<RowDimensions>,
    private val dataWindowStart: Long,
    private val dataWindowEnd: Long,
    private val scale: Double
) : RecyclerView.LayoutManager(), IScheduleLayoutManager {

    private var mFirstVisiblePosition: Int = 0
    private var scrollOffset = 0

    override fun getScrollX() : Int {
        val childView = getChildAt(0) ?: return 0

        val scheduleEntryView = childView as ScheduleEntryView
        val startTime = scheduleEntryView.startTime
        // Scroll is derived from the first child: its left edge minus where fillGrid places it, so
        // the result is relative to the window start.
        return getDecoratedLeft(childView) - ((startTime - dataWindowStart) * scale).toInt() - paddingStart
    }

    /**
     * Reported as the negated offset, so scrolling down gives a negative value.
     */
    override fun getScrollY() = -scrollOffset

    private val horizontalSpace: Int
        get() = width - paddingRight - paddingLeft

    /**
     * The default height is the first row's content height, or 0 when there are no rows; fillGrid
     * overwrites width and height for each placed child.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val height = rowDimensions.firstOrNull()?.contentHeight?.toInt() ?: 0
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
    }

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        val layoutParams =
            super.generateLayoutParams(c, attrs)
        layoutParams.height = rowDimensions.firstOrNull()?.contentHeight?.toInt() ?: 0
        return layoutParams
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Every layout pass rebuilds the whole grid from position 0, unscrolled; there is no
        // partial fill.
        mFirstVisiblePosition = 0
        scrollOffset = 0

        // After scrapping, childCount is 0, so fillGrid's cache stays empty and every position is
        // fetched from the recycler.
        detachAndScrapAttachedViews(recycler);

        fillGrid(recycler);
    }

    private fun fillGrid(recycler: RecyclerView.Recycler) {
        // The cache is keyed by child index but looked up by adapter position, so reuse depends on
        // child i holding position i.
        val viewCache = SparseArray<View>(childCount)
        val startLeftOffset = paddingLeft
        var startTopOffset = paddingTop

        if (childCount != 0) {
            for (i in 0 until childCount) {
                viewCache.put(i, getChildAt(i))
            }
            for (i in 0 until viewCache.size()) {
                detachView(viewCache.valueAt(i))
            }
        }

        for (i in 0 until itemCount) {
            var view: View? = viewCache[i]
            if (view != null) {
                // retrieve existing view from cache
                attachView(view)
                viewCache.remove(i)
            } else {
                // not in the cache, create a new view
                val childView = recycler.getViewForPosition(i)

                // Placement needs category, times and entry type, so any other view type stops
                // layout with an exception.
                if (childView !is ScheduleEntryView) {
                    throw RuntimeException("Not a ScheduleEntryView")
                }
                addView(childView)
                view = childView

                // Views with category -1 are added but never measured or laid out.
                if (view.categoryIndex == -1) {
                    continue
                }

                // categoryIndex must be a valid index into rowDimensions, otherwise this lookup
                // throws.
                val dimensions = rowDimensions[view.categoryIndex]

                val top: Int
                val bottom: Int

                // Inside a row the stage title starts at startY, performances sit below it and
                // stage hosts below the content; with startY 100, title 40 and content 200, a
                // stage host starts at top padding + 340.
                when (view.entryType) {
                    ScheduleEntryView.EntryType.Stage -> {
                        top = (startTopOffset + dimensions.startY).toInt()
                        bottom = top + dimensions.stageTitleHeight.toInt()
                    }
                    ScheduleEntryView.EntryType.Performance -> {
                        top = (startTopOffset + dimensions.startY + dimensions.stageTitleHeight).toInt()
                        bottom = top + dimensions.contentHeight.toInt()
                    }
                    ScheduleEntryView.EntryType.StageHost -> {
                        top = (startTopOffset + dimensions.startY + dimensions.stageTitleHeight + dimensions.contentHeight).toInt()
                        bottom = top + dimensions.stageHostHeight.toInt()
                    }
                }

                // With scale 0.0001, an entry starting 30 minutes (1,800,000 ms) after the window
                // start gets left = 180 + left padding.
                val left = ((view.startTime - dataWindowStart) * scale).toInt() + startLeftOffset
                val right = ((view.endTime - dataWindowStart) * scale).toInt() + startLeftOffset

                // An entry that ends before it starts gets zero width, and its right edge is
                // clamped to its left.
                view.layoutParams?.width = Math.max((right - left), 0)
                view.layoutParams?.height = Math.max((bottom - top), 0)
                measureChildWithMargins(view, 0, 0)
                layoutDecorated(
                    view,
                    left,
                    top,
                    Math.max(right, left),
                    bottom
                )
            }
        }
        // Recycle cached views that were not reused
        for (i in 0 until viewCache.size()) {
            recycler.recycleView(viewCache.valueAt(i))
        }

        // Scroll back to the start; the scroll methods clamp to the available bounds
        scrollVerticallyBy(-Integer.MAX_VALUE, recycler, null)
        // The -MAX_VALUE request takes the Math.max branch, so the shift is exactly the first
        // child's distance from the spot fillGrid gave it.
        scrollHorizontallyBy(-Integer.MAX_VALUE, recycler, null)
    }

    override fun canScrollHorizontally() = true

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State?
    ): Int {
        if (childCount == 0)
            return 0;

        val leftChildView = getChildAt(0) as View
        var rightChildView: View? = null

        // Last child with a positive duration; falls back to the first child
        for (i in childCount - 1 downTo 0) {
            val childView = getChildAt(i)
            rightChildView = childView

            val entryView = (childView as ScheduleEntryView)

            if (entryView.endTime > entryView.startTime) {
                break;
            }
        }
        if (rightChildView == null) {
            return 0;
        }

        // The first child's unscrolled left edge; scrolling back may not move it further right
        // than this.
        val minLeft = (((leftChildView as ScheduleEntryView).startTime - dataWindowStart) * scale).toLong() + paddingLeft

        // The whole window in pixels plus padding; if that fits in the visible space, the scroll
        // is forced to 0 below.
        var totalWidth: Int = (((dataWindowEnd - dataWindowStart) * scale).toInt()
                + paddingLeft + paddingRight)

        // The gap from the right child's end to the window end, minus right padding, added to its
        // right edge gives how far content may still move left.
        val rightOffset = ((dataWindowEnd - (rightChildView as ScheduleEntryView).endTime) * scale).toLong() - paddingRight
        var maxScroll = (getDecoratedRight(rightChildView) - horizontalSpace + rightOffset).toInt();

        // Positive dx is capped at maxScroll and negative dx at the first child's distance past
        // minLeft. The result is negated because children move opposite to the scroll. For
        // example, dx 50 with maxScroll 20 shifts children by -20 and reports 20 consumed.
        maxScroll = -(
            if (dx > 0)
                Math.min(dx, maxScroll)
            else
                Math.max(dx, (getDecoratedLeft(leftChildView) - minLeft).toInt())
        )

        if(totalWidth <= horizontalSpace)
            maxScroll = 0

        offsetChildrenHorizontal(maxScroll);

        return -maxScroll;
    }

    override fun canScrollVertically() = true

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State?): Int {
        if (childCount == 0) {
            return 0
        }
        // The bottom of the last row, meaning startY plus all three heights, plus top padding; the
        // last row is treated as the lowest one.
        val totalHeight = (rowDimensions.lastOrNull()?.let { it.startY + it.contentHeight + it.stageTitleHeight + it.stageHostHeight }?.toInt() ?: 0) + paddingTop
        if(totalHeight <= height - paddingBottom)
            return 0
        var toScroll = dy
        // Clamps to the content end: with total 1500, height 1000, no padding, offset 400 and dy
        // 200, 600 exceeds 500, so toScroll becomes 500 - 400 = 100.
        if (scrollOffset + dy > (totalHeight - height + paddingBottom)) {
            toScroll = ((totalHeight - height) - scrollOffset) + paddingBottom
        } else if (scrollOffset+ dy < 0) {
            toScroll = -scrollOffset;
        }
        // The running vertical offset that getScrollY reports and onLayoutChildren resets to 0.
        scrollOffset += toScroll;
        offsetChildrenVertical(-toScroll)
        return toScroll;
    }
}
