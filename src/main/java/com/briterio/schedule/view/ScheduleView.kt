/*
 * Shows a day's schedule as a RecyclerView of performances, stage hosts and stage title rows, laid
 * out on a vertical or horizontal time grid. open() sets a color and a position index for each
 * stage, with indices mirrored under right-to-left layout. It then asks ArtistDataProvider for the
 * day's time window, rounds the window's start down to a full hour and builds the matching layout
 * manager. Finally it builds a ScheduleAdapter from the same indices, colors and window and swaps
 * it in. stageWidth reads mStages, so it is only used after open() has filled that list.
 */
package com.briterio.schedule.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.performers.model.database.entity.Stage
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.schedule.R
import com.briterio.schedule.util.ScheduleScale
import com.briterio.schedule.view.scheduleview.ScheduleAdapter
import com.briterio.schedule.view.scheduleview.VerticalScheduleLayoutManager
import com.briterio.schedule.view.scheduleview.horizontal.HorizontalScheduleLayoutManager
import com.briterio.schedule.view.scheduleview.horizontal.RowDimensions
import com.briterio.stagehosts.entity.StageHost
import java.util.Vector

class ScheduleView : RecyclerView {

    /**
     * Set on each open() and passed to the adapter, which uses it to pick performance layouts and
     * whether to add stage title rows.
     */
    private var mIsHorizontal: Boolean = false

    private var mStages: MutableList<Stage>? = null
    /**
     * Reset to the default on every open(); it is the lower bound that stageWidth returns.
     */
    private var mStageWidth: Int = 0
    private var mDefaultStageWidth: Int = 0
    private var mDefaultStageHeight: Int = 0
    /**
     * Maps a stage id to its parsed color int, or to the brand color when the stage has no color
     * string.
     */
    private var mStageColors: MutableMap<Int, Int>? = null
    /**
     * Maps a stage id to its column or row position; the adapter uses it as each item's category
     * index.
     */
    private var mStageIndices: MutableMap<Int, Int>? = null
    private lateinit var artistDataProvider: ArtistDataProvider

    /**
     * Holds the hour-rounded start and the end of the last open() in millis; it stays null when
     * that call had no date or no stages.
     */
    var timeWindow: Pair<Long, Long>? = null
        private set

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Called by both constructors. getDimension returns a float, which toInt truncates.
     */
    private fun init(context: Context, attrs: AttributeSet?) {

        val dataProviders = DataProviders.from(context)

        this.artistDataProvider = dataProviders[ArtistDataProvider::class.java]

        mDefaultStageWidth =
                resources.getDimension(R.dimen.schedule_stage_width).toInt()
        mDefaultStageHeight =
                resources.getDimension(R.dimen.schedule_stage_height).toInt()
    }

    /**
     * If no ScheduleAdapter is attached, only the invalidate happens.
     */
    fun setFavoriteIds(favoriteIds: Set<String>?) {
        (adapter as? ScheduleAdapter)?.setFavoriteIds(favoriteIds)
        postInvalidate()
    }

    /**
     * Returns true when the new adapter has at least one item. The layout manager is set before
     * the adapter is swapped in, so the new items are laid out with the new grid.
     */
    fun open(
        date: EditionDate?,
        stages: List<Stage>?,
        stageHosts: List<StageHost>?,
        favorites: Set<String>?,
        tagsFilter: String?,
        filterMode: String?,
        isHorizontal: Boolean
    ): Boolean {
        mStageWidth = mDefaultStageWidth

        mIsHorizontal = isHorizontal
        // Cleared first, so it stays null when there is no date or no stages.
        this.timeWindow = null

        if (stages != null) {
            val stageCount = stages.size

            mStages = Vector()
            mStageColors = LinkedHashMap()
            mStageIndices = LinkedHashMap()

            for (stageIndex in 0 until stageCount) {
                val stage = stages[stageIndex]

                mStages!!.add(stage)
                // Color.parseColor throws on a string it cannot parse, so a malformed stage color
                // aborts open(). With duplicate stage ids the later stage overwrites the map
                // entries, but both stay in mStages.
                mStageColors!![stage.id] = if (!TextUtils.isEmpty(stage.color))
                    Color.parseColor(stage.color)
                else
                    resources.getColor(R.color.main_brand_color)

                // With 3 stages under RTL, stage 0 gets index 2 and stage 2 gets index 0.
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    //sections run in opposite direction (right-to-left)
                    mStageIndices!![stage.id] = stageCount - stageIndex - 1
                } else {
                    //sections run in left-to-right
                    mStageIndices!![stage.id] = stageIndex
                }

            }

            // Set the layout manager
            val layout: LayoutManager

            layout = if (date == null) {
                LinearLayoutManager(context)
            } else {

                // A null result means the provider has no window, so the date's own bounds are
                // used.
                val window = artistDataProvider.getDayTimewindow(
                    dayId = date.id,
                    tagsFilter = tagsFilter,
                    filterMode = filterMode
                )

                val optimizedStartMillis: Long = if (window != null) window.first
                    else date.startMillis

                val optimizedEndMillis: Long = if (window != null) window.second
                    else date.endMillis

                // Round the start time down to a full hour
                val hourInMillis = 60 * 60 * 1000
                // Example: a start of 5_400_000 ms has a remainder of 1_800_000, so the start
                // becomes 3_600_000, one full hour.
                val fullOptimizedHourStartInMillis = optimizedStartMillis
                    .minus(optimizedStartMillis.rem(hourInMillis))

                // Stored before the adapter is built, because the adapter clamps stage hosts to it
                // and stretches stage titles across it.
                this.timeWindow = Pair(fullOptimizedHourStartInMillis, optimizedEndMillis)

                if (isHorizontal) {
                    // A null host list becomes empty, so no row is given a host band.
                    buildHorizontalLayoutManager(
                      stages,
                        stageHosts ?: emptyList(),
                        date,
                        fullOptimizedHourStartInMillis,
                        optimizedEndMillis
                    )
                } else {
                    buildVerticalLayoutManager(
                        date,
                        stageCount,
                        fullOptimizedHourStartInMillis,
                        optimizedEndMillis
                    )
                }
            }
            // With a null date the grid falls back to a plain list, with no time window.
            layoutManager = layout
        } else {
            layoutManager = LinearLayoutManager(context)
        }

