/*
 * Shows a day selector and, below it, the content for the chosen day. Each selection records
 * analytics and replaces the child fragment in the lineup container with a CalendarDayFragment for
 * that date. The "filter" and "mode" arguments are passed on to that fragment. When the view is
 * created, the screen may show a tutorial and can preselect a day from the KEY_DAY_ID argument.
 * Toolbar and tutorial spacing follow the system insets.
 */
package com.briterio.lineup.presentation

import android.os.Bundle
import android.util.Pair
import android.view.MenuInflater
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import co.novemberfive.android.ui.util.setMargin
import co.novemberfive.android.ui.widget.NoveTextView
import com.briterio.base.analytics.Analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.view.CoreFragment
import com.briterio.base.view.DaySelectorView
import com.briterio.base.view.EditionDateEntry
import com.briterio.calendar.R
import com.briterio.calendar.presentation.CalendarDayFragment
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.tutorial.view.TutorialView
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import java.util.Calendar

class CalendarFragment : CoreFragment(R.layout.calendar_fragment_lineup), AdapterView.OnItemSelectedListener, Toolbar.OnMenuItemClickListener {
    /**
     * Built again on every read from string resources, so it needs an attached context. It yields
     * four title/body pairs in order.
     */
    private val tutorialCalendarPages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val list = mutableListOf<Pair<CharSequence, CharSequence>>()
            list.add(Pair.create(getString(R.string.calendar_tutorial_title_1), getString(R.string.calendar_tutorial_body_1)))
            list.add(Pair.create(getString(R.string.calendar_tutorial_title_2), getString(R.string.calendar_tutorial_body_2)))
            list.add(Pair.create(getString(R.string.calendar_tutorial_title_3), getString(R.string.calendar_tutorial_body_3)))
            list.add(Pair.create(getString(R.string.calendar_tutorial_title_4), getString(R.string.calendar_tutorial_body_4)))
            return list.toTypedArray()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val txtToolbarTitle = requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title)
        txtToolbarTitle?.text =
            arguments?.getString("nav_title") ?: getString(R.string.calendar_title)

        // Tutorial dialog
        val tutorialView = requireView().findViewById<TutorialView>(R.id.tutorialView)
        // The spread passes the pages as varargs; visibility is checked right after to decide
        // whether the tutorial was actually shown.
        tutorialView.showTutorialIfNecessary(TUTORIAL_CALENDAR, *tutorialCalendarPages)
        if(requireView().findViewById<TutorialView>(R.id.tutorialView).visibility == View.VISIBLE) {
            Analytics.getAnalytics().trackTutorialView(BriterioAnalytics.TutorialViewScreenName.CALENDAR)
        }

        // The listener is set before the preselection below, so selections reach onItemSelected,
        // which is the only path here that opens a day.
        requireView().findViewById<DaySelectorView>(R.id.dayselector).setOnItemSelectedListener(this)

        // -1 means no day id was given; dayId is null only when the fragment has no arguments.
        val dayId = arguments?.getInt(KEY_DAY_ID, -1)
        val menuInflater: MenuInflater? = activity?.menuInflater

        // With a null dayId the loop runs but never matches, so nothing is selected. For example,
        // dayId 7 with entry ids 5, 7, 9 selects index 1.
        if (dayId == null || dayId != -1) {
            var index = -1
            for ((i, entry) in requireView().findViewById<DaySelectorView>(R.id.dayselector).entries.withIndex()) {
                val id = entry.date.id
                if (dayId != null && id == dayId) {
                    index = i
                    break
                }
            }

            // If no entry has the id, the selector keeps its current position.
            if (index >= 0) {
                requireView().findViewById<DaySelectorView>(R.id.dayselector).setSelection(index)
            }
        }

        // Apply status bar height to header
        Insetter.setOnApplyInsetsListener(view, OnApplyInsetsListener { _: View, insets: WindowInsetsCompat, _: ViewState ->
            requireView().findViewById<Toolbar>(R.id.toolbar).updatePadding(
                top = insets.systemWindowInsetTop
            )

            // The tutorial is lifted by the bottom inset so it stays clear of the navigation bar.
            requireView().findViewById<TutorialView>(R.id.tutorialView).setMargin(
                bottom = insets.systemWindowInsetBottom
            )
        })
        view.requestApplyInsets()


        menuInflater?.inflate(R.menu.search_menu, requireView().findViewById<Toolbar>(R.id.toolbar).menu)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
    }

    /**
     * Logs a calendar view for the date, then shows that date's content in the child container.
     */
    private fun open(date: EditionDate) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.startMillis

        // The date text joins day, month and year with no separators. MONTH is zero-based, hence
        // the +1: day 12 of month index 0 gives "12", then "1", then the year digits.
        Analytics.getAnalytics().trackCalendarView(date.id.toString(), date.name?: "", "" + calendar.get(Calendar.DAY_OF_MONTH) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.YEAR))

        val fragment = CalendarDayFragment.forDate(date, arguments?.getString("filter"), arguments?.getString("mode"))
        // replace keeps a single day fragment in the container. commitAllowingStateLoss lets this
        // run even after state is saved, though such a change may not survive a restore.
        childFragmentManager.beginTransaction().replace(R.id.lineup_container, fragment)
            .commitAllowingStateLoss()
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Assumes every adapter item is an EditionDateEntry; any other item type throws here.
        val entry = parent.getItemAtPosition(position) as EditionDateEntry
        val date = entry.date

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.startMillis

        Analytics.getAnalytics().trackCalendarPickDay(entry.date.id.toString(), entry.date.name?: "", "" + calendar.get(Calendar.DAY_OF_MONTH) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.YEAR))

        // open also tracks a calendar view, so each selection logs a pick event followed by a view
        // event.
        open(date)
    }

    /**
     * No selection leaves the current day's content in place.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    companion object {
        /**
         * Key that showTutorialIfNecessary uses for this screen's tutorial.
         */
        private const val TUTORIAL_CALENDAR = "TUTORIAL_CALENDAR"

        /**
         * Read with getInt, so a caller must store the day id as an Int under this key.
         */
        const val KEY_DAY_ID = "args.day_id"
    }
}
