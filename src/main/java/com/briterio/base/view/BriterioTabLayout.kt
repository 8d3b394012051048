package com.briterio.base.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/** The app's tab strip. */
class BriterioTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs)
