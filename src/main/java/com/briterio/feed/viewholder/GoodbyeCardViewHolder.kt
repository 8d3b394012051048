/*
 * Shows a card with a background image stretched to the card's full height behind an optional
 * title and body, and opens the card's link on tap. The constructor finds the views, matches the
 * image and border heights to the content view after layout, and registers the holder as click
 * listener. onBind fills the texts and loads the image for each card, and onClick uses the card
 * kept by the latest bind.
 */
package com.briterio.feed.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.ui.util.afterLayout
import co.novemberfive.android.ui.util.setHeight
import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.R
import com.squareup.picasso.Picasso
import kotlin.jvm.JvmStatic

class GoodbyeCardViewHolder(itemView: View) : CardViewHolder(itemView), View.OnClickListener {

    // Fields
    //--------------------------------------------------------------------------------------------------
    lateinit var rootView: View
    lateinit var imgBg: ImageView
    lateinit var txtTitle: TextView
    lateinit var txtBody: TextView

    /**
     * The card from the latest onBind, which onClick passes on to openUri.
     */
    var mCard: Card? = null

    // Constructor
    //--------------------------------------------------------------------------------------------------
    init {
        rootView = itemView.findViewById(android.R.id.content)
        imgBg = itemView.findViewById(R.id.img_bg)

        // The content view's height is only known after layout, so the background image and the
        // border are stretched to it then, not in the constructor.
        rootView.afterLayout {
            imgBg.setHeight(this.rootView.height)

            val foregroundBorder = itemView.findViewById<View>(R.id.foregroundBorder)
            foregroundBorder.setHeight(this.rootView.height)
        }
        txtTitle = itemView.findViewById(R.id.txt_title)
        txtBody = itemView.findViewById(R.id.txt_body)
        rootView.setOnClickListener(this)
    }


    // Methods
    //--------------------------------------------------------------------------------------------------
    override fun onBind(card: Card) {
        mCard = card

        // A null or empty title is hidden with GONE so it takes no space; the body below follows
        // the same rule.
        if (!card.title.isNullOrEmpty()) {
            txtTitle.text = card.title
            txtTitle.visibility = View.VISIBLE
        } else {
            txtTitle.visibility = View.GONE
        }

        if (!card.body.isNullOrEmpty()) {
            txtBody.text = card.body
            txtBody.visibility = View.VISIBLE
        } else {
            txtBody.visibility = View.GONE
        }

        // A recycled holder first drops the previous image and its pending load.
        Picasso.get().cancelRequest(imgBg)
        imgBg.setImageDrawable(null)
        // getUrl receives the screen width in pixels, and a null URL leaves the view empty after
        // the clear above; fit() waits for the view's measured size and centerCrop fills it
        // without distortion.
        if (card.card_background_image != null) {
            val url = card.card_background_image!!.getUrl(ScreenUtils.getWidthPx(imgBg.context))
            if (url != null) {
                Picasso.get().load(url).fit().centerCrop().into(imgBg)
            }
        }
    }


    override fun onClick(v: View) {
        trackOnClick()

        openUri(v.context, mCard!!)
    }


    // Companion object
    //--------------------------------------------------------------------------------------------------
    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): GoodbyeCardViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.feed_card_goodbye, parent, false)
            return GoodbyeCardViewHolder(view)
        }
    }
}
