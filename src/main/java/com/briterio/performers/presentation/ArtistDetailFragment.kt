/*
 * Shows one artist's detail screen: it reads the artist id and tracking values from the arguments,
 * loads the artist, and fills the tags, favourite button, module widgets, the sorted performance
 * list, the biography and the social links. When the artist has an image header, the fragment
 * listens to the scroll container and fades the toolbar title and background in or out each time
 * the scroll position crosses a threshold. The threshold and the toolbar's current state are kept
 * in fields, so each crossing starts exactly one animation. onResume sends an artist-view
 * analytics event each time the screen comes back.
 */
package com.briterio.performers.presentation

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import co.novemberfive.android.collections.bindable.view.IBindableView
import co.novemberfive.android.ui.util.afterLayout
import co.novemberfive.android.ui.widget.NoveScrollView
import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.util.getNavBottomCompat
import com.briterio.base.view.CoreFragment
import com.briterio.performers.R
import com.briterio.performers.databinding.PerformersFragmentArtistBinding
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.entity.SocialLinkElement
import com.briterio.performers.model.database.repository.PerformanceRepository
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.view.ArtistViewArtistData
import com.briterio.performers.view.ArtistViewData
import com.briterio.performers.view.DetailPerformanceListItemView
import com.briterio.performers.view.FavoriteArtistButton
import com.google.android.flexbox.FlexboxLayout
import java.util.ArrayList

