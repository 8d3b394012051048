package com.briterio.base.analytics

import android.util.Log

/**
 * Stand-in for the analytics service, which is not rebuilt here: every event goes to logcat.
 */
class Analytics private constructor() : BriterioAnalytics {

    override fun track(event: String, vararg parameters: Any?) {
        // Parameters follow in brackets, e.g. "poi_selected (Bar, 7)"; with none the line is
        // "settings_view ()".
        Log.d("Analytics", event + parameters.joinToString(", ", " (", ")"))
    }

    companion object {
        /**
         * One shared instance; the private constructor keeps others from being made.
         */
        private val analytics = Analytics()

        @JvmStatic
        fun getAnalytics(): Analytics = analytics
    }
}
