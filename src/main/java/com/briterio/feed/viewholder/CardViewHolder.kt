package com.briterio.feed.viewholder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.analytics.Analytics
import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.presentation.CardDetailActivity

/**
 * Base of the feed's card holders: binds a card, and opens its detail page or its link on a tap.
 */
abstract class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The card last bound; null until the first bind.
     */
    var card: Card? = null
        private set

    /** Set by a holder whose text had to be cut, so a tap opens the full card. */
    @get:JvmName("hasDetail")
    var hasDetail = false

    fun bind(card: Card) {
        this.card = card
        // Reset before onBind so a recycled holder does not keep the previous card's flag. onBind
        // sets it again when the text is cut.
        hasDetail = false
        onBind(card)
    }

    abstract fun onBind(card: Card)

    open fun start() {}

    open fun stop() {}

    open fun hasImage(): Boolean = true

    protected fun trackOnClick() {
        // Does nothing before the first bind.
        val card = card ?: return
        Analytics.getAnalytics().track("card_selected", card.serverId, card.title, card.card_type.toString())
    }

    /**
     * A card with detail opens CardDetailActivity, unless openLink asks for its link; a link runs
     * in the app, or in the browser when this holder does not open it in the in-app web view.
     */
    @JvmOverloads
    fun openUri(context: Context, card: Card, openLink: Boolean = false) {
        if (!openLink && hasDetail) {
            context.startActivity(Intent(context, CardDetailActivity::class.java).putExtra("id", card.getId()))
            return
        }
        val link = card.link ?: return
        // Browser and app links always go to ACTION_VIEW. A plain link goes there only when this
        // holder cannot open it in the web view. Anything else, including a null url, runs
        // executeAction. With no activity for the uri, startActivity throws
        // ActivityNotFoundException.
        if (link.url != null && (Card.URITYPE_LINK_BROWSER == link.type || Card.URITYPE_APP == link.type
                        || (Card.URITYPE_LINK == link.type && !supportsOpeningInWebview(link.url)))) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)))
        } else {
            link.executeAction(context)
        }
    }

    /**
     * By default only http and https URLs open in the web view.
     */
    protected open fun supportsOpeningInWebview(url: String): Boolean = URLUtil.isNetworkUrl(url)
}
