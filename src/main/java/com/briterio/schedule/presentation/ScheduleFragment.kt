/*
 * Shows the schedule for one edition day, chosen in a day spinner, with an overlay for reordering
 * stages. Picking a day, toggling bookmarks or reordering stages all lead to open(), which loads
 * stages, optionally only those with bookmarked performances, plus stage hosts in horizontal mode,
 * and hands them to the schedule layout. The layout's result decides whether the empty container
 * or the schedule is shown. mPreviousDate and mBookmarksOnly are shared between these paths.
 * reloadDate needs the spinner to already hold a selection.
 */
package com.briterio.schedule.presentation

import android.content.res.Configuration
import android.os.Bundle
import android.util.Pair
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.ui.util.setMargin
import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.util.getNavBottomCompat
import com.briterio.base.view.CoreFragment
import com.briterio.base.view.EditionDateEntry
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.performers.model.database.entity.Stage
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.performers.model.provider.StageDataProvider
import com.briterio.schedule.R
import com.briterio.schedule.databinding.ScheduleFragmentScheduleBinding
import com.briterio.schedule.reordering.StagesListAdapter
import com.briterio.schedule.view.ScheduleLayout
import com.briterio.stagehosts.entity.StageHost
import com.briterio.stagehosts.provider.StageHostDataProvider
import dev.chrisbanes.insetter.Insetter
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Toolbar menu clicks arrive in onMenuItemClick, and items it does not handle go to CoreFragment's
 * implementation.
 */
class ScheduleFragment : CoreFragment(R.layout.schedule_fragment_schedule), AdapterView.OnItemSelectedListener, ScheduleLayout.ScheduleScrollListener, StagesListAdapter.OnStageReorderedListener {

    /**
     * Set in onViewCreated, so every listener and lifecycle method below relies on that having run
     * first.
     */
    private lateinit var binding: ScheduleFragmentScheduleBinding

    /**
     * Flipped by the bookmarks menu item and read by open() to choose the favourite-only stage
     * query.
     */
    private var mBookmarksOnly: Boolean = false
    /**
     * Derived from the overlay's visibility, so no separate flag has to be kept in sync with
     * show/hideReorderDialog.
     */
    private val isReorderDialogOpened: Boolean get() = binding.overlay.visibility == View.VISIBLE
    /**
     * Last date opened. It is null until the first selection, and open(null) returns without doing
     * anything, so a bookmark toggle before then has no effect.
     */
    private var mPreviousDate: EditionDate? = null

    /**
     * Starts disabled; showReorderDialog enables it and hideReorderDialog disables it, so back
     * only closes the overlay while it is open.
     */
    private val backPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            hideReorderDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = ScheduleFragmentScheduleBinding.bind(view)

        // A "nav_title" argument takes precedence over the default schedule title.
        binding.txtToolbarTitle?.text = arguments?.getString("nav_title") ?: getString(R.string.schedule_title)

        activity?.menuInflater?.inflate(R.menu.schedule_menu, binding.toolbar.menu)
        binding.toolbar.setOnMenuItemClickListener(this)

        binding.tutorialView.showTutorialIfNecessary(TUTORIAL_SCHEDULE, *schedulePages)

        if (binding.tutorialView.isVisible) {
            Analytics.getAnalytics().trackTutorialView(BriterioAnalytics.TutorialViewScreenName.SCHEDULE)
        }

        binding.listStages.setOnStageReorderedListener(this)

        binding.overlay.setOnClickListener { hideReorderDialog() }

