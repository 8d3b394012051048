/*
 * Shows a tabbed bookmarks screen: a ViewPager filled by ProfileAdapter, whose page list always
 * starts with bookmarked performances and gains bookmarked places only when the explore module is
 * present, POI data exists and the map options are published. onViewCreated sets up the tutorial,
 * the tab strip, the pager and its starting page, the toolbar menu and the inset padding, then
 * tells the first shown provider it is selected. After that, onPageSelected passes each later
 * selection on to the matching provider. In right-to-left layouts the adapter reverses its list,
 * so pager positions and the "tab" argument are mirrored.
 */
package com.briterio.profile.view

import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.updatePadding
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import co.novemberfive.android.ui.util.setMargin
import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.BriterioTabLayout
import com.briterio.base.view.CoreFragment
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.profile.R
import com.briterio.profile.view.providers.BookmarkedPerformancesViewProvider
import com.briterio.profile.view.providers.BookmarkedPoisViewProvider
import com.briterio.profile.view.providers.IProfileViewProvider
import com.briterio.tutorial.view.TutorialView
import com.google.android.material.tabs.TabLayout
import dev.b3nedikt.restring.Restring
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import java.util.Vector

class ProfileFragment : CoreFragment(R.layout.profile_fragment_profile),
    ViewPager.OnPageChangeListener {

    // region ACCESSORS

    private val toolbar: Toolbar? get() = view?.findViewById(R.id.toolbar)
    private val toolbarTitle: TextView? get() = view?.findViewById(R.id.txt_toolbar_title)

    /**
     * Rebuilt from string resources on every read, so it needs an attached fragment; it yields
     * four title/body pairs in tutorial order.
     */
    private val tutorialProfilePages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val pages = ArrayList<Pair<CharSequence, CharSequence>>()

            pages.add(Pair.create(getString(R.string.favourites_tutorial_title_1), getString(R.string.favourites_tutorial_body_1)))
            pages.add(Pair.create(getString(R.string.favourites_tutorial_title_2), getString(R.string.favourites_tutorial_body_2)))
            pages.add(Pair.create(getString(R.string.favourites_tutorial_title_3), getString(R.string.favourites_tutorial_body_3)))
            pages.add(Pair.create(getString(R.string.favourites_tutorial_title_4), getString(R.string.favourites_tutorial_body_4)))

            return pages.toTypedArray()
        }

    // endregion

    // region OVERRIDES

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tutorialView = requireView().findViewById<TutorialView>(R.id.tutorialView)
        tutorialView.showTutorialIfNecessary(TUTORIAL_PROFILE, *tutorialProfilePages)
        // The tutorial view is only visible when showTutorialIfNecessary chose to show it, so the
        // analytics event fires only for a tutorial the user actually sees.
        if (requireView().findViewById<TutorialView>(R.id.tutorialView).visibility == View.VISIBLE)
            Analytics.getAnalytics().trackTutorialView(BriterioAnalytics.TutorialViewScreenName.FAVOURITES)

        requireView().findViewById<BriterioTabLayout>(R.id.tabs).tabMode = TabLayout.MODE_FIXED

        val isRtl =
            resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

        val adapter = ProfileAdapter(view.context, isRtl)
        requireView().findViewById<ViewPager>(R.id.pager).adapter = adapter
        // A limit of 2 covers every page the adapter can hold, since it holds at most two, so no
        // page is destroyed when the user switches tabs.
        requireView().findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 2
        // In RTL the performances provider sits last after the reversal. With two pages, count 2
        // gives position 1, which is performances, so both directions open on performances by
        // default.
        requireView().findViewById<ViewPager>(R.id.pager).currentItem = if (isRtl) {
            adapter.count - 1
        } else {
            0
        }
        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(this)

        requireView().findViewById<BriterioTabLayout>(R.id.tabs)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.pager))

        val startingTab = arguments?.getInt("tab", -1) ?: -1

        // -1 means no starting tab was requested; any other value names a page in LTR order (0
        // performances, 1 places), mirrored in RTL, and it overrides the RTL default chosen above.
        if (startingTab != -1) {
            // Example: "tab" 1 in RTL with two pages gives 2 - 1 - 1 = 0, which is the places page
            // after the reversal.
            requireView().findViewById<ViewPager>(R.id.pager).currentItem = if (isRtl) adapter.count - 1 - startingTab else startingTab
        }

        val tabs = requireView().findViewById<BriterioTabLayout>(R.id.tabs)
        // The performances page is always added, so a count below 2 means only that page exists
        // and the tab strip would add nothing.
        tabs.visibility = if (adapter.count < 2) View.GONE else View.VISIBLE

        // Menu clicks are routed to this fragment's onMenuItemClick, which hands every item to
        // CoreFragment.
        activity?.menuInflater?.let {
            it.inflate(R.menu.search_menu, toolbar?.menu)
            toolbar?.setOnMenuItemClickListener(this)
        }

        // Because the toolbar no longer fits system windows itself, the listener below applies the
        // insets by hand: top padding on the toolbar, bottom padding on the pager and a bottom
        // margin on the tutorial overlay.
        toolbar?.fitsSystemWindows = false
        Insetter.setOnApplyInsetsListener(view, OnApplyInsetsListener { _, insets, _ ->
            toolbar?.updatePadding(top = insets.systemWindowInsetTop)
            requireView().findViewById<ViewPager>(R.id.pager)?.updatePadding(bottom = insets.systemWindowInsetBottom)

            val tutorialview = requireView().findViewById<TutorialView>(R.id.tutorialView)
            tutorialview.setMargin(bottom = insets.systemWindowInsetBottom)
        })
        // A "nav_title" argument overrides the default favourites title.
        toolbarTitle?.text = arguments?.getString("nav_title") ?: getString(R.string.favourites_title)

        val app = CoreApp.from(view.context)
        app.announceMenuitemChange("com.briterio.profile")

        // Notify the initially shown page, if there is any
        val pager = requireView().findViewById<ViewPager>(R.id.pager)!!
        // getViewProvider indexes the provider list directly, so the adapter must have pages
        // before the current one is looked up.
        if (pager.adapter!!.count != 0) {
            (pager.adapter as ProfileAdapter).getViewProvider(pager.currentItem).onPageSelected()
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (context == null) return super.onMenuItemClick(item)

        return super.onMenuItemClick(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<ViewPager>(R.id.pager)?.removeOnPageChangeListener(this)
    }

    // region OnPageChangeListener
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // NOP
    }

    /**
     * Resolves the provider from the pager's currentItem instead of the position parameter, and
     * returns early when the adapter has no pages.
     */
    override fun onPageSelected(position: Int) {
        if (requireView().findViewById<ViewPager>(R.id.pager).adapter != null &&
            requireView().findViewById<ViewPager>(R.id.pager).adapter!!.count == 0
        ) return
        ((requireView().findViewById<ViewPager>(R.id.pager)).adapter as ProfileAdapter).getViewProvider(
            requireView().findViewById<ViewPager>(R.id.pager).currentItem
        ).onPageSelected()
    }

    override fun onPageScrollStateChanged(state: Int) {
        // NOP
    }

    // endregion


    // endregion

    // region TYPE

    class ProfileAdapter(context: Context, isRtl: Boolean) : PagerAdapter() {

        /**
         * Wrapped by Restring around the application context; getPageTitle hands it to providers,
         * so tab titles are resolved through Restring.
         */
        private val context: Context
        /**
         * Ordered page providers, where an index equals a pager position. Order is fixed once the
         * init block finishes, including the RTL reversal.
         */
        private val providers: Vector<IProfileViewProvider>

        init {
            this.context = Restring.wrapContext(context.applicationContext)
            providers = Vector()

            providers.add(BookmarkedPerformancesViewProvider())

            // Looked up before the module check and may be null; the places condition below tests
            // it before use.
            val mapOptionsProvider = DataProviders.from(context).get(MapOptionsProvider::class.java)
            if (CoreApp.from(context).hasModule("com.briterio.explore")) {
                val poiProvider = DataProviders.from(context)
                    .get(PoiDataProvider::class.java)
                // All of these must hold for the places page: POI data is present, map options
                // exist and they are published.
                if (poiProvider.hasData() && mapOptionsProvider != null && mapOptionsProvider.mapOptions != null
                    && mapOptionsProvider.mapOptions!!.published
                ) {
                    providers.add(BookmarkedPoisViewProvider())
                }
            }

            // Reversing keeps the visual tab order mirrored for right-to-left layouts; positions
            // passed to getViewProvider refer to the reversed order, so a "tab" argument is
            // mirrored before it selects a page.
            if (isRtl) providers.reverse()
        }

        fun getViewProvider(position: Int): IProfileViewProvider {
            return providers[position]
        }

        /**
         * destroyItem casts each page object to View, so instantiateItem's result is the page view
         * itself and identity comparison matches a page to its object.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each provider builds its own page inside the pager container.
            return providers[position].inflate(container)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return providers.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles come from the provider for that position, so in RTL they follow the reversed
            // order.
            return providers[position].getPageTitle(context)
        }


    }

    // endregion

    companion object {

        // region CONSTANTS

        private const val TUTORIAL_PROFILE = "TUTORIAL_PROFILE"

        // endregion

    }
}
