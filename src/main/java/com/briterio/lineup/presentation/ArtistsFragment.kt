/*
 * Shows the artists of the lineup as a list read from a data provider, narrowed by the "filter"
 * and "mode" arguments. A toolbar menu button switches between all artists and favorites only.
 * Each switch rebuilds the collection and updates the empty-state text. The list and the
 * empty-state container are never visible together, and which one shows depends on whether the
 * loaded collection has any rows.
 */
package com.briterio.lineup.presentation

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import co.novemberfive.android.collections.collections.observable.CursorCollection
import co.novemberfive.android.ui.widget.NoveTextView
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.lineup.R
import com.briterio.lineup.view.ArtistLineupView
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.model.provider.ArtistDataProvider
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

class ArtistsFragment : CoreFragment(R.layout.lineup_fragment_artists) {
    /** Whether we show only the artists marked as 'favorite' by the user */
    private var showFavoritesOnly: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the toolbar's top by the status-bar inset so the title is not drawn under it.
        Insetter.setOnApplyInsetsListener(view, OnApplyInsetsListener { _: View, insets: WindowInsetsCompat, _: ViewState ->
            requireView().findViewById<Toolbar>(R.id.toolbar).updatePadding(
                top = insets.systemWindowInsetTop
            )
        })
        // Asks for insets to be dispatched now, so the listener above runs for this view.
        view.requestApplyInsets()

        val txtToolbarTitle = requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title)
        // A "nav_title" argument, set by Module from the URI, takes the place of the default page
        // title.
        txtToolbarTitle?.text =
            arguments?.getString("nav_title") ?: getString(R.string.artists_page_title)

        loadData()

        // The menu is inflated into the toolbar's own menu, and clicks come back to
        // onMenuItemClick in this class.
        activity?.menuInflater?.inflate(R.menu.artist_menu, requireView().findViewById<Toolbar>(R.id.toolbar).menu)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
    }

    /**
     * Called once when the view is created and again after each favorites toggle. Each call asks
     * the provider for a new collection with the current showFavoritesOnly value and hands it to
     * the list view.
     */
    private fun loadData() {
        val artistDataProvider = DataProviders.from(requireContext()).get(ArtistDataProvider::class.java)
        val collection: CursorCollection<Artist> =
            artistDataProvider.getLineupArtists(arguments?.getString("filter"), arguments?.getString("mode"), showFavoritesOnly)

        // With no list-type argument the list falls back to Grid.
        val listType = arguments?.getString(PARAM_LIST_TYPE)?.let { ArtistLineupView.ListType.from(it) }
                ?: ArtistLineupView.ListType.Grid
        requireView().findViewById<ArtistLineupView>(R.id.explore_lineup).setCollection(collection, listType)

        // The empty-state text follows the current mode, so it is rewritten on every reload.
        if (showFavoritesOnly) {
            requireView().findViewById<TextView>(R.id.empty_title).setText(R.string.favourites_artists_empty_title)
            requireView().findViewById<TextView>(R.id.empty_body).setText(R.string.favourites_artists_empty_body)
        } else {
            requireView().findViewById<TextView>(R.id.empty_title).setText(R.string.artists_empty_title)
            requireView().findViewById<TextView>(R.id.empty_body).setText(R.string.artists_empty_body)
        }

        // The empty container and the list have opposite visibilities, both decided by the
        // collection's size.
        requireView().findViewById<LinearLayout>(R.id.empty_container).visibility =
            if (collection.size == 0) View.VISIBLE else View.GONE
        requireView().findViewById<ArtistLineupView>(R.id.explore_lineup).visibility =
            if (collection.size == 0) View.GONE else View.VISIBLE
    }

    /**
     * The favorites button flips the mode, swaps the icon to match it, reloads, and returns true
     * to consume the click. Other items go to the base class.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.btn_favorite -> {
                showFavoritesOnly = !showFavoritesOnly

                item.setIcon(
                    if (showFavoritesOnly) R.drawable.ico_artist_fav_topbar_active else R.drawable.ico_artist_fav_topbar_inactive
                )

                loadData()
                true
            }
            else -> super.onMenuItemClick(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen records another artists view.
        Analytics.getAnalytics().trackArtistsView()
    }

    companion object {
        /**
         * Key under which Module stores the URI fragment and from which loadData reads the list
         * type.
         */
        const val PARAM_LIST_TYPE = "ArtistsFragment.ListType"
    }
}