        // Performances are only fetched when there is a date. They are kept only if their stage_id
        // matches one of the given stages, so a null stage list filters all of them out.
        val performances = if (date != null) {
            val stageIds = stages?.map { stage ->  stage.getId() }
                ?: emptyList()
            artistDataProvider
                .getByDay(date.id, tagsFilter, filterMode)
                .toList()
                .filter { stageIds.contains(it.stage_id) }
        } else {
            null
        }

        // Stages are passed only in horizontal mode, so stage title rows exist only there; in
        // vertical mode the item count is performances plus hosts.
        val adapter = ScheduleAdapter(
            isHorizontal = mIsHorizontal,
            stageIndexes = mStageIndices ?: emptyMap(),
            stageColors = mStageColors ?: emptyMap(),
            date = date,
            performances = performances,
            favoriteIds = favorites,
            stages = if (mIsHorizontal)
                stages
            else
                null
            ,
            stageHosts = stageHosts,
            timeWindow = timeWindow
        )

        // With true, the views already attached are removed and recycled instead of being reused
        // for the new items.
        swapAdapter(adapter, true)

        adapter.notifyDataSetChanged()
        return if (adapter.itemCount > 0) true else false
    }

    /**
     * Converts the per-hour pixel scale into pixels per millisecond. Example: 120 px per hour
     * gives 120 / 3_600_000, so a 30-minute slot spans 60 px.
     */
    private fun buildVerticalLayoutManager(
        date: EditionDate,
        numStages: Int,
        fullOptimizedHourStartInMillis: Long,
        optimizedEndMillis: Long
    ): VerticalScheduleLayoutManager {

        val hourInPixels = ScheduleScale.getHourScaleVertical(context, date)

        return VerticalScheduleLayoutManager(
            numStages,
            stageWidth,
            fullOptimizedHourStartInMillis,
            optimizedEndMillis,
            hourInPixels / 3_600_000.0
        )
    }

    /**
     * Each stage becomes one stacked row, and the rows share the same pixels-per-millisecond scale
     * as the vertical case.
     */
    private fun buildHorizontalLayoutManager(
      stages: List<Stage>,
      stageHosts: List<StageHost>,
      date: EditionDate,
      fullOptimizedHourStartInMillis: Long,
      optimizedEndMillis: Long
    ): HorizontalScheduleLayoutManager {

        val contentDimensions = generateContentDimensions(stages, stageHosts)

        val hourInPixels = ScheduleScale.getHourScaleHorizontal(context, date)

        return HorizontalScheduleLayoutManager(
            rowDimensions = contentDimensions,
            dataWindowStart = fullOptimizedHourStartInMillis,
            dataWindowEnd = optimizedEndMillis,
            scale = hourInPixels / 3_600_000.0
        )
    }

    /**
     * Stacks one row per stage from the top, starting just below the timeline. Each row's top is
     * the previous top plus that row's contentHeight, title height and host height. Example: with
     * a 40 px timeline, 20 px titles, a 30 px host band and a contentHeight of 80, row 0 starts at
     * 40 and row 1 at 40 + 80 + 20 + 30 = 170.
     */
    fun generateContentDimensions(
        stages: List<Stage>,
        stageHosts: List<StageHost>?
    ): List<RowDimensions> {
        // Hosts with a null stage_id are dropped. A stage gets a host band if any host points at
        // it.
        val stageIdsWithStageHosts: List<String> =
            stageHosts?.mapNotNull { stageHost ->
                (stageHost.stage_id)
            } ?: emptyList()

        val timelineHeight = context.resources.getDimensionPixelSize(R.dimen.horizontal_schedule_timeline_height)
        val stageTitleHeight = context.resources.getDimensionPixelSize(R.dimen.horizontal_schedule_stage_title_height).toFloat()

        var currentPosition = timelineHeight.toFloat()
        val defaultStageContentSize = context.resources.getDimension(R.dimen.schedule_stage_height)
        val stageHostContentSize = context.resources.getDimension(R.dimen.horizontal_schedule_stagehost_height)

        return stages.map { stage ->
            RowDimensions(
                top = currentPosition,
                stageContentHeight = defaultStageContentSize,
                stageTitleHeight = stageTitleHeight,
                stageHostHeight = if (stageIdsWithStageHosts.contains(stage.getId())) stageHostContentSize else 0f
            ).also {
                currentPosition += it.contentHeight + stageTitleHeight + it.stageHostHeight
            }
        }
    }

    val stageWidth: Int
        get() {
            // Takes the wider of the default width and an even share of the padded width. Example:
            // 1000 px measured, no padding, 4 stages gives 250, which beats a 200 default. Before
            // measurement measuredWidth is 0, so the default wins. An empty list gives 1, and the
            // !! needs open() to have set mStages.
            return if (!mStages!!.isEmpty()) {
                Math.max(
                    mStageWidth,
                    (measuredWidth - paddingLeft - paddingRight) / mStages!!.size
                )
            } else {
                1
            }
        }

    /**
     * The override returns without calling super, so scrollTo has no effect on this view.
     */
    override fun scrollTo(x: Int, y: Int) {
        // Ignores all scroll requests
        return
    }
}
