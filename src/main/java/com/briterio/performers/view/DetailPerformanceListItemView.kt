/*
 * Fills one row of a performance list with the stage name, the performance name and a date line
 * built from the edition and the performance's times. It also sets up a bookmark button and, when
 * the stage has a published point of interest, a button that opens it on the map. bind reads
 * everything from the bound Performance, plus the edition date from EditionDataProvider.
 */
package com.briterio.performers.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import co.novemberfive.android.collections.bindable.view.IBindableView
import co.novemberfive.android.orm.type.ISO8601Date
import co.novemberfive.android.ui.util.onClick

import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.performers.R
import com.briterio.performers.model.database.entity.Performance

import java.text.SimpleDateFormat

class DetailPerformanceListItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), IBindableView<Performance> {
    /**
     * Built on first use from the view's context and reused by later bind calls.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        createDateFormat(context)
    }

    override fun bind(model: Performance) {
        val artist = model.artist?.get()

        val edition = DataProviders.from(context).get(EditionDataProvider::class.java).findEditionDate(model.edition_day_id)
        var stageName = if (model.stage?.get() != null) model.stage!!.get().name else null
        // The stage button is shown or hidden on every path, so a later bind never keeps the
        // previous model's visibility.
        if (model.stage?.get() != null) {
            val poi = model.stage!!.get().poi?.get()
            if (poi?.published == true) {
                findViewById<FrameLayout>(R.id.btnOpenStage).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.btnOpenStage).onClick {
                    val app = CoreApp.from(context)
                    val uriBuilder = app.uriBuilder
                    // Opens the point of interest through the app's URI builder with path
                    // dynamicmap/poi/ followed by the poi id.
                    val uri = uriBuilder.setPath("dynamicmap/poi/${poi.id}").build()

                    app.open(context, uri)
                }
            } else {
                findViewById<FrameLayout>(R.id.btnOpenStage).visibility = View.GONE
            }
        } else {
            findViewById<FrameLayout>(R.id.btnOpenStage).visibility = View.GONE
        }

        // Times are shown only when start and end differ and the edition is known, since the time
        // zone comes from the edition.
        val startEndTime = if (!TextUtils.equals(model.start_time, model.end_time) && edition != null) model.getFormattedTimingInfo(context, edition.time_zone) else null
        val date = if (edition != null)
        {
            val referenceIso = if (!model.start_time.isNullOrEmpty()){
                // use the performance's own start when it has a distinct start and end time, otherwise the edition start date
                if (!model.end_time.isNullOrEmpty() && model.start_time != model.end_time) model.start_time else edition.start_date
            } else edition.start_date

            try {
                // A null or unparseable reference date throws here and falls back to showing the
                // edition name instead of a date.
                val calendar = ISO8601Date.toCalendar(referenceIso!!)
                dateFormat.format(calendar.time)
            } catch (e: Exception) {
                e.printStackTrace()
                edition.name
            }
        }
        else null

        // The favourite button is optional in the layout and is configured only when the inflated
        // layout contains it.
        if (findViewById<BookmarkPerformanceButton>(R.id.favoriteButton) != null) {
            findViewById<BookmarkPerformanceButton>(R.id.favoriteButton).setTrackingInfo(artist?.name)
            findViewById<BookmarkPerformanceButton>(R.id.favoriteButton).type = BookmarkPerformanceButton.Type.List
            findViewById<BookmarkPerformanceButton>(R.id.favoriteButton).bind(model)
        }
        findViewById<TextView>(R.id.txtStage).text = stageName
        findViewById<TextView>(R.id.txtName).text = model.name?.trim()
        findViewById<TextView>(R.id.txtName).visibility = if (model.name.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Joining and then trimming avoids stray spaces: with date 'X' and no times the text is 'X
        // ', trimmed to 'X'; the row hides it when both parts are empty.
        findViewById<TextView>(R.id.txtDate).text = "${date ?: ""} ${startEndTime ?: ""}".trim()
        findViewById<TextView>(R.id.txtDate).visibility = if (date.isNullOrEmpty() && startEndTime.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
