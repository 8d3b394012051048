/*
 * Inflates its layout once and drives the pages itself. showTutorialIfNecessary stores the pages
 * and shows the first, and next steps through showPage. Close, or stepping past the last page,
 * ends in hideTutorial, which records the key in shared preferences so later calls with that key
 * return early.
 */
package com.briterio.tutorial.view

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.briterio.base.R

/**
 * A screen's tutorial: pages of title and body shown once per key, stepped with next and closed
 * with close.
 */
class TutorialView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var key: String? = null
    private var pages: Array<out Pair<CharSequence, CharSequence>> = emptyArray()
    private var page = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.tutorial_view, this, true)
        findViewById<Button>(R.id.tutorial_next).setOnClickListener { showPage(page + 1) }
        findViewById<Button>(R.id.tutorial_close).setOnClickListener { hideTutorial(null) }
        // A clickable frame consumes touches, so taps do not reach the views beneath the overlay.
        isClickable = true
    }

    /** Shows the pages unless the tutorial of this key was closed before. */
    fun showTutorialIfNecessary(key: String, vararg pages: Pair<CharSequence, CharSequence>) {
        if (preferences().getBoolean(key, false) || pages.isEmpty()) return
        this.key = key
        this.pages = pages
        showPage(0)
        visibility = View.VISIBLE
    }

    /** Hides the tutorial for good, then calls onHidden. */
    fun hideTutorial(onHidden: (() -> Unit)?) {
        visibility = View.GONE
        // Nothing is recorded if no tutorial was ever started, since key is still null.
        key?.let { preferences().edit().putBoolean(it, true).apply() }
        onHidden?.invoke()
    }

    private fun showPage(index: Int) {
        if (index >= pages.size) return hideTutorial(null)
        page = index
        findViewById<TextView>(R.id.tutorial_title).text = pages[index].first
        findViewById<TextView>(R.id.tutorial_body).text = pages[index].second
        findViewById<IndicatorView>(R.id.tutorial_indicator).apply { init(pages.size, index); invalidate() }
        // On the last page next is hidden, leaving close as the way out.
        findViewById<Button>(R.id.tutorial_next).visibility = if (index < pages.size - 1) View.VISIBLE else View.GONE
    }

    /**
     * One private preferences file holds a boolean flag per tutorial key.
     */
    private fun preferences() = context.getSharedPreferences("TutorialView", Context.MODE_PRIVATE)
}
