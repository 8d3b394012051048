/*
 * A FrameLayout row that binds itself to view binding once its XML children are inflated. It then
 * fills the name, image and favourite button from an Artist each time bind is called. The image
 * comes from Picasso, which uses the bundled artist thumbnail as the fallback and placeholder.
 */
package com.briterio.lineup.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import co.novemberfive.android.collections.bindable.view.IBindableView
import com.briterio.lineup.R
import com.briterio.lineup.databinding.LineupListitemArtistBinding
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.view.FavoriteArtistButton
import com.squareup.picasso.Picasso

/** List row showing an artist's name, lineup image and favourite button. */
class ArtistListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), IBindableView<Artist> {
    lateinit var binding: LineupListitemArtistBinding
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The lateinit binding exists only after inflation; calling bind before this throws
        // UninitializedPropertyAccessException.
        binding = LineupListitemArtistBinding.bind(this)
    }

    override fun bind(model: Artist) {
        binding.txtTitle.text = model.name?.trim()
        // Asks for an image URL sized to the view's current width in pixels, which is 0 before the
        // first layout.
        val url = model.lineup_image?.getUrl(binding.imgArtist.width)
        if (url == null) {
            // An artist with no lineup image, or none for that width, shows the default thumbnail.
            Picasso.get().load(R.drawable.img_thumbs_artist_big).into(binding.imgArtist)
        } else {
            Picasso.get().load(url).placeholder(R.drawable.img_thumbs_artist_big).error(R.drawable.img_thumbs_artist_big).into(binding.imgArtist)
        }
        binding.btnFavorite.bind(model)
        binding.btnFavorite.type = FavoriteArtistButton.Type.Photo
    }
}
