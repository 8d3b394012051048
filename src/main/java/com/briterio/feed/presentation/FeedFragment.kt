/*
 * Drives the news feed screen: it lays out a collapsing app bar, an optional auto-scrolling
 * carousel, two action buttons and the card list, all styled from the current Edition. On view
 * creation it applies window insets, may run an entry animation, schedules the tutorial and runs
 * updateStyles. Each onResume refreshes the unread-notification flag before restyling, so the
 * buttons pick up the fresh flag. It then subscribes two broadcast receivers, which onPause
 * unsubscribes. The carousel relies on one main-thread Handler and one Runnable, which page
 * callbacks, onResume and onPause start and stop.
 */
package com.briterio.feed.presentation

import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.updatePadding
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager2.widget.ViewPager2

import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.ui.util.setMargin
import co.novemberfive.android.ui.widget.NoveImageView
import co.novemberfive.android.ui.widget.NoveTextView
import co.novemberfive.android.utils.network.ConnectivityUtils

import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.BriterioSnackbar
import com.briterio.base.view.CoreFragment
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.edition.model.database.entity.Edition
import com.briterio.edition.model.database.entity.getFeedBgFile
import com.briterio.edition.model.database.entity.getFeedHeroFile
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.feed.R
import com.briterio.feed.adapter.CarouselAdapter
import com.briterio.feed.view.FeedActionButton
import com.briterio.feed.view.FeedListView
import com.briterio.notification.entity.PushNotification
import com.briterio.notification.provider.PushNotificationDataProvider
import com.briterio.notification.repository.PushNotificationRepository
import com.briterio.tutorial.view.IndicatorView
import com.briterio.tutorial.view.TutorialView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.picasso.Picasso

import dev.chrisbanes.insetter.Insetter

import java.util.Locale

/**
 * Acts as its own pull-to-refresh listener and app bar offset listener; the offset listener is
 * added in onResume and removed in onPause.
 */
