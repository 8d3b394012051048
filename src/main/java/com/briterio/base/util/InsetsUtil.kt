package com.briterio.base.util

import androidx.core.view.WindowInsetsCompat

/** The bottom inset fragments keep clear: the navigation bar plus the app's bottom bars. */
fun WindowInsetsCompat.getNavBottomCompat(): Int = getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
