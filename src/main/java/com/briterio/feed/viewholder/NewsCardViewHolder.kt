/*
 * Binds a news card: a title, a body cut to a line budget, a localized start date, a picture and a
 * read-more button shown only when the card has a link. The constructor finds the views, sends
 * container taps to onClick and button taps to openUri with an extra true argument, and
 * re-ellipsizes the body after layout. onBind stores the card in mCard, which both click paths and
 * that layout callback read, then fills every view. handleEllipsize runs at once when the body
 * view has a width, and otherwise posts its work to run later.
 */
package com.briterio.feed.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.orm.type.ISO8601Date
import co.novemberfive.android.ui.util.afterLayout
import co.novemberfive.android.ui.widget.NoveImageView
import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.R
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

class NewsCardViewHolder(itemView: View) : CardViewHolder(itemView), View.OnClickListener {

    // Fields
    //--------------------------------------------------------------------------------------------------
    lateinit var container: ViewGroup

    lateinit var imgImage: NoveImageView
    lateinit var txtBody: TextView
    lateinit var txtTitle: TextView
    lateinit var txtDate: TextView
    lateinit var btnReadMore: TextView
    lateinit var readMoreSeparator: View
    /**
     * Built lazily on first use with the locale of the view's resources; "d MMMM" gives the day
     * number and the full month name.
     */
    private val mDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("d MMMM", itemView.resources.configuration.locale)
    }

    private var mCard: Card? = null


    // Constructor
    //--------------------------------------------------------------------------------------------------
    init {
        txtBody = itemView.findViewById(R.id.txt_body)
        txtTitle = itemView.findViewById(R.id.txt_title)
        txtDate = itemView.findViewById(R.id.txt_date)
        imgImage = itemView.findViewById(R.id.img_image)
        btnReadMore = itemView.findViewById(R.id.txt_readmore)
        readMoreSeparator = itemView.findViewById(R.id.readmore_separator)
        container = itemView.findViewById(android.R.id.content)

        // The read-more button passes true as a third argument to openUri, unlike a container tap
        // handled by onClick.
        btnReadMore.setOnClickListener {
            trackOnClick()
            openUri(it.context, mCard!!, true)
        }

        container.setOnClickListener(this)
        // Re-ellipsize the body once the real width is known
        container.afterLayout {
            // If layout happens before the first bind, mCard is null, the safe call passes null
            // and the body text is cleared.
            handleEllipsize(txtBody, mCard?.body, txtBody.maxLines)
        }
    }


    // Methods
    //--------------------------------------------------------------------------------------------------
    override fun onBind(card: Card) {
        mCard = card

        handleEllipsize(txtBody, card.body, txtBody.maxLines)
        txtTitle.text = card.title

        // The ISO 8601 start date goes through Calendar and Date into the pattern and is
        // lowercased with Locale.ROOT, so the month name reads in lower case; a missing date or
        // any exception while parsing or formatting leaves the date empty.
        try {
            txtDate.text = when (card.start_date != null) {
                true -> {
                    mDateFormat.format(Date(ISO8601Date.ISO8601.toCalendar(card.start_date!!).timeInMillis)).toLowerCase(Locale.ROOT)
                }
                else -> null
            }
        } catch (e: Exception) {
            txtDate.text = null
        }

        // Cards without an action tag get the default read-more label; the button and its
        // separator appear only when the card has a link.
        if (card.action_tag.isNullOrEmpty()) {
            btnReadMore.setText(R.string.news_card_news_btn_readmore)
        } else {
            btnReadMore.text = card.action_tag
        }

        when (card.link != null) {
            true -> {
                btnReadMore.visibility = View.VISIBLE
                readMoreSeparator.visibility = View.VISIBLE

            }
            else -> {
                btnReadMore.visibility = View.GONE
                readMoreSeparator.visibility = View.GONE
            }
        }

        when (!card.card_image.isNullOrEmpty()) {
            true -> {

                imgImage.visibility = View.VISIBLE

                // The placeholder artwork shows while Picasso fetches the card image.
                Picasso.get().load(card.card_image)
                        .placeholder(R.drawable.img_thumbs_artist_huge)
                        .into(imgImage)
            }
            else -> {
                // Without an image, a pending load is cancelled and the default artwork is shown in
                // place of a previous bind's picture.
                Picasso.get().cancelRequest(imgImage)
                imgImage.setImageResource(R.drawable.img_thumbs_artist_huge)
            }
        }

        btnReadMore.setOnClickListener {
            trackOnClick()
            openUri(it.context, mCard!!, true)
        }
    }


    /**
     * Ellipsize the text in the provided TextView
     */
    private fun handleEllipsize(view: TextView, text: String?, maxLines: Int) {
        // The work is wrapped in a Runnable so the same code can run now or be posted to the
        // view's message queue.
        val doIt = Runnable {
            val padding = ScreenUtils.dp2px(view.context, 16F).toInt()

            if (text != null) {
                // The width allowed for the text is measuredWidth minus 16dp of padding on both
                // sides, times the number of lines. For example, at 2px per dp with 3 max lines and
                // a 1000px width: (1000 - 32*2)*3 = 2808px.
                view.text = TextUtils.ellipsize(text, view.paint,
                        ((view.measuredWidth - padding * 2) * maxLines).toFloat(),
                        TextUtils.TruncateAt.END,
                        false) { start, end ->
                    if (start != 0) {
                        // TextUtils reports the ellipsized range through this callback; a start
                        // other than 0 means part of the text was cut off, and only then is
                        // hasDetail set.
                        hasDetail = true
                    }
                }

            }
            else {
                view.text = null
            }
        }

        // An unmeasured view has width 0, which would make the allowed width negative, for example
        // (0 - 64) * 3 = -192px at 2px per dp; posting runs the work later on the UI thread, once
        // the view has usually been laid out.
        if (view.measuredWidth == 0) {
            view.post(doIt)
        } else {
            doIt.run()
        }
    }


    override fun onClick(v: View) {
        trackOnClick()

        openUri(v.context, mCard!!)
    }


    /**
     * Returns true for every URI, whatever its form.
     */
    override fun supportsOpeningInWebview(uri: String): Boolean {
        return true
    }


    // Companion object
    //--------------------------------------------------------------------------------------------------
    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): NewsCardViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.feed_card_news, parent, false)
            return NewsCardViewHolder(view)
        }
    }
}