class FeedFragment : CoreFragment(R.layout.feed_fragment), SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    companion object {
        /**
         * Reuses the activity's key, so the same argument Bundle that MainActivity fills can
         * switch on the entry animation here.
         */
        const val EXTRA_INITIAL_LAUNCH = MainActivity.EXTRA_INITIAL_LAUNCH
        /**
         * Key passed to TutorialView.showTutorialIfNecessary, which decides whether the feed
         * tutorial is shown.
         */
        private const val TUTORIAL_FEED    = "TUTORIAL_FEED"
    }

    /**
     * Registered with CardDataProvider while the fragment is resumed; each broadcast ends the
     * refresh spinner and lets the list reload.
     */
    private val cardUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onCardsUpdated()
        }
    }

    private val notificationUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateNotificationState()
            // Buttons are only reconfigured when an edition is available; the notification button
            // then switches between its read and unread variants.
            DataProviders.from(this@FeedFragment).get(EditionDataProvider::class.java)?.edition?.let { configureActionButtons(it) }
        }
    }

    /**
     * Rebuilt from string resources on every read, giving four title/body pairs that are spread as
     * varargs into the tutorial.
     */
    private val tutorialFeedPages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val pages = mutableListOf<Pair<CharSequence, CharSequence>>()

            pages.add(Pair.create<CharSequence, CharSequence>(
                    getString(R.string.news_tutorial_title_1),
                    getString(R.string.news_tutorial_body_1)))

            pages.add(Pair.create<CharSequence, CharSequence>(
                    getString(R.string.news_tutorial_title_2),
                    getString(R.string.news_tutorial_body_2)))

            pages.add(Pair.create<CharSequence, CharSequence>(
                    getString(R.string.news_tutorial_title_3),
                    getString(R.string.news_tutorial_body_3)))

            pages.add(Pair.create<CharSequence, CharSequence>(
                    getString(R.string.news_tutorial_title_4),
                    getString(R.string.news_tutorial_body_4)))

            return pages.toTypedArray()
        }

    /**
     * Guards against a second subscribe in onResume; onPause clears it after unsubscribing.
     */
    private var isSubscribed = false
    /**
     * Set by updateNotificationState and read by configureActionButtons, so it must be refreshed
     * before the buttons are configured.
     */
    private var hasUnreadNotifications: Boolean = false

    /**
     * Interval of automatic carousel scrolling in millis. To disable, set to null or 0.
     */
    private var carouselScrollIntervalMs: Long? = null

    /**
     * Holds the last callback registered on the pager, so that the next setupCarousel call can
     * unregister it first.
     */
    private var carouselPageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Bound to the main looper, so the carousel runnable touches the pager on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Advances the carousel one page per tick and reschedules itself while the interval is
     * positive.
     */
    private val carouselScrollRunnable = object : Runnable {
        override fun run() {
            val pager = view?.findViewById<ViewPager2>(R.id.feed_carousel) ?: return
            // With no adapter the count falls back to -1, so the next check fails and the else
            // branch sets page -1 / 2, which is 0.
            val nrOfCarouselItems = pager.adapter?.itemCount ?: -1
            if (pager.currentItem + 1 < nrOfCarouselItems) {
                pager.setCurrentItem(pager.currentItem + 1, true)
            } else {
                // At the last page it jumps back to the middle without animation. For example,
                // with 400 items it moves to page 200, so scrolling can continue.
                pager.setCurrentItem(nrOfCarouselItems / 2, false)
            }
            // A null or zero interval stops the loop after this tick. removeCallbacks first keeps
            // only one pending post of this runnable.
            if ((carouselScrollIntervalMs ?: -1L) > 0) {
                handler.removeCallbacks(this)
                handler.postDelayed(this, carouselScrollIntervalMs!!)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Apply the system window insets to the toolbar, feed list and tutorial
        Insetter.setOnApplyInsetsListener(view) { _, insets, initialState ->
            view.findViewById<Toolbar>(R.id.toolbar).setMargin(top = insets.systemWindowInsetTop)
            // The bottom inset is added to the list's own initial padding, so the last card can
            // scroll clear of the navigation bar.
            view.findViewById<FeedListView>(R.id.feedlist).updatePadding(bottom = insets.systemWindowInsetBottom + initialState.paddings.bottom)
            view.findViewById<TutorialView>(R.id.tutorialView).setMargin(bottom = insets.systemWindowInsetBottom)
            view.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).apply {
                // The scrim shows once the visible bar height falls to 16 dp plus the status bar
                // plus the toolbar. For example, 48 + 72 + 168 gives 288 px on a 3x screen.
                scrimVisibleHeightTrigger = ScreenUtils.dp2px(view.context, 16f).toInt() + insets.systemWindowInsetTop + this@FeedFragment.resources.getDimensionPixelSize(R.dimen.feed_toolbar_height)
            }
        }
        // Asks for insets at once, so the listener above runs even if the window already
        // dispatched them.
        view.requestApplyInsets()

        view.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).setContentScrimResource(R.drawable.titlebar_container)
        view.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout).setStatusBarScrimResource(R.drawable.titlebar_container)

        CoreApp.from(view.context).announceMenuitemChange("com.briterio.feed")

        view.findViewById<NoveTextView>(R.id.txt_toolbar_title)?.apply {
            // The title comes from the "nav_title" argument, and falls back to the app name when
            // there are no arguments or no such key.
            text = arguments?.getString("nav_title") ?: getString(R.string.applicationName)
        }

        arguments?.apply {
            if (getBoolean(EXTRA_INITIAL_LAUNCH, false)) {
                // Posted so it runs after the first layout, when the list already has child views
                // to animate.
                view.findViewById<AppBarLayout>(R.id.appBarLayout).post {
                    // The fragment's view may be gone by the time the post runs; the animation is
                    // then skipped.
                    if (this@FeedFragment.view?.findViewById<CoordinatorLayout>(R.id.coordinatorLayout) == null) return@post

                    // set the animation properties
                    val animation = TransitionSet().apply {
                        setOrdering(TransitionSet.ORDERING_TOGETHER)
                        // The interpolator maps progress 0.25 to 0 and 0.75 to 1, so the fade runs
                        // mainly through the middle of the 400 ms, while the slide runs over the
                        // whole duration.
                        addTransition(Fade(Fade.IN)
                                .apply { setInterpolator(TimeInterpolator { x -> (2f * (x - 0.25f)) }) })

                        addTransition(Slide(Gravity.BOTTOM))

                        setDuration(400)
                    }

                    // The list must be visible before children are hidden, or the transition has
                    // nothing on screen to animate.
                    view.findViewById<FeedListView>(R.id.feedlist).visibility = View.VISIBLE

                    // hide every cell before the transition
                    for (i in 0 until view.findViewById<FeedListView>(R.id.feedlist).childCount) {
                        // Hiding children before beginDelayedTransition and showing them after it
                        // lets the transition record a start and end state, and animate each cell
                        // in.
                        view.findViewById<FeedListView>(R.id.feedlist).getChildAt(i).visibility = View.INVISIBLE
                    }

                    // start animation of each cell
                    TransitionManager.beginDelayedTransition(view.findViewById<FeedListView>(R.id.feedlist), animation)

                    // make every cell visible again due to animation
                    for (i in 0 until view.findViewById<FeedListView>(R.id.feedlist).childCount) {
                        view.findViewById<FeedListView>(R.id.feedlist).getChildAt(i).visibility = View.VISIBLE
                    }
                }
            }
        }

        // Waits 1.5 s, then finds the view again, because the fragment may have lost its view in
        // the meantime.
        view.findViewById<TutorialView>(R.id.tutorialView).postDelayed({
            this@FeedFragment.view?.findViewById<TutorialView>(R.id.tutorialView)?.apply {
                showTutorialIfNecessary(TUTORIAL_FEED, *tutorialFeedPages)
            }
            // Tracks the tutorial view only when showTutorialIfNecessary actually made it visible.
            if (this@FeedFragment.view?.findViewById<TutorialView>(R.id.tutorialView)?.visibility == View.VISIBLE) {
                Analytics.getAnalytics().trackTutorialView(BriterioAnalytics.TutorialViewScreenName.NEWSFEED)
            }
        }, 1500)
        view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener(this)

        updateStyles()
    }

    private fun configureActionButtons(edition: Edition) {
        // Maps a configured action to the button id; only the notifications action becomes its
        // unread or read variant, based on hasUnreadNotifications.
        val getNotificationId = fun(type: String): String {
            var feedActionId = type

            if (feedActionId == FeedActionButton.ACTION_NOTIFICATIONS) {
                feedActionId = if (hasUnreadNotifications) {
                    FeedActionButton.ACTION_NOTIFICATIONS_UNREAD
                } else {
                    FeedActionButton.ACTION_NOTIFICATIONS_READ
                }
            }

            return feedActionId }

        // When the edition leaves a slot empty, button 1 defaults to the practical action and
        // button 2 to search.
        requireView().findViewById<FeedActionButton>(R.id.btn_action_1).configure(edition.feed_action_1?.let { getNotificationId(it) } ?: FeedActionButton.ACTION_PRACTICAL)
        requireView().findViewById<FeedActionButton>(R.id.btn_action_2).configure(edition.feed_action_2?.let { getNotificationId(it) } ?: FeedActionButton.ACTION_SEARCH)
    }

    override fun onResume() {
        // Runs before updateStyles, because updateStyles ends in configureActionButtons, which
        // reads the flag.
        updateNotificationState()
        updateStyles()

        super.onResume()

        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(this)

        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.feed")

        // The two subscriptions are paired with the unsubscribes in onPause.
        if (!isSubscribed) {
            DataProviders.from(this).get(CardDataProvider::class.java)?.subscribe(cardUpdateReceiver)
            DataProviders.from(this).get(PushNotificationDataProvider::class.java)?.subscribe(notificationUpdateReceiver)
            isSubscribed = true
        }

        // Refreshes the list once on resume, since broadcasts sent while paused were not received.
        onCardsUpdated()

        Analytics.getAnalytics().trackNewsFeedView()
    }

    private fun updateNotificationState() {
        // A detached fragment has no context to reach storage, so the flag keeps its last value.
        if (context == null)
            return

        val notificationRepository = (DatabaseStorage.get(requireContext()).getRepository(PushNotification::class.java) as PushNotificationRepository)
        val notificationProvider = DataProviders.from(requireContext()).get(PushNotificationDataProvider::class.java)
        // The flag is true only when an unread timestamp exists and notifications were never
        // opened, or were opened before it. The trailing == true turns the null case into false.
        hasUnreadNotifications = notificationRepository.latestUnreadNotificationTimestamp?.let { latest ->
                val lastOpened = notificationProvider.lastOpened
                lastOpened == null || lastOpened < latest
            } == true
    }

    /**
     * Update the visuals from the [Edition]
     */
    private fun updateStyles() {
        val context = context ?: return
        val edition: Edition?
        val parentEdition: Edition?
        val provider = DataProviders.from(this).get(EditionDataProvider::class.java)!!

        // Both are read from the same provider; parentEdition supplies fallback images when the
        // edition has none.
        edition = provider.edition
        parentEdition = provider.parentEdition

        if (edition != null) {
            var editionAlias = edition.edition_alias
            if (editionAlias != null)
                editionAlias = editionAlias.toLowerCase(Locale.ENGLISH)

            val screenWidth = ScreenUtils.getWidthPx(context)

            // Image URLs are picked for the screen width in pixels, taking the edition's image
            // first and the parent's second.
            val backgroundImageUrl = edition.feed_background_image?.getUrl(screenWidth) ?: parentEdition?.feed_background_image?.getUrl(screenWidth)
            val logoImageUrl = edition.feed_hero_image?.getUrl(screenWidth) ?: parentEdition?.feed_hero_image?.getUrl(screenWidth)

            val bgImage = getFeedBgFile(edition, context, backgroundImageUrl)
            val logoImage = getFeedHeroFile(edition, context, logoImageUrl)

            // The logo loads from a file only when that file exists. Picasso's error drawable and
            // the else branch both fall back to logo_big.
            if (logoImage != null && logoImage.exists()) {
                Picasso.get().load(logoImage)
                        .error(R.drawable.logo_big)
                        .into(requireView().findViewById<ImageView>(R.id.img_logo))
            } else {
                requireView().findViewById<NoveImageView>(R.id.img_logo).setImageResource(R.drawable.logo_big)
            }

            val carouselItems = edition.carouselItems
            // The carousel shows only when the edition has at least one item; the indicator
            // follows the carousel's visibility.
            requireView().findViewById<ViewPager2>(R.id.feed_carousel).visibility = if (!carouselItems.isNullOrEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<IndicatorView>(R.id.carousel_page_indicator).visibility = if (requireView().findViewById<ViewPager2>(R.id.feed_carousel).visibility == View.VISIBLE) View.VISIBLE else View.GONE
            // The logo becomes INVISIBLE, not GONE, while the carousel is shown, so it still holds
            // its place in the layout.
            requireView().findViewById<NoveImageView>(R.id.img_logo).visibility = if (requireView().findViewById<ViewPager2>(R.id.feed_carousel).visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE

            // setupCarousel reads carouselItems with !!, so it must only be reached after this
            // non-empty check.
            if (!carouselItems.isNullOrEmpty()) {
                setupCarousel(edition, context)
            }

            // Same file-then-resource fallback as the logo, using bg_feed.
            if (bgImage != null && bgImage.exists()) {
                Picasso.get().load(bgImage)
                        .error(R.drawable.bg_feed)
                        .into(requireView().findViewById<ImageView>(R.id.img_bg_feed))
            } else {
                requireView().findViewById<ImageView>(R.id.img_bg_feed).setImageResource(R.drawable.bg_feed)
            }

            if (edition.feed_background_color != null) {
                requireView().findViewById<FeedListView>(R.id.feedlist).setBackgroundColor(Color.parseColor(edition.feed_background_color))
            }

            // Runs on every restyle, so the notification button reflects the flag set in onResume.
            configureActionButtons(edition)
        } else {
            // Without an edition none of the views above are changed; only the default background
            // is set on the coordinator.
            requireView().findViewById<CoordinatorLayout>(R.id.coordinatorLayout).setBackgroundResource(R.drawable.bg_feed)
        }
    }

    private fun setupCarousel(edition: Edition, context: Context) {
        // Keeps up to three pages on each side of the current one attached.
        requireView().findViewById<ViewPager2>(R.id.feed_carousel).offscreenPageLimit = 3
        val carouselItems = edition.carouselItems!!
        val carouselAdapter = CarouselAdapter(context, carouselItems)
        requireView().findViewById<ViewPager2>(R.id.feed_carousel).adapter = carouselAdapter
        // Starts at the first item of the middle copy, so the user can swipe both ways. For
        // example, with 4 items and a multiplier of 10, it starts at 4 × 5 = 20, and 20 % 4 gives
        // indicator 0.
        requireView().findViewById<ViewPager2>(R.id.feed_carousel).setCurrentItem(carouselItems.size * (carouselAdapter.carouselMultiplier / 2), false)

        // init carousel page indicators
        requireView().findViewById<IndicatorView>(R.id.carousel_page_indicator).init(carouselItems.size, 0)
        requireView().findViewById<IndicatorView>(R.id.carousel_page_indicator).updatePageIndicatorDrawables(R.drawable.ico_carousel_stepper_active, R.drawable.ico_carousel_stepper_inactive)

        // The edition gives the interval in seconds, stored here as milliseconds; null leaves
        // auto-scroll off.
        carouselScrollIntervalMs = edition.carouselInterval?.let { it * 1000L }
        // updateStyles runs both in onViewCreated and in onResume, so the callback of the previous
        // call is unregistered before a new one is registered.
        carouselPageCallback?.let { requireView().findViewById<ViewPager2>(R.id.feed_carousel).unregisterOnPageChangeCallback(it) }
        // Dragging or settling cancels the pending auto-scroll, and the next idle state schedules
        // it again, so a user swipe restarts the wait.
        requireView().findViewById<ViewPager2>(R.id.feed_carousel).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        if ((carouselScrollIntervalMs ?: -1L) > 0) {
                            handler.postDelayed(carouselScrollRunnable, carouselScrollIntervalMs!!)
                        }
                        // update the carousel page indicator
                        val position = requireView().findViewById<ViewPager2>(R.id.feed_carousel).currentItem % carouselItems.size
                        // The adapter position modulo the item count gives the real item, e.g.
                        // page 23 with 4 items is item 3. That item's id is then tracked.
                        requireView().findViewById<IndicatorView>(R.id.carousel_page_indicator).init(carouselItems.size, position)
                        requireView().findViewById<IndicatorView>(R.id.carousel_page_indicator).invalidate()

                        // track carousel view
                        Analytics.getAnalytics().trackCarouselVisible(carouselItems[position].id.toString(), carouselItems[position].id.toString())
                    }
                    // Cancels the pending tick so an automatic page change does not fire
                    // mid-swipe.
                    ViewPager2.SCROLL_STATE_DRAGGING, ViewPager2.SCROLL_STATE_SETTLING -> handler.removeCallbacks(carouselScrollRunnable)
                }
            }
        }.also { carouselPageCallback = it })

        // Elvis binds tighter than >, so a null interval counts as -1 and skips the first post.
        if (edition.carouselInterval ?: -1 > 0) {
            handler.removeCallbacks(carouselScrollRunnable)
            handler.postDelayed(carouselScrollRunnable, carouselScrollIntervalMs ?: 0)
        }
    }

    /**
     * Applies a background from the named style. It tries a drawable first, then a color with -1
     * meaning "none found", and returns whether either was set.
     */
    private fun setCardsContainerBackground(style: String): Boolean {
        val context = context ?: return false
        val feeditemDrawable = StyleUtil.getDrawableFromStyle(
                context,
                resources.getIdentifier(style, "style", context.packageName),
                android.R.attr.background)
        if (feeditemDrawable != null) {
            requireView().findViewById<FeedListView>(R.id.feedlist).background = feeditemDrawable
            return true
        }

        val feeditemColor = StyleUtil.getColorFromStyle(
                context,
                resources.getIdentifier(style, "style", context.packageName),
                android.R.attr.background, -1)
        if (feeditemColor != -1) {
            requireView().findViewById<FeedListView>(R.id.feedlist).setBackgroundColor(feeditemColor)
            return true
        }

        return false
    }

    override fun onRefresh() {
        val context = context ?: return

        // Without a network the spinner stops at once and a snackbar explains why, so no sync is
        // started.
        if (!ConnectivityUtils.hasNetworkConnection(context)) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false

            BriterioSnackbar.showInternetSnackBar(requireView().findViewById<View>(R.id.swiperefresh))
        } else {
            @SuppressLint("StaticFieldLeak")
            val task = object : AsyncTask<Void, Void, Void>() {
                // Runs the card sync off the main thread; the list itself updates when the
                // provider broadcasts to cardUpdateReceiver.
                override fun doInBackground(vararg params: Void): Void? {
                    val provider = DataProviders.from(this@FeedFragment).get(CardDataProvider::class.java)
                    provider!!.sync(true)
                    return null
                }

                override fun onPostExecute(aVoid: Void?) {
                    // A safe call, since the view may be gone when the sync finishes.
                    view?.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
                }
            }
            task.execute()
        }
    }

    override fun onPause() {
        // Each step undoes its counterpart in onResume, so no listener or receiver stays
        // registered while the fragment is paused.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).removeOnOffsetChangedListener(this)

        DataProviders.from(this).get(CardDataProvider::class.java)?.unsubscribe(cardUpdateReceiver)
        DataProviders.from(this).get(PushNotificationDataProvider::class.java)?.unsubscribe(notificationUpdateReceiver)
        isSubscribed = false

        // Stops auto-scroll; the next idle callback or setupCarousel starts it again.
        handler.removeCallbacks(carouselScrollRunnable)

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Lets the list release what it holds when the fragment's view is torn down.
        view?.findViewById<FeedListView>(R.id.feedlist)?.close()
    }

    private fun onCardsUpdated() {
        Log.d("Card", "onCardsUpdated()")

        // Called from onResume and from the card receiver, it ends the pull-to-refresh spinner
        // before the list reloads.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false

        view?.findViewById<FeedListView>(R.id.feedlist)?.onCardsUpdated()
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The listener can fire after the view is gone; it then does nothing.
        val collapsingToolbarLayout: CollapsingToolbarLayout = view?.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout) ?: return

        // switch the action buttons and title once the app bar scrolled past the scrim trigger
        if (collapsingToolbarLayout.height - collapsingToolbarLayout.scrimVisibleHeightTrigger < -verticalOffset) {
            // Past the scrim trigger the buttons switch to setStyle(false) and the title fades in.
            // For example, with a 600 px bar and a 288 px trigger, that happens once the bar has
            // scrolled over 312 px.
            requireView().findViewById<FeedActionButton>(R.id.btn_action_1).setStyle(false)
            requireView().findViewById<FeedActionButton>(R.id.btn_action_2).setStyle(false)
            requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title).animate().alpha(1f)
        } else {
            requireView().findViewById<FeedActionButton>(R.id.btn_action_1).setStyle(true)
            requireView().findViewById<FeedActionButton>(R.id.btn_action_2).setStyle(true)
            requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title).animate().alpha(0f)
        }
    }
}
