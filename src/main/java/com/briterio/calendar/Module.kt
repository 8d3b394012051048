/*
 * Routes calendar deep links to a CalendarFragment whose arguments carry the day id and the query
 * options. Other hosts go to the interface's default open.
 */
package com.briterio.calendar

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.lineup.presentation.CalendarFragment

/** Opens "calendar[/<dayId>][?nav_title=&filter=&mode=]" as the day-by-day calendar. */
class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if (uri.host != "calendar") return super.open(context, uri, options)
        return CalendarFragment().apply {
            arguments = Bundle().apply {
                val dayId = uri.path?.removePrefix("/")
                // Only a path made of digits becomes the day. "calendar/12" gives 12, while
                // "calendar/fri" or a bare "calendar" puts no day.
                if (dayId != null && dayId.isNotEmpty() && TextUtils.isDigitsOnly(dayId)) {
                    putInt(CalendarFragment.KEY_DAY_ID, dayId.toInt())
                }
                // Absent query parameters are stored as null values.
                putString("nav_title", uri.getQueryParameter("nav_title"))
                putString("filter", uri.getQueryParameter("filter"))
                putString("mode", uri.getQueryParameter("mode"))
            }
        }
    }
}
