/*
 * One day's lineup. forDate packs the day id, filter and mode into the arguments. onViewCreated
 * then asks the artist provider whether the day has a lineup before building a
 * PerformanceLineupView on the lineup's collection. The view is kept so that onDestroyView can
 * close that collection.
 */
package com.briterio.calendar.presentation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.calendar.R
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.lineup.view.PerformanceLineupView
import com.briterio.performers.model.provider.ArtistDataProvider

/** One day of the calendar: the day's performances across all stages, or the empty state. */
class CalendarDayFragment : CoreFragment(R.layout.calendar_fragment_day) {
    private var lineupView: PerformanceLineupView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are required, and a missing day id reads as 0.
        val dayId = requireArguments().getInt(KEY_DAY_ID)
        val filter = arguments?.getString("filter")
        val mode = arguments?.getString("mode")
        val artists = DataProviders.from(this).get(ArtistDataProvider::class.java)

        // Checking first shows the empty state and opens no collection when there is nothing to
        // list.
        val hasLineup = artists.hasLineup(dayId, filter, mode)
        view.findViewById<View>(R.id.empty_container).isVisible = !hasLineup
        if (hasLineup) {
            lineupView = PerformanceLineupView(view.context).also {
                it.setCollection(artists.getLineup(dayId, filter, mode), true)
                view.findViewById<FrameLayout>(R.id.calendar_day_container).addView(it)
            }
        }
    }

    override fun onDestroyView() {
        // The collection closes with the view, because the fragment can outlive its view on the
        // back stack and each onViewCreated opens a new collection.
        lineupView?.collection?.close()
        lineupView = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_DAY_ID = "args.day_id"

        @JvmStatic
        fun forDate(date: EditionDate, filter: String?, mode: String?) = CalendarDayFragment().apply {
            // A null filter or mode is stored as null and read back as null.
            arguments = bundleOf(KEY_DAY_ID to date.id, "filter" to filter, "mode" to mode)
        }
    }
}
