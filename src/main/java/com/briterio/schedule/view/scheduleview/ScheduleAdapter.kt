/*
 * Feeds the schedule's items to the RecyclerView as one flat index space: performances first, then
 * stage hosts, then stage titles. getItemViewType and onBindViewHolder subtract the sizes of the
 * earlier lists to find an item in its own list. Each bound view gets a category index from
 * stageIndexes plus start and end times. When a favorites set is present, performances outside it
 * are made invisible but keep their position.
 */
package com.briterio.schedule.view.scheduleview

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.entity.Stage
import com.briterio.schedule.R
import com.briterio.schedule.view.PerformanceView
import com.briterio.schedule.view.StageView
import com.briterio.stagehosts.entity.StageHost

class ScheduleAdapter(private val isHorizontal: Boolean,
                      private val stageIndexes: Map<Int, Int>,
                      private val stageColors: Map<Int, Int>,
                      private val date: EditionDate?,
                      private val performances: List<Performance>?,
                      favoriteIds: Set<String>?,
                      private val stages: List<Stage>?,
                      private val stageHosts: List<StageHost>?,
                      private val timeWindow: Pair<Long, Long>?) : RecyclerView.Adapter<ScheduleEntryViewHolder>() {

    /**
     * Null means no favorites filter, so every performance with a known stage is shown.
     */
    private var mFavoriteIds: Set<String>? = null

    init {
        mFavoriteIds = favoriteIds
        setHasStableIds(true)
    }

    /**
     * Performance positions use the performance id; host and stage positions fall back to the
     * default id.
     */
    override fun getItemId(position: Int): Long {
        return if (performances != null && performances.size > position) {
            performances[position]?.id?.toLong() ?: super.getItemId(position)
        } else {
            super.getItemId(position)
        }
    }

    /**
     * Example: with 5 performances, 2 hosts and 3 stages, position 6 becomes 1 after subtracting
     * 5, which is below 2, so it is a host. Position 8 becomes 1 after subtracting 5 and then 2,
     * so it is a stage.
     */
    override fun getItemViewType(position: Int): Int {
        var position = position

        if (position < (performances?.size ?: 0)) return TYPE_PERFORMANCE
        position -= (performances?.size ?: 0)

        if (position < (stageHosts?.size ?: 0)) return TYPE_STAGEHOST
        position -= (stageHosts?.size ?: 0)

        return TYPE_STAGE
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ScheduleEntryViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)

        return when (viewType) {
            // Only performances have a vertical layout; host and stage rows always use the
            // horizontal layouts.
            TYPE_PERFORMANCE -> ScheduleEntryViewHolder(
                if (isHorizontal) {
                    inflater.inflate(R.layout.schedule_view_performance_horizontal, viewGroup, false)
                } else {
                    inflater.inflate(R.layout.schedule_view_performance_vertical, viewGroup, false)
                }
            )
            TYPE_STAGEHOST -> ScheduleEntryViewHolder(inflater.inflate(
                    R.layout.schedule_view_stagehost_horizontal,
                    viewGroup,
                    false))
            TYPE_STAGE -> ScheduleEntryViewHolder(inflater.inflate(
                    R.layout.schedule_view_stage_horizontal,
                    viewGroup,
                    false))
            else -> throw Exception("Invalid viewtype: $viewType")
        }
    }

    override fun onBindViewHolder(viewHolder: ScheduleEntryViewHolder, position: Int) {
        val viewtype = getItemViewType(position)

        if (viewtype == TYPE_PERFORMANCE) {
            val performance = performances?.get(position) ?: return
            val date = date ?: return

            val performanceView = viewHolder.itemView as PerformanceView

            performanceView.setStartTime(performance.startMillis)
            performanceView.setEndTime(performance.endMillis)

            // Favorites are matched against the performance id as a string.
            if (mFavoriteIds != null && !mFavoriteIds!!.contains(performance.id.toString())) {
                performanceView.visibility = View.INVISIBLE
            } else {
                performanceView.visibility = View.VISIBLE

                if (performance.stage_id != null) {
                    // Parsed as a base-10 Int, so a non-numeric stage_id throws
                    // NumberFormatException.
                    val stageId = performance.stage_id!!.toInt(10)
                    val stageIndex = stageIndexes[stageId]

                    if (stageIndex != null) {
                        performanceView.visibility = View.VISIBLE
                        performanceView.setCategoryIndex(stageIndex)

                        val stageColor = stageColors[stageId]

                        performanceView.bind(performance, stageColor ?: 0, date, isHorizontal)
                        // The early return skips the reset to -1 below, which runs only for hidden
                        // or stageless performances.
                        return
                    } else {
                        performanceView.visibility = View.INVISIBLE
                    }
                }
            }

            performanceView.setCategoryIndex(-1)

        } else if (viewtype == TYPE_STAGEHOST) {
            val stageHost = stageHosts?.get(
                    position - (performances?.size ?: 0)
            ) ?: return

            val stageHostView = viewHolder.itemView as StageHostView

            stageHostView.bind(stageHost)

            // A null or non-numeric stage_id looks up key -1, and a missing entry also yields -1.
            val categoryIndex = stageIndexes[
                stageHost.stage_id?.toIntOrNull() ?: -1
            ] ?: -1

            stageHostView.setCategoryIndex(categoryIndex)

            // Constrain the stage host to the time window passed to the adapter
            val startTime = stageHost.startMillis.coerceAtLeast(timeWindow?.first ?: 0)
            stageHostView.setStartTime(startTime)

            val endTime = stageHost.endMillis.coerceAtMost(timeWindow?.second ?: 0)
            stageHostView.setEndTime(endTime)

        } else if (viewtype == TYPE_STAGE) {
            // Stage positions come after all performances and hosts, so both counts are
            // subtracted.
            val stage = stages?.get(
                    position - (performances?.size ?: 0) - (stageHosts?.size ?: 0)
            ) ?: return

            val stageTitleView = viewHolder.itemView as StageView

            stageTitleView.setCategoryIndex(stageIndexes[stage.id] ?: -1)

            // A stage title spans the whole time window.
            val startTime = timeWindow?.first ?: 0
            stageTitleView.setStartTime(startTime)

            val endTime = timeWindow?.second ?: 0
            stageTitleView.setEndTime(endTime)

            stageTitleView.bind(stage)
        }
    }

    override fun getItemCount(): Int {
        return (performances?.size ?: 0) + (stageHosts?.size ?: 0) + (stages?.size
                ?: 0)
    }

    /**
     * Rebinds every item, because visibility depends on the favorites set.
     */
    fun setFavoriteIds(favoriteIds: Set<String>?) {
        mFavoriteIds = favoriteIds
        notifyDataSetChanged()
    }

    companion object {
        private val TYPE_PERFORMANCE = 1
        private val TYPE_STAGEHOST = 2
        private val TYPE_STAGE = 3
    }
}
