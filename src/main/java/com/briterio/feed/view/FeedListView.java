/*
 * Shows the feed cards as a vertical list and lets the user swipe them sideways. The layout
 * manager is set in the constructor. The adapter and the swipe handling are created only when the
 * view is first attached to a window. A swipe ends in one of two ways, decided each time by asking
 * the bound card whether it is swipeable. A swipeable card fades as it moves and is dismissed
 * through the adapter. Any other card moves at a quarter of the finger's distance and slides back.
 * Callers reload or close the adapter through this view; both calls do nothing before the first
 * attach.
 */
package com.briterio.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterio.feed.adapter.FeedListAdapter;
import com.briterio.feed.viewholder.CardViewHolder;

import java.lang.reflect.Field;

/**
 * Handles the display of the list of cards and all actions happening on it.
 */
public class FeedListView extends RecyclerView
{
    // adapter
    private FeedListAdapter mAdapter;

    // touch helper (for swipe gestures)
    private ItemTouchHelper mHelper;

    /**
     * Public constructor.
     */
    public FeedListView(Context context)
    {
        super(context);

        init(context);
    }

    /**
     * Public constructor.
     */
    public FeedListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    private void init(Context context)
    {
        // create layout manager
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Set in the constructor, so a layout manager is already present when the adapter is
        // attached later.
        this.setLayoutManager(llm);

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        setVerticalScrollBarEnabled(true);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The null check stops a detach and re-attach from building a second adapter and attaching
        // a second touch helper.
        if(!isInEditMode() && mAdapter == null) {

            // Create adapter
            mAdapter = new FeedListAdapter(getContext());
            // Tell the adapter that all card id's will remain stable. This helps the recyclerview.
            mAdapter.setHasStableIds(true);
            // The adapter and touch helper are created when the view is first attached, not in the
            // constructor. The layout preview skips this step.
            swapAdapter(mAdapter, false);

            // Swipes are allowed left and right, and drag directions are 0, so cards can never be
            // reordered; onMove then only returns false.
            ItemTouchHelper.SimpleCallback cb = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                    // Every holder in this list is cast to CardViewHolder, so the adapter must
                    // only produce that type.
                    CardViewHolder holder = ((CardViewHolder) viewHolder);
                    if (holder.getCard().isSwipeable()) {
                        return super.getSwipeThreshold(viewHolder);
                    } else {
                        // The threshold is a fraction of the view width, so Float.MAX_VALUE can
                        // never be reached by dragging. A card that is not swipeable is therefore
                        // never dismissed by distance.
                        return Float.MAX_VALUE;
                    }
                }

                @Override
                public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                    if (((CardViewHolder) holder).getCard().isSwipeable()) {
                        // The adapter removes the card at the holder's current adapter position.
                        FeedListView.this.mAdapter.onItemDismiss(holder.getAdapterPosition());
                    } else {
                        // This undoes any swipe that completed anyway: the card slides back to
                        // offset 0 over 500 ms.
                        holder.itemView.animate().translationX(0).setInterpolator(new AccelerateInterpolator()).setDuration(500);
                    }
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive)
                {
                    // Alpha example: with a 1000 px wide card dragged 250 px, alpha = 1 - 250/1000
                    // = 0.75. It reaches 0 when the drag equals the full width.
                    if (((CardViewHolder) holder).getCard().isSwipeable())
                    {
                        //The cards should get a bit transparent when swiped
                        final float alpha = 1.0f - Math.abs(dX) / (float) holder.itemView.getWidth();
                        holder.itemView.setAlpha(alpha);
                        super.onChildDraw(c, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
                    }
                    else
                    {
                        //Disable swipe.
                        try {
                            // The helper's private velocity tracker field is set to null through
                            // reflection. Any exception from the lookup or the write is ignored,
                            // and drawing continues below.
                            Field flingField = mHelper.getClass().getDeclaredField("mVelocityTracker");
                            flingField.setAccessible(true);
                            flingField.set(mHelper, null);
                        } catch (Exception exception) {
                        }
                        // Dividing dX by 4 gives resistance: a 200 px finger drag moves the card
                        // only 50 px.
                        super.onChildDraw(c, recyclerView, holder, dX/4.0f, dY, actionState, isCurrentlyActive);
                    }
                }
            };

            mHelper = new ItemTouchHelper(cb);
            mHelper.attachToRecyclerView(this);
        }
    }

    /**
     * Called whenever the cards are updated.
     */
    public void onCardsUpdated() {
        Log.d("Card", "FeedListView.onCardsUpdated()");
        // Before the first attach there is no adapter, so the call is only logged.
        if(mAdapter != null) mAdapter.reloadData();
    }

    public void close(){
        if(mAdapter != null){
            // The adapter is released only if it was created, which happens on attach.
            mAdapter.close();
        }
    }
}
