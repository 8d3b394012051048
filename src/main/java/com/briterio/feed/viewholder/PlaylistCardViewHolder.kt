/*
 * Binds a playlist card through view binding: a title, background and font colors parsed from the
 * card's strings, and a background picture over default artwork. The constructor binds the views
 * and makes the background image a click target clipped to its outline. Each onBind stores the
 * card, applies the text, colors and image, and makes the root a click target too, so a tap on
 * either opens the stored card in onClick.
 */
package com.briterio.feed.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.novemberfive.android.application.util.ScreenUtils
import com.briterio.base.util.StyleUtil
import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.R
import com.briterio.feed.databinding.FeedCardPlaylistBinding
import com.squareup.picasso.Picasso
import kotlin.jvm.JvmStatic

class PlaylistCardViewHolder(itemView: View) : CardViewHolder(itemView), View.OnClickListener {

    // Fields
    //--------------------------------------------------------------------------------------------------

    private lateinit var binding: FeedCardPlaylistBinding

    private var mCard: Card? = null


    // Constructor
    //--------------------------------------------------------------------------------------------------
    init {
        binding = FeedCardPlaylistBinding.bind(itemView)

        binding.imgBackground.setOnClickListener(this)
        // Clipping to the outline keeps the picture inside the view's outline shape, such as a
        // rounded background.
        binding.imgBackground.clipToOutline = true
    }


    // Methods
    //--------------------------------------------------------------------------------------------------
    override fun onBind(card: Card) {
        mCard = card
        binding.txtTitle.text = card.title

        // A malformed color string, on which parseColor throws, counts as none. A null color clears
        // the background entirely.
        var bgColor = card.bg_color?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        bgColor?.let {
            binding.root.setBackgroundColor(it)
        } ?: run {
            binding.root.background = null
        }

        // Without a valid font color the title takes the textColor attribute of the
        // cards_media_music_title style, with its current color passed as the last argument;
        // resetting on every bind stops a recycled holder keeping an earlier card's color.
        var fontColor = card.font_color?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        fontColor?.let {
            binding.txtTitle.setTextColor(it)
        } ?: run {
            binding.txtTitle.setTextColor(StyleUtil.getColorFromStyle(binding.root.context, R.style.cards_media_music_title, android.R.attr.textColor, binding.txtTitle.currentTextColor))
        }

        // The default artwork is set first and an earlier load cancelled, so a recycled holder never
        // keeps an earlier card's image if the URL is null or still loading.
        Picasso.get().cancelRequest(binding.imgBackground)
        binding.imgBackground.setImageResource(R.drawable.img_card_bg_media_music)

        // The URL is picked using the screen width in pixels; Picasso loads it without fit() or
        // centerCrop(), so the bitmap keeps its own size.
        if (card.card_background_image != null) {
            val context = itemView.context
            val url = card.card_background_image!!.getUrl(context, ScreenUtils.getWidthPx(context))

            if (url != null) {
                Picasso.get().load(url).into(binding.imgBackground)
            }
        }

        // Set on every bind, so taps on the whole card, not only on the image, reach onClick.
        binding.root.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        trackOnClick()

        openUri(v.context, mCard!!)
    }


    override fun supportsOpeningInWebview(uri: String): Boolean {
        return true
    }


    // Companion object
    //--------------------------------------------------------------------------------------------------
    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): PlaylistCardViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.feed_card_playlist, parent, false)
            return PlaylistCardViewHolder(view)
        }
    }
}