        // The toolbar height is only known after layout. The listener removes itself so the offset
        // is applied once, and it bails out if the fragment's view is already gone.
        binding.toolbar.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (this@ScheduleFragment.view == null) {
                    return
                }
                binding.toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)

                binding.scheduleLayout.root.setStageListOffset(binding.toolbar.measuredHeight)
            }
        })

        binding.dayselector.onItemSelectedListener = this

        // Returning false in every other case lets the spinner handle the touch normally. While
        // the overlay is open, the up event is consumed so the spinner does not open.
        binding.dayselector.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                if (isReorderDialogOpened) {
                    // close reorder dialog if the "up" event hits the spinner
                    hideReorderDialog()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }

        // Handle deeplink to selected day
        arguments?.getInt(KEY_DAY_ID, -1)?.let { dayId ->
            if (dayId != -1) {
                // Keeps the first matching index only: entries with ids 5, 7, 7 and dayId 7 give
                // foundDay 1. With no match the spinner keeps its current selection.
                var foundDay = -1
                binding.dayselector.entries.forEachIndexed { index, entry ->
                    if (entry.date.id == dayId && foundDay == -1) {
                        foundDay = index
                    }
                }
                if (foundDay >= 0) {
                    binding.dayselector.setSelection(foundDay)
                }
            }
        }

        // Toolbar padding tracks the status bar, and the schedule's bottom padding is the
        // navigation bar plus 16dp. The tutorial sits above the navigation bar.
        Insetter.setOnApplyInsetsListener(view) { _, windowInsets, _ ->
            // Toolbar
            binding.toolbar
                .updatePadding(
                    top = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                )

            // Schedule
            binding.scheduleLayout.schedule
                .updatePadding(
                    bottom = windowInsets.getNavBottomCompat() + ScreenUtils.dp2px(view.context, 16f).toInt(),
                )

            // Tutorial
            binding.tutorialView.setMargin(
                bottom = windowInsets.getNavBottomCompat(),
            )
        }
    }

    override fun onOrderedStageListChanged(stages: List<Stage>) {
        // Forcing reopens the same date with the new stage order, and skips setCurrentDay so the
        // reorder list itself is not reset.
        reloadDate(force = true)
    }

    override fun onResume() {
        super.onResume()

        // Paired with onPause, which clears the listener, so scroll callbacks only arrive while
        // resumed.
        binding.scheduleLayout.root.setScheduleScrollListener(this)
        binding.scheduleLayout.root.onResume()

        val context = this.context ?: return
        CoreApp.from(context).announceMenuitemChange("com.briterio.schedule")

        val orientation = if (ScreenUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            BriterioAnalytics.ScheduleOrientationChangedOrientation.PORTRAIT
        } else {
            BriterioAnalytics.ScheduleOrientationChangedOrientation.LANDSCAPE
        }

        Analytics.getAnalytics().trackScheduleOrientationChanged(orientation)

    }

    override fun onPause() {
        // The listener is cleared first, then onStopScroll restores the toolbar and bottom view,
        // in case the pause happened mid-scroll.
        binding.scheduleLayout.root.setScheduleScrollListener(null)
        onStopScroll()
        super.onPause()
    }


    /**
     * Four title/body pairs, in the order the schedule tutorial pages them.
     */
    private val schedulePages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val list = ArrayList<Pair<CharSequence, CharSequence>>()
            list.add(Pair.create<CharSequence, CharSequence>(getString(R.string.schedule_tutorial_title_1), getString(R.string.schedule_tutorial_body_1)))
            list.add(Pair.create<CharSequence, CharSequence>(getString(R.string.schedule_tutorial_title_2), getString(R.string.schedule_tutorial_body_2)))
            list.add(Pair.create<CharSequence, CharSequence>(getString(R.string.schedule_tutorial_title_3), getString(R.string.schedule_tutorial_body_3)))
            list.add(Pair.create<CharSequence, CharSequence>(getString(R.string.schedule_tutorial_title_4), getString(R.string.schedule_tutorial_body_4)))
            return list.toTypedArray()
    }

    val reorderPages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val list = ArrayList<Pair<CharSequence, CharSequence>>()
        list.add(Pair.create<CharSequence, CharSequence>(getString(R.string.schedule_reorder_tutorial_title), getString(R.string.schedule_reorder_tutorial_body)))
        return list.toTypedArray()
    }

    /**
     * Filter and mode come from the fragment arguments and go unchanged both to the stage query
     * and to the layout.
     */
    private fun open(date: EditionDate?) {
        if (date == null) return
        val horizontal = arguments?.getBoolean(KEY_IS_HORIZONTAL, false) ?: false
        val mode = arguments?.getString("mode")
        val filter = arguments?.getString("filter")
        val stages: List<Stage>
        // Stays null unless bookmark mode is on, and that null is what setFavoriteIds and the
        // layout receive.
        var bookmarks: Set<String>? = null

        if (mBookmarksOnly) {
            bookmarks = DataProviders.from(this).get(FavoritesDataProvider::class.java).bookmarkedPerformanceIds
            stages = DataProviders.from(this).get(StageDataProvider::class.java)
                    .getFavoriteStagesForDay(date.id, bookmarks, filter, mode)
        } else {
            stages = DataProviders.from(this).get(StageDataProvider::class.java)
                    .getStagesForDay(date.id, filter, mode)
        }

        binding.scheduleLayout.root.setFavoriteIds(bookmarks)

        // Stage hosts are fetched only in horizontal mode and only when the date has both bounds.
        // They are then limited to the stages being shown.
        var stageHosts = emptyList<StageHost>()
        if (horizontal && date.start_date != null && date.end_date != null) {
            val stageIds = stages.map { it.getId() };
            stageHosts = DataProviders.from(this).get(StageHostDataProvider::class.java)
                .getStageHosts(date.start_date!!, date.end_date!!)
                .filter { stageIds.contains(it.stage_id) }
        }

        // The layout reports whether it has anything to display; false switches to the empty
        // container.
        if (binding.scheduleLayout.root.open(date, stages, stageHosts, bookmarks, filter, mode, horizontal)) {
            binding.emptyContainer.visibility = View.GONE
            binding.scheduleLayout.root.visibility = View.VISIBLE
        } else {
            binding.emptyContainer.visibility = View.VISIBLE
            binding.scheduleLayout.root.visibility = View.GONE
        }
    }

    /**
     * Fires on user picks and on programmatic selection such as the deeplink, and both paths end
     * in reloadDate(false).
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val entry = parent.getItemAtPosition(position) as EditionDateEntry
        val date = entry.date

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.startMillis

        // The date is sent as ddMMyyyy. Calendar months are zero-based, hence the +1: day 3 with
        // month index 6 gives "0307" followed by the year.
        Analytics.getAnalytics().trackSchedulePickDay(
                date.id.toString(),
                date.name.toString(),
                String.format(Locale.ENGLISH, "%02d%02d%04d", calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)))

        reloadDate(false)
    }


    /**
     * Reads the spinner's current entry rather than a parameter, so callers such as
     * onOrderedStageListChanged need no date. The cast assumes every adapter item is an
     * EditionDateEntry.
     */
    private fun reloadDate(force: Boolean) {
        val date = (binding.dayselector.getItemAtPosition(binding.dayselector.selectedItemPosition) as EditionDateEntry).date

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.startMillis

        // The view is tracked on every call, even when the date is unchanged and nothing is
        // reopened.
        Analytics.getAnalytics().trackScheduleView(
                date.id.toString(),
                date.name ?: "",
                String.format(Locale.ENGLISH, "%02d%02d%04d", calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR)))

        // Reopens only on a new date or when forced. Only a real day change resets the reorder
        // list to that day.
        if (date != mPreviousDate || force) {
            if (!force) {
                val filter = arguments?.getString("filter")
                val mode = arguments?.getString("mode")
                binding.listStages.setCurrentDay(date.id, filter, mode)
            }
            open(date)
            mPreviousDate = date
        }
    }

    override fun onStartScroll() {
        // In horizontal mode the toolbar and bottom view stay put during scrolling.
        if (arguments?.getBoolean(KEY_IS_HORIZONTAL, false) == true) return

        val duration = 250
        // Slides the toolbar up by its own height over 250 ms, and the bottom view is hidden with
        // the same duration.
        binding.toolbar.animate().setDuration(duration.toLong()).translationY((-binding.toolbar.height).toFloat())
        mainActivity?.animateBottomView(true, duration)
    }

    override fun onStopScroll() {
        // Same horizontal guard as onStartScroll, so these two calls are always skipped together.
        if (arguments?.getBoolean(KEY_IS_HORIZONTAL, false) == true) return
        val duration = 250
        binding.toolbar.animate().setDuration(duration.toLong()).translationY(0f)
        mainActivity?.animateBottomView(false, duration)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.btn_bookmarks) {
            // The icon and title are updated from the new state, then the current date is reopened
            // with the other stage query.
            mBookmarksOnly = !mBookmarksOnly

            item.setIcon(if (mBookmarksOnly) R.drawable.ico_performance_fav_topbar_active else R.drawable.ico_performance_fav_topbar_inactive)
            item.setTitle(if (mBookmarksOnly) R.string.schedule_btn_favorites_enabled else R.string.schedule_btn_favorites_disabled)

            open(mPreviousDate)

            return true
        } else if (item.itemId == R.id.btn_reorder) {
            // The same button opens and closes the overlay, based on the overlay's visibility.
            if (isReorderDialogOpened) {
                hideReorderDialog()
            } else {
                showReorderDialog()
            }

            return true
        } else {
            return super.onMenuItemClick(item)
        }
    }


    private fun showReorderDialog() {
        binding.toolbar.menu?.findItem(R.id.btn_reorder)?.setIcon(R.drawable.ico_filter_active)

        Analytics.getAnalytics().trackScheduleEditStageSelect()

        binding.overlay.visibility = View.VISIBLE

        // The reorder tutorial is only shown if showTutorialIfNecessary decides so. Analytics
        // checks visibility afterwards so only an actual display is tracked.
        binding.tutorialView.showTutorialIfNecessary(TUTORIAL_REORDER, *reorderPages)

        if (binding.tutorialView.isVisible) {
            Analytics.getAnalytics().trackTutorialView(BriterioAnalytics.TutorialViewScreenName.REORDER)
        }

        binding.listStages.runShowAnimation()

        // The callback is taken off the dispatcher before it is added again, so it is there once,
        // and only for as long as this view lives; its enabled flag controls whether it acts.
        backPressCallback.remove()
        this.activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
        backPressCallback.isEnabled = true
    }

    private fun hideReorderDialog() {
        // The icon and back callback are reset even without a view. The remaining steps animate
        // views and run only while the fragment has one.
        binding.toolbar.menu?.findItem(R.id.btn_reorder)?.setIcon(R.drawable.ico_filter)
        backPressCallback.isEnabled = false

        if (view == null) return

        binding.overlay.visibility = View.GONE
        binding.tutorialView.hideTutorial(null)
        binding.listStages.runHideAnimation()
    }

    companion object {
        /**
         * Argument keys callers use to pick the initial day and horizontal layout; a missing day
         * id is read as -1 and ignored.
         */
        val KEY_DAY_ID = "args.day_id"
        val KEY_IS_HORIZONTAL = "args.is_horizontal"
        private const val TUTORIAL_SCHEDULE = "TUTORIAL_SCHEDULE"
        private const val TUTORIAL_REORDER = "TUTORIAL_REORDER"
    }

}
