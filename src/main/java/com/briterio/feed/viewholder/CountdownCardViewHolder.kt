/*
 * A feed card holder shows a title, an optional background image and a live countdown to the
 * card's end date, split into days, hours, minutes and seconds. onBind fills in the static
 * content. start parses the end date and runs a one-second timer that calls tick, and stop cancels
 * that timer and detaches it. The timer reaches the holder through a nullable reference that clear
 * drops, so a stopped or finished timer no longer touches views. The last shown value of each unit
 * is cached, so tick rewrites only the fields that changed.
 */
package com.briterio.feed.viewholder

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.orm.type.ISO8601Date
import co.novemberfive.android.ui.util.afterLayout
import co.novemberfive.android.ui.util.setHeight
import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.R
import com.squareup.picasso.Picasso
import kotlin.math.max

class CountdownCardViewHolder(itemView: View) : CardViewHolder(itemView), View.OnClickListener {
    private val imgBg: ImageView = itemView.findViewById(R.id.img_bg)
    private val foregroundBorder: View = itemView.findViewById(R.id.foregroundBorder)
    private val container = itemView.findViewById<ViewGroup>(R.id.container)!!
    private val txtTitle: TextView = itemView.findViewById(R.id.txt_title)

    private val labelDays: TextView = itemView.findViewById(R.id.label_days)
    private val labelHours: TextView = itemView.findViewById(R.id.label_hours)
    private val labelMinutes: TextView = itemView.findViewById(R.id.label_minutes)
    private val labelSeconds: TextView = itemView.findViewById(R.id.label_seconds)
    private val valueDays: TextView = itemView.findViewById(R.id.value_days)
    private val valueHours: TextView = itemView.findViewById(R.id.value_hours)
    private val valueMinutes: TextView = itemView.findViewById(R.id.value_minutes)
    private val valueSeconds: TextView = itemView.findViewById(R.id.value_seconds)

    /**
     * Replaced on every start and set to null by stop.
     */
    private var mCountDownTimer: BriterioCountDownTimer? = null
    /**
     * Epoch millis of the card's end date; 0 if the card has none or parsing in start() fails.
     */
    var countdownTime: Long = 0

    /**
     * These hold the last values drawn. After start they are -1, which means nothing has been
     * drawn yet.
     */
    private var mDays = 0
    private var mHours = 0
    private var mMinutes = 0
    private var mSeconds = 0

    init {
        // After layout, the background and its border take the container's height, so they cover
        // the card at whatever height its content gives it.
        container.afterLayout {
            imgBg.setHeight(container.height)
            foregroundBorder.setHeight(container.height)
        }
    }

    override fun onBind(card: Card) {
        txtTitle.setText(card.title)
        // A null or empty title hides the view instead of leaving a blank line.
        txtTitle.visibility = if (card.title?.isNotEmpty() == true) View.VISIBLE else View.GONE

        // Requests an image width equal to the screen width; no image is loaded when the card has
        // no background image. A recycled holder first drops the previous image and its pending load.
        Picasso.get().cancelRequest(imgBg)
        imgBg.setImageDrawable(null)
        card.card_background_image?.getUrl(ScreenUtils.getWidthPx(container.context))?.let {
            Picasso.get().load(it).fit().centerCrop().into(imgBg)
        }

        container.setOnClickListener(this)
    }

    /**
     * clear cancels the timer and also drops its holder reference, so a tick already queued cannot
     * update this holder.
     */
    override fun stop() {
        mCountDownTimer?.clear()
        mCountDownTimer = null
    }

