/*
 * Draws a "now" marker over a schedule list: a vertical line at the current time, a boxed label,
 * and an arrow bitmap when the marker is near or beyond either edge. Paints, sizes and bitmaps are
 * prepared once in init from styles and dp values. On each frame onDrawOver turns the current
 * time, window start and scroll into an x position. onDrawLine then draws inside a save/restore
 * pair, so its canvas translations do not carry over to other drawing.
 */
package com.briterio.schedule.view.scheduleview.horizontal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Orientation
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.application.util.TypefaceUtils
import co.novemberfive.android.application.util.getBitmap
import com.briterio.base.util.StyleUtil
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.schedule.R
import com.briterio.schedule.util.ScheduleScale
import com.briterio.schedule.view.scheduleview.IScheduleLayoutManager

internal class HorizontalNowLineDecoration(
    @Orientation private val mOrientation: Int,
    private val context: Context,
    private val editionDate: EditionDate?,
    private val windowStartMillis: Long
) : RecyclerView.ItemDecoration() {

    private lateinit var mNowLabelBounds: Rect
    private var mNowArrowSize: Float = 0f
    private var mNowArrowMargin: Float = 0f
    private var mNowBlockHalfWidth: Int = 0
    private lateinit var mNowLabelPaint: Paint
    private lateinit var mLinePaint: Paint
    private lateinit var mArrowLeftBitmap: Bitmap
    private lateinit var mArrowRightBitmap: Bitmap

    init {

        mNowLabelBounds = Rect()

        mNowArrowSize = ScreenUtils.dp2px(context, 10f)
        mNowArrowMargin = ScreenUtils.dp2px(context, 4f)
        mNowBlockHalfWidth = (mNowArrowSize / 2).toInt()

        mNowLabelPaint = Paint()
        mNowLabelPaint.textAlign = Paint.Align.CENTER
        mNowLabelPaint.color = StyleUtil.getColorFromStyle(context, R.style.horizontal_schedule_now_title, android.R.attr.textColor, Color.BLACK)
        mNowLabelPaint.textSize = StyleUtil.getDimenFromStyle(context, R.style.horizontal_schedule_now_title, android.R.attr.textSize, 16)
        val nowLabelTypeface = StyleUtil.getStringFromStyle(context, R.style.horizontal_schedule_now_title, com.briterio.base.R.attr.typeface)
        if (!TextUtils.isEmpty(nowLabelTypeface)) {
            mNowLabelPaint.typeface = TypefaceUtils.load(context, nowLabelTypeface!!)
        }

        mLinePaint = Paint()
        mLinePaint.isAntiAlias = true
        mLinePaint.strokeWidth = ScreenUtils.dp2px(context, 2f)
        mLinePaint.style = Paint.Style.FILL
        mLinePaint.color = StyleUtil.getColorFromStyle(context, R.style.horizontal_schedule_now_container, android.R.attr.background, Color.TRANSPARENT)

        mArrowLeftBitmap = context.resources.getBitmap(R.drawable.ico_schedule_now_arrow_left)
        mArrowRightBitmap = context.resources.getBitmap(R.drawable.ico_schedule_now_arrow_right)

    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Elapsed milliseconds since the window start; below it is divided by 3,600,000 to get
        // hours and multiplied by the hour width, so 90 minutes with a 200px hour width gives 1.5
        // * 200 = 300px.
        val dataWindowMillis = System.currentTimeMillis() - windowStartMillis
        // Adding the scroll offset turns a window-relative x into an on-screen x; the layout
        // manager's scrollX goes negative as content moves left.
        val scrollOffset: Int =
            if (mOrientation == RecyclerView.HORIZONTAL)
                (parent.layoutManager as? IScheduleLayoutManager)?.scrollX ?: 0
            else
                parent.layoutManager?.computeVerticalScrollOffset(state) ?: 0

        onDrawLine(
            c,
            parent,
            state,
            scrollOffset + (dataWindowMillis / 3600000F) * ScheduleScale.getHourWidth(
                parent.context,
                editionDate
            ).toInt()
        )
    }

    fun onDrawLine(c: Canvas, parent: RecyclerView, state: RecyclerView.State?, position: Float) {

        val height = c.height

        c.save()
        // Moves the origin to the marker's x and to 96dp plus half the arrow size down; all later
        // drawing is relative to this point, with the label baseline at y 0.
        c.translate(
            position,
            ScreenUtils.dp2px(parent.context, 96f).toInt().toFloat() + mNowArrowSize / 2f
        )

        // The line is skipped when the marker is at or left of the stroke width, so no sliver is
        // drawn at the left edge.
        if (position > mLinePaint.strokeWidth) {
            c.drawLine(0f, 0f, 0f, height.toFloat(), mLinePaint)
        }

        // Near or past the right edge the marker is pinned. With width 1000, arrow 30 and margin
        // 12 the threshold is 922, and a position of 1200 is shifted by 1000 - 42 - 1200 = -242 to
        // x 958. The right arrow is drawn above the baseline, and the label then moves three
        // margins left to stay on screen.
        if (c.width - (mNowArrowSize + mNowArrowMargin * 4) < position) {
            c.translate(c.width - (mNowArrowSize + mNowArrowMargin) - position, 0f)
            c.drawBitmap(
                mArrowRightBitmap,
                mNowArrowMargin,
                -mArrowRightBitmap.height.toFloat(),
                null
            )
            c.translate(-mNowArrowMargin * 3, 0f)
        } else if (position < mNowArrowMargin * 4 + mNowArrowSize) {
            c.translate(mNowArrowSize + mNowArrowMargin - position, 0f)
            c.drawBitmap(
                mArrowLeftBitmap,
                -mArrowLeftBitmap.width.toFloat() - mNowArrowMargin,
                -mArrowLeftBitmap.height.toFloat(),
                null
            )
            c.translate(mNowArrowMargin * 3, 0f)
        }

        val label = context.getString(R.string.news_minischedule_tag_now).toUpperCase()

        // The label is measured on every draw into the shared Rect. Its background box extends 4dp
        // past the text on each side, and because the baseline is at 0 the box top also subtracts
        // the text height.
        mNowLabelPaint.getTextBounds(label, 0, label.length, mNowLabelBounds)
        val margin = ScreenUtils.dp2px(context, 4f)
        val top = -margin
        val bottom = margin
        val left = -mNowLabelBounds.width() / 2 - margin
        val right = mNowLabelBounds.width() / 2 + margin
        c.drawRect(left, top - mNowLabelBounds.height(), right, bottom, mLinePaint)
        c.drawText(label, 0f, 0f, mNowLabelPaint)

        // Undoes both translations so later decorations draw from the original origin.
        c.restore()
    }

}
