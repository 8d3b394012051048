/*
 * Routes uris whose host is schedule to a new ScheduleFragment, passing the path and query values
 * as fragment arguments. Any other host falls through to the default open of IModule.
 */
package com.briterio.schedule

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.schedule.presentation.ScheduleFragment

/** Opens "schedule[/<dayId>][?horizontal=true&nav_title=&filter=&mode=]" as the timetable. */
class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if (uri.host != "schedule") return super.open(context, uri, options)
        return ScheduleFragment().apply {
            arguments = Bundle().apply {
                val dayId = uri.path?.removePrefix("/")
                // Only an all-digit path becomes KEY_DAY_ID: "schedule/12" stores 12, while a bare
                // "schedule" or "schedule/today" stores nothing. A digit string too large for Int
                // throws NumberFormatException from toInt.
                if (dayId != null && dayId.isNotEmpty() && TextUtils.isDigitsOnly(dayId)) {
                    putInt(ScheduleFragment.KEY_DAY_ID, dayId.toInt())
                }
                // A missing value counts as false. Otherwise, "false" and "0" (any case) read as
                // false and every other value reads as true.
                putBoolean(ScheduleFragment.KEY_IS_HORIZONTAL, uri.getBooleanQueryParameter("horizontal", false))
                // Parameters that are absent are stored as null strings.
                putString("nav_title", uri.getQueryParameter("nav_title"))
                putString("filter", uri.getQueryParameter("filter"))
                putString("mode", uri.getQueryParameter("mode"))
            }
        }
    }
}