class ArtistDetailFragment : CoreFragment(R.layout.performers_fragment_artist),
    NoveScrollView.OnScrollChangedListener {
    private lateinit var binding: PerformersFragmentArtistBinding

    private var mArtist: Artist? = null

    private var mActionBarBackgroundDrawable: Drawable? = null
    /**
     * Zero means "not yet measured"; onScrollChanged fills it on the first scroll event after
     * layout, when the header and toolbar heights are known.
     */
    private var mToolbarAlphaTreshold: Int = 0
    /**
     * Starts true to match the toolbar background alpha of 0 set in onViewCreated.
     */
    private var mToolbarTransparent = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = PerformersFragmentArtistBinding.bind(view)

        // Make room for the navbar at the bottom of the scrollable content.
        ViewCompat.setOnApplyWindowInsetsListener(binding.container) { insetsView, windowInsets ->
            insetsView.setPadding(
                insetsView.paddingLeft,
                insetsView.paddingTop,
                insetsView.paddingRight,
                windowInsets.getNavBottomCompat()
            )

            // Also add padding to the toolbar, so it has space for the status bar icons
            binding.toolbar.setPadding(
                0,
                windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                0,
                0
            )
            // Returned unconsumed so child views still receive the same insets.
            windowInsets
        }
        // A missing id becomes an empty string, which skips the lookup below, leaves mArtist null
        // and makes the next guard return early.
        val artistId = arguments?.getString("artistId") ?: ""
        val autoplay = arguments?.getBoolean("autoplay", false) ?: false

        if (!artistId.isNullOrEmpty()) {
            mArtist = DataProviders.from(this).get(ArtistDataProvider::class.java).find(artistId)
        }
        val fromName = arguments?.getString("tracking")
        val performanceId = arguments?.getString("tracking.id")

        val context = requireContext()
        // With no artist the rest of the screen stays unbound, and onResume also skips its
        // tracking.
        val artist = mArtist ?: return

        binding.tagsFlowLayout.bind(artist.linkedTags, false)

        binding.btnFavorite.bind(artist, false)
        binding.btnFavorite.setType(FavoriteArtistButton.Type.TopBar)

        val repo: PerformanceRepository =
            DatabaseStorage.get(context).getRepository(Performance::class.java) as PerformanceRepository
        // The performance is only queried when a tracking id was passed; otherwise it stays null.
        val performance = performanceId?.let { repo.select(it) }

        // Only runs when a tracking source was given: with no named performance the artist view is
        // tracked, and with a found performance the selection is tracked instead.
        if (fromName != null && performance?.name == null) {
            Analytics.getAnalytics().trackArtistDetailView(artist.name ?: "", artist.id.toString())
        } else if (fromName != null && performance != null) {
            Analytics.getAnalytics()
                .trackPerformanceSelected(performance.name!!, performance.id.toString())
        }

        // Artist play button container
        if (CoreApp.from(context).hasModule("com.briterio.musicplayer")) {
            // The player widget is built only when its module is installed; it receives the artist
            // only if it is an IBindableView, and otherwise it is left unbound.
            val widget = CoreApp.from(context).getWidget(
                context,
                "com.briterio.musicplayer",
                "artistwidget",
                binding.viewArtist.artistPlayContainer,
                Bundle().apply { putBoolean("autoplay", autoplay) }
            )
            (widget as? IBindableView<Artist>)?.bind(artist)
        }


        // Other favorite artists
        val widgetState = Bundle()
        widgetState.putString("artistId", artistId)
        // The recommendation widget is requested without a module check, and the artist id is
        // passed in its state bundle.
        CoreApp.from(context).getWidget(
            context,
            "com.briterio.facebookconnect",
            "artistrecommendationwidget",
            binding.favoritesWidget,
            widgetState
        )

        // With a header image, the toolbar title starts invisible and the scroll listener fades it
        // in later; the list needs no top padding because the header sits above it.
        if (artist.shouldShowImageOnDetail) {
            val viewData: ArtistViewData = ArtistViewArtistData(artist)
            binding.viewArtist.artistview.bind(viewData)
            binding.viewArtist.artistview.txtTitle.text = artist.name?.trim { it <= ' ' } ?: ""
            binding.viewArtist.artistview.visibility = View.VISIBLE
            binding.txtToolbarTitle.alpha = 0f
            binding.performanceItemsContainer.setPadding(0, 0, 0, 0)
            binding.container.setOnScrollChangedListener(this)
        } else {
            binding.txtToolbarTitle.text = artist.name?.trim { it <= ' ' }
            binding.txtToolbarTitle.alpha = 1f
            binding.viewArtist.artistview.visibility = View.GONE
            binding.container.setOnScrollChangedListener(null)

            // The toolbar height is only known after layout; push the content below it.
            binding.txtToolbarTitle.afterLayout {
                binding.performanceItemsContainer.setPadding(
                    binding.performanceItemsContainer.paddingLeft,
                    binding.toolbar.height,
                    binding.performanceItemsContainer.paddingRight,
                    binding.performanceItemsContainer.paddingBottom
                )
            }
        }
        // Cleared first so a recreated view does not add the rows twice.
        binding.performanceItemsContainer.removeAllViews()

        val ps = artist.performances
        if (ps != null) {
            // Performances with an empty or null edition_day_id are dropped before sorting by
            // performanceOrder.
            val performances = ArrayList<Performance>()
            for (perf in ps) {
                // Only keep performances that are linked to an edition day.
                if (!TextUtils.isEmpty(perf.edition_day_id)) {
                    performances.add(perf)
                }
            }
            performances.sortWith { performance1, performance2 ->
                performanceOrder(
                    performance1,
                    performance2
                )
            }

            with(LayoutInflater.from(context)) {
                for (perf in performances) {
                    // The container is passed with attachToRoot false so the row gets that
                    // container's layout params; addView then attaches it.
                    val view = inflate(
                        com.briterio.performers.R.layout.performers_view_li_performance,
                        binding.performanceItemsContainer,
                        false
                    ) as DetailPerformanceListItemView

                    view.bind(perf)

                    binding.performanceItemsContainer.addView(view)
                }
            }
        }
        // Set again here for both branches, with the name as stored rather than trimmed.
        binding.txtToolbarTitle.text = artist.name
        binding.webViewBiography.bind(artist.biography ?: "")
        mActionBarBackgroundDrawable = binding.toolbar.background

        // The background starts fully transparent in both branches; the `!!` throws if the toolbar
        // has no background drawable.
        mActionBarBackgroundDrawable!!.alpha = 0

        // Social links
        val links = artist.links?.asList()
        if (!links.isNullOrEmpty()) {
            binding.socialContainer.visibility = View.VISIBLE

            // Spotify links are only included if the Spotify module is present.
            val includeSpotify = CoreApp.from(context).hasModule("com.briterio.spotify")

            for (link in links) {
                // Spotify links are dropped when the Spotify module is missing, and Deezer links
                // are always dropped.
                if ((link.type == SocialLinkElement.Type.SPOTIFY_ARTIST && !includeSpotify) || link.type == SocialLinkElement.Type.DEEZER_ARTIST) {
                    continue
                }
                // The icon's look comes from the style of the link type, applied through the
                // themed context.
                val socialIcon = AppCompatImageView(ContextThemeWrapper(context, link.type.style))
                socialIcon.layoutParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                socialIcon.setOnClickListener {
                    // The tap is tracked only when the artist has a name, but the link is launched
                    // either way.
                    artist.name?.let {
                        Analytics.getAnalytics()
                            .trackArtistClickSocialLink(it, artist.id, link.analyticsLink)
                    }
                    link.launch(requireActivity(), link.value)
                }
                binding.socialContainer.addView(socialIcon)
            }
        } else {
            binding.socialContainer.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to this screen counts as another artist view; a
        // missing name is tracked as empty.
        mArtist?.apply {
            Analytics.getAnalytics().trackArtistDetailView(name ?: "", id.toString())
        }
    }

    override fun onScrollChanged(
        who: ScrollView,
        l: Int,
        t: Int,
        oldl: Int,
        oldt: Int
    ) {
        // Don't calculate this every time.
        if (mToolbarAlphaTreshold == 0) {
            // For example, a 600 px header under a 150 px toolbar gives 450, so the toolbar turns
            // opaque once the scroll offset reaches 450. A result of 0 is measured again on every
            // event.
            mToolbarAlphaTreshold =
                binding.viewArtist.artistview.height - binding.toolbar.height
        }
        var isTransparent: Boolean
        // The `also` copies the current state into isTransparent. A transform is needed only when
        // at or past the threshold while still transparent, or before it while opaque. Any other
        // event returns early, so no animation restarts while the offset stays on one side of the
        // threshold.
        val shouldTransform =
            if (t >= mToolbarAlphaTreshold.also {
                    isTransparent = mToolbarTransparent
                }) {
                isTransparent
            } else {
                !isTransparent
            }
        if (!shouldTransform) return
        if (t >= mToolbarAlphaTreshold) {
            // The transition name is removed while the header is scrolled away and restored when
            // it returns, so a shared-element transition only uses the header while it is visible.
            ViewCompat.setTransitionName(binding.viewArtist.artistview, null)
            binding.txtToolbarTitle.animate().alpha(1f).duration = 250
            // ObjectAnimator drives the drawable's alpha property from its current value up to 255
            // over 250 ms.
            ObjectAnimator.ofPropertyValuesHolder(
                mActionBarBackgroundDrawable,
                PropertyValuesHolder.ofInt("alpha", 255)
            ).setDuration(250).start()
            isTransparent = false
        } else {
            ViewCompat.setTransitionName(binding.viewArtist.artistview, "artistview")
            binding.txtToolbarTitle.animate().alpha(0f).duration = 250
            ObjectAnimator.ofPropertyValuesHolder(
                mActionBarBackgroundDrawable,
                PropertyValuesHolder.ofInt("alpha", 0)
            ).setDuration(250).start()
            isTransparent = true
        }
        // Saved so the next scroll event compares against the state just applied.
        mToolbarTransparent = isTransparent
    }

}
