/*
 * A feed info card that asks about favourites. It supplies its own container, title and body
 * styles and forces an image on, and it binds the title, body and a screen-wide background image.
 * A tap first runs the card link's action if the link has an action type. Otherwise it tries to
 * open "selectfavourites" and then "lineup" through CoreApp intents, and if neither resolves it
 * does nothing. resetImage puts back the default favourite drawable and cancels any pending image
 * load into that view.
 */
package com.briterio.feed.viewholder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.ui.util.afterLayout
import co.novemberfive.android.ui.util.setHeight
import com.briterio.base.CoreApp
import com.briterio.cards.model.database.entity.Card
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.feed.R
import com.squareup.picasso.Picasso

class FavReminderCardViewHolder(itemView: View) : InfoCardViewHolder(itemView) {

    override fun getContainerStyle() = R.style.cards_fav_container

    override fun getTitleStyle() = R.style.cards_social_favorites_title

    override fun getBodyStyle() = R.style.cards_social_favorites_body

    /**
     * The base class is told that every card of this kind has an image.
     */
    override fun hasImage(): Boolean {
        return true
    }

    protected fun resetImage() {
        imgImage.visibility = View.VISIBLE
        // The default drawable is set before the pending Picasso request is cancelled, so a load
        // that finishes late cannot replace it.
        imgImage.setImageResource(R.drawable.img_action_fav)

        Picasso.get().cancelRequest(imgImage)

        // With no bound card, only the image is reset and the texts keep their current values.
        if (mCard != null) {
            txtTitle.setText(mCard.title)
            txtBody.setText(mCard.body)
        }
    }

    override fun onClick(v: View) {
        // open selectfavourites/lineup
        val context = v.context

        val item: ItemLink? = mCard.link
        // A link with an action type takes priority over both fallback destinations.
        if (item != null && item.actionType != null) {
            item.executeAction(context, null)
            return
        }

        // getIntent can return null here, which is why each destination is checked before the
        // activity is started.
        var intent: Intent? = CoreApp.from(context).getIntent(context, CoreApp.from(context).uriBuilder.setPath("selectfavourites").build())

        // just a last trial: try to fire the lineup intent
        if (intent == null) {
            intent = CoreApp.from(context).getIntent(context, CoreApp.from(context).uriBuilder.setPath("lineup").build())
        }

        if (intent != null) {
            context.startActivity(intent)
        }
    }

    override fun onBind(card: Card) {
        // The base binding runs first, and the lines below then set the image visibility, title
        // and body again so these values win.
        super.onBind(card)

        imgImage.visibility = View.VISIBLE
        txtTitle.setText(card.title)
        txtBody.setText(card.body)

        // Once the item is laid out, the background image takes the card's full height.
        itemView.afterLayout { it.findViewById<ImageView>(R.id.img_bg).setHeight(itemView.height) }

        // Loads a background image as wide as the screen, scaled to fit and centre-cropped; it is
        // skipped when the card has no background image, after the previous one and its pending
        // load are dropped.
        Picasso.get().cancelRequest(itemView.findViewById<ImageView>(R.id.img_bg))
        itemView.findViewById<ImageView>(R.id.img_bg).setImageDrawable(null)
        card.card_background_image?.getUrl(ScreenUtils.getWidthPx(itemView.findViewById<ImageView>(R.id.img_bg).context))?.let {
            Picasso.get().load(it).fit().centerCrop().into(itemView.findViewById<ImageView>(R.id.img_bg))
        }
    }

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): FavReminderCardViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.feed_card_favreminder, parent, false)
            return FavReminderCardViewHolder(view)
        }
    }
}
