/*
 * Binds edition carousel items to image rows that repeat as if endless. The adapter reports the
 * list a thousand times over and maps each position back into the list by remainder. A tap runs
 * the item's link action and logs the selection to analytics.
 */
package com.briterio.feed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import co.novemberfive.android.application.util.ScreenUtils

import com.briterio.base.analytics.Analytics
import com.briterio.edition.model.database.entity.EditionCarouselItem
import com.briterio.feed.R
import com.squareup.picasso.Picasso

class CarouselAdapter(
    private val context: Context,
    private val carouselList: List<EditionCarouselItem>
) : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {

    /**
     * Example: three items give 3000 positions, and position 1004 shows item 1004 % 3 = 2.
     */
    val carouselMultiplier = 1000 // for the carousel to be endless


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.feed_carousel_item, parent, false)
        return CarouselViewHolder(view)
    }


    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        // An empty list gives an item count of zero, so this remainder is never taken with a size
        // of zero.
        val actualPosition = position % carouselList.size

        val carouselItem = carouselList[actualPosition]

        // Asks the image set for the URL that suits the screen width in pixels.
        val carouselImage = carouselItem.image?.getUrl(ScreenUtils.getWidthPx(context))

        // Items with no image or no URL for this width load nothing and clear a recycled holder's
        // earlier image.
        if (carouselImage != null)
            Picasso.get().load(carouselImage).into(holder.carouselImageView)
        else {
            Picasso.get().cancelRequest(holder.carouselImageView)
            holder.carouselImageView.setImageDrawable(null)
        }

        // The listener is replaced on each bind, so a recycled holder acts for the item it now
        // shows.
        holder.carouselImageView.setOnClickListener {

            carouselItem.link?.executeAction(it.context)
            Analytics.getAnalytics()
                .trackCarouselSelected(carouselItem.id.toString(), carouselItem.name.toString())
        }
    }

    override fun getItemCount(): Int {
        return carouselList.size * carouselMultiplier
    }

    inner class CarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val carouselImageView: ImageView = itemView.findViewById(R.id.carouselImageView)
    }
}
