package com.briterio.tutorial.view

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A screen's tutorial: its pages (title, body) once, the first time; a tap turns the page, the
 * last one closes it for good.
 */
class TutorialView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val text = TextView(context).also { addView(it) }
    private var key: String? = null

    fun showTutorialIfNecessary(key: String, vararg pages: Pair<CharSequence, CharSequence>) {
        val preferences = context.getSharedPreferences("Tutorials", Context.MODE_PRIVATE)
        if (pages.isEmpty() || preferences.getBoolean(key, false)) {
            visibility = GONE
            return
        }
        this.key = key
        var page = 0
        fun show() {
            text.text = "${pages[page].first}\n${pages[page].second}"
        }
        show()
        visibility = VISIBLE
        setOnClickListener {
            if (++page < pages.size) show() else {
                preferences.edit().putBoolean(key, true).apply()
                visibility = GONE
            }
        }
    }

    /** Closes the shown tutorial for good, then calls onHidden. */
    fun hideTutorial(onHidden: (() -> Unit)?) {
        if (visibility == VISIBLE) key?.let {
            context.getSharedPreferences("Tutorials", Context.MODE_PRIVATE).edit().putBoolean(it, true).apply()
        }
        visibility = GONE
        onHidden?.invoke()
    }
}
