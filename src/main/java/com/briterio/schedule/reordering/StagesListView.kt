/*
 * A vertical list wired to a StagesListAdapter with drag support: ItemTouchHelper passes each up
 * or down drag step to moveStage, which moves the row and saves the order. setCurrentDay loads the
 * stages for a day, filter and mode from StageDataProvider into the adapter. The show and hide
 * methods slide the list in from, and back out over, its own top edge in 250 ms.
 */
package com.briterio.schedule.reordering

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.model.provider.DataProviders
import com.briterio.performers.model.provider.StageDataProvider

/** The day's stages, hidden ones included, to drag into another order or hide from the schedule. */
class StagesListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private val stagesAdapter = StagesListAdapter(context)

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = stagesAdapter
        // Swipe directions are 0, so only vertical drags are handled and onSwiped has nothing to
        // react to.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
                // ItemTouchHelper calls this for each position the dragged row passes, so one long
                // drag saves the order several times.
                stagesAdapter.moveStage(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
            }
        }).attachToRecyclerView(this)
    }

    fun setOnStageReorderedListener(listener: StagesListAdapter.OnStageReorderedListener?) {
        stagesAdapter.listener = listener
    }

    fun setCurrentDay(dayId: Int, filter: String?, mode: String?) {
        stagesAdapter.setStages(DataProviders.from(context).get(StageDataProvider::class.java)
            .findAllWithPerformanceForDay(dayId, filter, mode, true))
    }

    fun runShowAnimation() {
        visibility = View.VISIBLE
        // Starts one full height above its resting place, so the list slides down into view.
        translationY = -height.toFloat()
        animate().translationY(0f).setDuration(250).setListener(null)
    }

    fun runHideAnimation() {
        // GONE is set only when the slide ends, so the list stays visible while it moves up.
        animate().translationY(-height.toFloat()).setDuration(250).withEndAction { visibility = View.GONE }
    }
}
