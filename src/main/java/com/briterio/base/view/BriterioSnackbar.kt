/*
 * Shows a long no-internet snackbar, placed in the hierarchy of the given view.
 */
package com.briterio.base.view

import android.view.View
import com.briterio.base.R
import com.google.android.material.snackbar.Snackbar

/**
 * The app's snackbars.
 */
object BriterioSnackbar {
    @JvmStatic
    fun showInternetSnackBar(view: View) {
        Snackbar.make(view, R.string.snackbar_no_internet, Snackbar.LENGTH_LONG).show()
    }
}
