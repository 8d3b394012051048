/*
 * Creates the info-card holder for the social layout. from inflates feed_card_social with parent's
 * layout params but does not attach it, as a RecyclerView adapter requires.
 */
package com.briterio.feed.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.briterio.feed.R

/**
 * Info card laid out from feed_card_social.
 */
class SocialCardViewHolder(itemView: View) : InfoCardViewHolder(itemView) {

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): SocialCardViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.feed_card_social, parent, false)
            return SocialCardViewHolder(view)
        }
    }
}