    override fun start() {
        try {
            // Both card and end_date are forced non-null; any resulting exception is caught with
            // the rest and leaves no end time.
            countdownTime = ISO8601Date.ISO8601.toCalendar(card!!.end_date!!).timeInMillis
        } catch (e: Exception) {
            countdownTime = 0
        }

        // The old timer is cancelled before a new one replaces it; otherwise both would keep
        // calling tick.
        mCountDownTimer?.cancel()

        // tick never produces a negative value, so -1 makes each of the four fields differ on the
        // first call and all of them get redrawn.
        mSeconds = -1
        mMinutes = -1
        mHours = -1
        mDays = -1

        // When countdownTime is 0, the duration is negative, so CountDownTimer calls onFinish
        // right away and the display stays at zero.
        mCountDownTimer = BriterioCountDownTimer(this, countdownTime - System.currentTimeMillis(), 1000)
        // Every field shows 0 right away, before the timer's first onTick replaces it with the
        // real remaining time.
        tick(0)
        mCountDownTimer!!.start()
    }

    /**
     * Negative input is clamped to 0. For example, 93,784,000 ms gives 93,784 s, shown as 1 day, 2
     * hours, 3 minutes and 4 seconds.
     */
    fun tick(millisUntilFinished: Long) {
        val totalSeconds = max(0, (millisUntilFinished / 1000).toInt())

        val context = itemView.context

        var remain: Int
        val days: Int

        val hours: Int
        val minutes: Int
        val seconds: Int

        // split the remaining time into days, hours, minutes and seconds
        seconds = totalSeconds % 60
        remain = totalSeconds - seconds
        minutes = remain / 60 % 60
        remain -= minutes * 60
        hours = remain / 60 / 60 % 24
        remain -= hours * 24
        days = remain / 60 / 60 / 24

        // The singular, zero or plural label is chosen from the value, and a field is only
        // rewritten when it differs from the cached one.
        if (seconds != mSeconds) {
            valueSeconds.text = seconds.toString()
            labelSeconds.text = when (seconds) {
                0 -> context.getString(R.string.news_card_countdown_seconds_zero)
                1 -> context.getString(R.string.news_card_countdown_seconds_one)
                else -> context.getString(R.string.news_card_countdown_seconds_other)
            }
            mSeconds = seconds
        }

        if (minutes != mMinutes) {
            valueMinutes.text = minutes.toString()
            labelMinutes.text = when (minutes) {
                0 -> context.getString(R.string.news_card_countdown_minutes_zero)
                1 -> context.getString(R.string.news_card_countdown_minutes_one)
                else -> context.getString(R.string.news_card_countdown_minutes_other)
            }
            mMinutes = minutes
        }

        if (hours != mHours) {
            valueHours.text = hours.toString()
            labelHours.text = when (hours) {
                0 -> context.getString(R.string.news_card_countdown_hours_zero)
                1 -> context.getString(R.string.news_card_countdown_hours_one)
                else -> context.getString(R.string.news_card_countdown_hours_other)
            }
            mHours = hours
        }

        if (days != mDays) {
            valueDays.text = days.toString()
            labelDays.text = when (days) {
                0 -> context.getString(R.string.news_card_countdown_days_zero)
                1 -> context.getString(R.string.news_card_countdown_days_one)
                else -> context.getString(R.string.news_card_countdown_days_other)
            }
            mDays = days
        }
    }

    override fun onClick(v: View) {
        trackOnClick()

        // With no card set, a click only records the tracking and opens nothing.
        card?.let { openUri(v.context, it) }
    }

    /**
     * It is nested rather than inner and holds the holder in a nullable var, so clear can cut the
     * link to the views.
     */
    class BriterioCountDownTimer(private var mHolder: CountdownCardViewHolder?, millisInFuture: Long, countDownInterval: Long)
        : CountDownTimer(millisInFuture, countDownInterval) {
        fun clear() {
            cancel()
            mHolder = null
        }

        override fun onTick(millisUntilFinished: Long) {
            // After clear, mHolder is null, so any late tick is dropped.
            mHolder?.tick(millisUntilFinished)
        }

        override fun onFinish() {
            // Finishing runs the same cleanup as stop, so the timer drops its holder reference
            // when time runs out.
            clear()
        }
    }

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): CountdownCardViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.feed_card_countdown, parent, false)
            return CountdownCardViewHolder(v)
        }
    }
}
