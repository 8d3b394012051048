/*
 * Hosts the lineup screen: a day selector picks an edition day, and each pick loads a
 * LineupDayFragment for that day into the lineup container. onViewCreated sets the title, shows
 * the tutorial if needed, preselects a day passed in the arguments and applies window insets.
 * Picking a day calls onItemSelected, which tracks the pick and calls open. open keeps a soft
 * reference to the day fragment it shows, so the next day can reuse that fragment's current stage
 * while it is still reachable.
 */
package com.briterio.lineup.presentation

import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.updatePadding

import co.novemberfive.android.ui.util.setMargin
import co.novemberfive.android.ui.widget.NoveTextView

import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.view.CoreFragment
import com.briterio.base.view.DaySelectorView
import com.briterio.base.view.EditionDateEntry
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.lineup.R
import com.briterio.tutorial.view.TutorialView

import dev.chrisbanes.insetter.Insetter

import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.Calendar

class LineupFragment : CoreFragment(R.layout.lineup_fragment_lineup), AdapterView.OnItemSelectedListener, Toolbar.OnMenuItemClickListener {

	/**
	 * Softly held, so it may be null after collection, and open then builds the next day without a
	 * stage id.
	 */
	private var currentFragment: SoftReference<LineupDayFragment>? = null

	/**
	 * Built again on each access as four title and body pairs, then spread as varargs into
	 * showTutorialIfNecessary.
	 */
	private val tutorialLineupPages: Array<Pair<CharSequence, CharSequence>>
		get() {
			val pages = ArrayList<Pair<CharSequence, CharSequence>>()
			pages.add(Pair.create(getString(R.string.lineup_tutorial_title_1), getString(R.string.lineup_tutorial_body_1)))
			pages.add(Pair.create(getString(R.string.lineup_tutorial_title_2), getString(R.string.lineup_tutorial_body_2)))
			pages.add(Pair.create(getString(R.string.lineup_tutorial_title_3), getString(R.string.lineup_tutorial_body_3)))
			pages.add(Pair.create(getString(R.string.lineup_tutorial_title_4), getString(R.string.lineup_tutorial_body_4)))

			return pages.toTypedArray()
		}


	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<NoveTextView?>(R.id.txt_toolbar_title)?.apply {
			text = arguments?.getString("nav_title") ?: getString(R.string.lineup_title)
		}

		requireView().findViewById<TutorialView>(R.id.tutorialView).showTutorialIfNecessary(TUTORIAL_LINEUP, *this.tutorialLineupPages)
		// Visibility is checked after showTutorialIfNecessary, so the view is tracked only when
		// the tutorial was actually shown.
		if (requireView().findViewById<TutorialView>(R.id.tutorialView).visibility == View.VISIBLE) {
			Analytics.getAnalytics().trackTutorialView(BriterioAnalytics.TutorialViewScreenName.LINEUP)
		}

		requireView().findViewById<DaySelectorView>(R.id.dayselector).setOnItemSelectedListener(this)

		var selected = -1

		// Null when there are no arguments; -1 when no day was passed.
		val forcedDay: Int? = arguments?.getInt(KEY_DAY_ID, -1)

		// A null forcedDay still enters the loop but never matches, so only a passed day id other
		// than -1 can preselect an entry.
		if (forcedDay == null || forcedDay != -1) {
			var i = 0
			for (item in requireView().findViewById<DaySelectorView>(R.id.dayselector).entries) {
				val id = item.date.id

				if (forcedDay != null && id == forcedDay) {
					selected = i
					break
				}

				++i
			}

			if (selected >= 0) {
				requireView().findViewById<DaySelectorView>(R.id.dayselector).setSelection(selected)
			}
		}

		// Pads the toolbar below the status bar and lifts the tutorial above the bottom inset;
		// requestApplyInsets below triggers this first pass.
		Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->
			requireView().findViewById<Toolbar>(R.id.toolbar).let {
				it.updatePadding(top = insets.systemWindowInsetTop)
			}
			requireView().findViewById<TutorialView>(R.id.tutorialView).let {
				it.setMargin(bottom = insets.systemWindowInsetBottom)
			}
		}
		view.requestApplyInsets()

		activity?.menuInflater?.inflate(R.menu.search_menu, requireView().findViewById<Toolbar>(R.id.toolbar).menu)
		requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)

	}

	override fun onDestroyView() {
         // The listener is cleared before super, while the view still exists.
         requireView().findViewById<DaySelectorView>(R.id.dayselector)?.setOnItemSelectedListener(null)
		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()
		CoreApp.from(context!!).announceMenuitemChange("com.briterio.lineup")
	}

	private fun open(date: EditionDate) {
		val c = Calendar.getInstance()
		c.timeInMillis = date.startMillis
		// The date label joins day, one-based month and year with no separators, so day 5 in month
		// index 2 gives "53" followed by the year.
		Analytics.getAnalytics().trackLineupView(date.id.toString(), date.name ?: "", "" + c.get(Calendar.DAY_OF_MONTH) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR))

		val filter = arguments?.getString("filter")
		val mode = arguments?.getString("mode")

		// If the previous day fragment is still reachable, its current stage id carries over to
		// the new day.
		val fragment: LineupDayFragment = currentFragment?.get()?.let { current ->
			LineupDayFragment.forDate(date, current.currentStageId, filter, mode)
		} ?: LineupDayFragment.forDate(date, filter, mode)

		currentFragment = SoftReference(fragment)

		// replace drops the previous day fragment from the container, so only one day is shown at
		// a time.
		childFragmentManager.beginTransaction()
			.replace(R.id.lineup_container, fragment)
			.commit()
	}


	override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
		// The cast assumes the selector adapter only holds EditionDateEntry items.
		val entry = parent.getItemAtPosition(position) as EditionDateEntry
		val date = entry.date

		val c = Calendar.getInstance()
		c.timeInMillis = date.startMillis
		Analytics.getAnalytics().trackLineupPickDay(date.id.toString(), date.name ?: "", "" + c.get(Calendar.DAY_OF_MONTH) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.YEAR))

		open(date)
	}

	override fun onNothingSelected(adapterView: AdapterView<*>) {

	}

	companion object {
		private val TUTORIAL_LINEUP = "TUTORIAL_LINEUP"

		val KEY_DAY_ID = "args.day_id"
	}
}
