package com.briterio.schedule.view.scheduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays schedule entries out as columns per category, with vertical position proportional to time
 * since the data window start.
 */
public class VerticalScheduleLayoutManager extends RecyclerView.LayoutManager implements IScheduleLayoutManager
{
    protected int mCategoryWidth;
    protected int mCategoryCount;
    protected long mDatawindowStart;
    protected long mDatawindowEnd;
    protected double mScale;

    //used for layout pass
    private int mFirstVisiblePosition = 0;
    private int mVisibleColumnCount = 0;

    public VerticalScheduleLayoutManager(int categoryCount, int categoryWidth, long datawindowStart, long datawindowEnd, double scale)
    {
        mCategoryCount = categoryCount;
        mCategoryWidth = categoryWidth;
        mDatawindowStart = datawindowStart;
        mDatawindowEnd = datawindowEnd;
        mScale = scale;
    }

    public void setCategoryWidth(int categoryWidth)
    {
        mCategoryWidth = categoryWidth;
    }

    public void setCategoryCount(int categoryCount)
    {
        mCategoryCount = categoryCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams()
    {
        //Set the width of this child to be our category width, and let the height
        //match the parent
        return new RecyclerView.LayoutParams(
                mCategoryWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs)
    {
        RecyclerView.LayoutParams lp = super.generateLayoutParams(c, attrs);
        lp.width = mCategoryWidth;
        return lp;
    }

    @Override
    public boolean canScrollHorizontally()
    {
        //Only scroll when the categories don't fit horizontally
        return getHorizontalSpace() < mCategoryCount * mCategoryWidth;
    }

    @Override
    public boolean canScrollVertically()
    {
        //We do allow scrolling
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // Column counts must reflect the current width before children are placed.
        updateWindowSizing();
        mFirstVisiblePosition = 0;

        //Save off the first child to persist across detach / attach
        int previousFirstChildXPos = getScrollX();
        int previousFirstChildYPos = getScrollY();
        //detach and scrap to get everything out of the way
        detachAndScrapAttachedViews(recycler);

        fillGrid(0, previousFirstChildXPos, previousFirstChildYPos, recycler);
    }

    private void fillGrid(int emptyLeft, int previousFirstChildXPos, int previousFirstChildYPos, RecyclerView.Recycler recycler)
    {
        SparseArray<View> viewCache = new SparseArray<>(getChildCount());

        if (getChildCount() != 0)
        {
            //Cache all views by their existing position, before updating counts
            for (int i = 0; i < getChildCount(); i++)
            {
                viewCache.put(i, getChildAt(i));
            }
            //Temporarily detach all views.
            for (int i = 0; i < viewCache.size(); i++)
            {
                detachView(viewCache.valueAt(i));
            }
        }

        //Lay out every item, reattaching cached views where available
        for (int i = 0; i < getItemCount(); i++)
        {
            // Always true inside this loop; every item is laid out, not just visible ones.
            if (i >= 0 && i < getItemCount())
            {
                View view = viewCache.get(i);
                if (view == null)
                {
                    View scrap = recycler.getViewForPosition(i);

                    // Positions are computed from category index and times, so every child must be
                    // a ScheduleEntryView.
                    if (!(scrap instanceof ScheduleEntryView))
                    {
                        throw new RuntimeException("Not a ScheduleEntryView");
                    }

                    addView(scrap);
                    ScheduleEntryView entry = (ScheduleEntryView) scrap;

                    //Let the view do a pass to determine the right height for itself
                    measureChildWithMargins(scrap, 0, 0);

                    int childLeft = (entry.getCategoryIndex()) * mCategoryWidth;

                    int left = getPaddingLeft() + childLeft;
                    // For example, an entry starting 30000 ms after the window start with scale
                    // 0.001 sits 30 px below top padding.
                    int top = getPaddingTop() + (int)((entry.getStartTime() - mDatawindowStart) * mScale);
                    int right = getPaddingLeft() + (entry.getCategoryIndex()) * mCategoryWidth + mCategoryWidth;
                    // Bottom never goes above top, so an entry ending before it starts gets zero
                    // height.
                    int bottom = Math.max((int)((entry.getEndTime() - mDatawindowStart) * mScale) + getPaddingTop(), top);
                    layoutDecorated(scrap, left, top, right, bottom);
                }
                else
                {
                    attachView(view);
                    viewCache.remove(i);
                }
            }
        }

        //The removed views are views that are no longer being used.
        for (int i = 0; i < viewCache.size(); i++)
        {
            recycler.recycleView(viewCache.valueAt(i));
        }

        //Pre-offset by the previous y position
        scrollVerticallyBy(-previousFirstChildYPos, recycler, null);

        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            //When added a new child views that total more width than the container,
            //offset by the maximum
            scrollHorizontallyBy(Integer.MAX_VALUE, recycler, null);
        }
        else
        {
            //Pre-offset by the previous x position
            scrollHorizontallyBy(-previousFirstChildXPos, recycler, null);
        }
    }

    private void updateWindowSizing()
    {
        // One extra column covers a partially visible column on each side; e.g. width 500 and
        // column 200 gives 2+1+1 = 4.
        mVisibleColumnCount = (getHorizontalSpace() / mCategoryWidth) + 1;
        if (getHorizontalSpace() % mCategoryWidth > 0)
        {
            mVisibleColumnCount++;
        }

        //Allow minimum value for small data sets
        if (mVisibleColumnCount > mCategoryCount)
        {
            mVisibleColumnCount = mCategoryCount;
        }
    }

    private int getHorizontalSpace()
    {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getVerticalSpace()
    {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        if (getChildCount() == 0)
        {
            return 0;
        }

        View firstChild = getChildAt(0);
        int childLeft = getDecoratedLeft(firstChild);
        ScheduleEntryView entry = (ScheduleEntryView) firstChild;

        // Zero or negative distance back to the leftmost column edge; clamps leftward scrolls.
        final int leftBoundReached = childLeft - entry.getCategoryIndex() * mCategoryWidth - getPaddingLeft();
        // Remaining distance until the last column's right edge meets the right padding; clamps
        // rightward scrolls.
        final int rightBoundReached = getDecoratedRight(firstChild) + (mCategoryCount - entry.getCategoryIndex() - 1) * mCategoryWidth - getHorizontalSpace() - getPaddingRight();

        final int dxconsumed;
        if (dx > 0)//scrolling right
        {
            dxconsumed = Math.min(dx, rightBoundReached);
        }
        else //scrolling left
        {
            dxconsumed = Math.max(dx, leftBoundReached);
        }


        //Offsetting the horizontal direction of all views by a linear amount
        offsetChildrenHorizontal(-dxconsumed);

        //Return value determines if a boundary has been reached (for edge effects and flings);
        return dxconsumed;

    }

    @Override
    public int getScrollX()
    {
        View firstView = getChildAt(0);
        if(firstView == null)
        {
            return 0;
        }

        ScheduleEntryView entry = (ScheduleEntryView)firstView;
        return getDecoratedLeft(firstView) - entry.getCategoryIndex() * mCategoryWidth - getPaddingLeft();
    }

    @Override
    public int getScrollY()
    {
        View firstView = getChildAt(0);
        if(firstView == null)
        {
            return 0;
        }

        ScheduleEntryView entry = (ScheduleEntryView)firstView;
        // The first child's top less where fillGrid places it, so the offset is relative to the
        // window start.
        return (int) (getDecoratedTop(firstView) - (int)((entry.getStartTime() - mDatawindowStart) * mScale) - getPaddingTop());
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        if (getChildCount() == 0)
        {
            return 0;
        }
        View firstChild = getChildAt(0);
        View lastChild = null;

        //Find the last child with a positive duration, falling back to the first child
        for(int i = getChildCount() - 1; i > -1; --i)
        {
            lastChild = getChildAt(i);
            ScheduleEntryView entry = (ScheduleEntryView)lastChild;
            if(entry.getEndTime() > entry.getStartTime())
            {
                break;
            }
        }

        if(lastChild == null)
        {
            return 0;
        }

        final long topOffset = (long)((((ScheduleEntryView)firstChild).getStartTime() - mDatawindowStart) * mScale) + getPaddingTop();
        // No scrolling when all content from the window start to the last entry fits vertically.
        if(getDecoratedBottom(lastChild) - (getDecoratedTop(firstChild) - topOffset) <= getVerticalSpace())
        {
            return 0;
        }

        final long bottomOffset = (long)((mDatawindowEnd - ((ScheduleEntryView)lastChild).getEndTime()) * mScale) - getPaddingBottom();

        // Downward scroll stops where the window end meets the bottom; upward scroll stops at the
        // window start.
        final int scrollOffset = -(dy > 0 ?
                Math.min(dy, (int)(getDecoratedBottom(lastChild) - getVerticalSpace() + bottomOffset))
                :
                Math.max(dy, (int)(getDecoratedTop(firstChild) - topOffset)));
        offsetChildrenVertical(scrollOffset);
        return -scrollOffset;
    }
}
