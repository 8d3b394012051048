/*
 * Draws count dots in a centred row, using the active drawable for index selected and the inactive
 * one for the rest. init only stores the numbers, so a caller must invalidate afterwards; swapping
 * drawables redraws by itself.
 */
package com.briterio.tutorial.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.briterio.base.R

/**
 * A row of page dots, the selected one drawn with the active drawable.
 */
class IndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var count = 0
    private var selected = 0
    private var active: Drawable? = ContextCompat.getDrawable(context, R.drawable.ico_carousel_stepper_active)
    private var inactive: Drawable? = ContextCompat.getDrawable(context, R.drawable.ico_carousel_stepper_inactive)

    fun init(count: Int, selected: Int) {
        this.count = count
        this.selected = selected
    }

    fun updatePageIndicatorDrawables(@DrawableRes active: Int, @DrawableRes inactive: Int) {
        this.active = ContextCompat.getDrawable(context, active)
        this.inactive = ContextCompat.getDrawable(context, inactive)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each dot is a square of at most 8 dp and no taller than the view, spaced by its own
        // width. With 3 dots at density 2, the row is 3·16+2·16 = 80 px, so a 200 px view starts
        // at x = 60.
        val size = height.coerceAtMost(resources.displayMetrics.density.times(8).toInt())
        val gap = size
        var x = (width - (count * size + (count - 1) * gap)) / 2
        val top = (height - size) / 2
        for (i in 0 until count) {
            (if (i == selected) active else inactive)?.apply {
                setBounds(x, top, x + size, top + size)
                draw(canvas)
            }
            x += size + gap
        }
    }
}
