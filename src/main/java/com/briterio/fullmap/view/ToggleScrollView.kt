/*
 * A scroll view whose scrolling can be turned off while it still sees every touch. Each event goes
 * to a gesture detector first, which reports flings that are more vertical than horizontal to the
 * swipe listeners. With scrolling off, the view neither intercepts its children's touches nor
 * moves on its own.
 */
package com.briterio.fullmap.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ScrollView
import kotlin.math.abs

/**
 * A scroll view whose scrolling can be switched off, and that reports vertical swipes: up always,
 * down when it is scrolled to the top.
 */
class ToggleScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {
    private var scrollingEnabled = true
    private var onSwipeDown: (() -> Unit)? = null
    private var onSwipeUp: (() -> Unit)? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A missing start event counts as no movement, so dy is 0 and neither listener runs.
            val dy = e2.y - (e1?.y ?: e2.y)
            // A fling that moves farther sideways than vertically, for example dx 120 and dy 80,
            // is ignored.
            if (abs(dy) < abs(e2.x - (e1?.x ?: e2.x))) return false
            // Down counts only at the very top (scrollY 0), so pulling down mid-content just
            // scrolls; up counts at any position.
            if (dy > 0 && scrollY == 0) onSwipeDown?.invoke()
            else if (dy < 0) onSwipeUp?.invoke()
            return false
        }
    })

    fun setScrollingEnabled(enabled: Boolean) {
        scrollingEnabled = enabled
    }

    fun setOnSwipeDown(listener: () -> Unit) {
        onSwipeDown = listener
    }

    fun setOnSwipeUp(listener: () -> Unit) {
        onSwipeUp = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        // While scrolling is off, children always keep the gesture.
        return scrollingEnabled && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        // Returning true while off keeps the rest of the touch stream coming, so swipes are still
        // detected without any scrolling.
        return if (scrollingEnabled) super.onTouchEvent(ev) else true
    }
}
