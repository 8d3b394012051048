package com.briterio.settings

import android.view.View

/** One view of the settings screen, placed in its section by order. */
data class SettingsItem(val order: Int, val section: String, val view: View)
