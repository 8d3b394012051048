/*
 * Shows one artist as a grid cell with a name, a thumbnail and a favorite button. The binding is
 * created in onFinishInflate, so the view must be inflated from a layout before bind is called.
 * bind fills the name and favorite state right away. It loads the thumbnail only after layout,
 * because the image URL depends on the view's measured width.
 */
package com.briterio.lineup.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import co.novemberfive.android.collections.bindable.view.IBindableView
import co.novemberfive.android.ui.util.afterLayout

import com.briterio.lineup.R
import com.briterio.lineup.databinding.LineupListitemGridArtistBinding
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.view.FavoriteArtistButton
import com.squareup.picasso.Picasso

@SuppressLint("ViewConstructor")
class ArtistGridItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), IBindableView<Artist> {// -- Attributes -------------------------------------------------------------------------------------------------

    /**
     * Set once in onFinishInflate; reading it earlier throws because it is lateinit.
     */
    lateinit var binding: LineupListitemGridArtistBinding
        private set


    // -- View Lifecycle ---------------------------------------------------------------------------------------------

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = LineupListitemGridArtistBinding.bind(this)
    }


    // -- IBindableView ----------------------------------------------------------------------------------------------

    override fun bind(model: Artist) {
        binding.txtTitle.text = model.name?.trim()

        //Make sure the view has been laid out, in order to retrieve the right width for thumbs
        this.afterLayout { artistView ->
			val image_url = model.lineup_image?.getUrl(artistView.width)
            if (image_url == null) {
				Picasso.get()
                    .load(R.drawable.img_thumbs_artist_big)
                    .into(artistView.binding.imgArtist)
            } else {
				// Cancels any earlier request on this image view, so a reused cell does not show a
				// previous artist's image when it arrives late.
				Picasso.get().cancelRequest(artistView.binding.imgArtist)
				Picasso.get()
					.load(image_url)
					.placeholder(R.drawable.img_thumbs_artist_big)
					.error(R.drawable.img_thumbs_artist_big)
					.into(artistView.binding.imgArtist)
            }
        }

        // Favorite
        binding.btnFavorite.bind(model)
        // The type is set after bind on every call.
        binding.btnFavorite.type = FavoriteArtistButton.Type.Photo
    }
}
