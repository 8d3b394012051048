/*
 * Hosts the app's tabbed shell: a bottom navigation bar built from the edition's menu items, a
 * content area where tab fragments are swapped, an optional mini player, and an overlay layer.
 * onCreate styles the bar, builds the menu through updateMenu, then handles a notification link, a
 * deep link or the first tab's action, in that order. updateMenu stores the tab list in listItems,
 * and open() reads it to decide whether a fragment is a top-level tab, a tab behind "More" or a
 * nested screen that goes on the back stack. An insets listener grows the bottom inset by the bar
 * and player heights so content stays clear of both.
 */
package com.briterio.base.tabs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.Insets
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentManager

import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.application.util.getDrawable
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService
import co.novemberfive.android.ui.util.onClick

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.api.Api
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.more.MoreFragment
import com.briterio.base.util.equalBundles
import com.briterio.base.util.getNavBottomCompat
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.CoreActivity
import com.briterio.base.view.CoreFragment
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.webview.view.WebviewFragment
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import dev.chrisbanes.insetter.doOnApplyWindowInsets

import kotlinx.android.synthetic.main.core_activity_main.*

class MainActivity: CoreActivity() {

    // Tab list from the last updateMenu call, kept unsorted only in the sense that updateMenu
    // already sorted it by order; null until the first call, which open() treats as no tabs.
    private var listItems: List<TabbarItem>? = null
    // Strong references to pending Picasso targets, because Picasso keeps targets only weakly;
    // each target removes itself when its bitmap loads or fails.
    private val picassoTargets = mutableListOf<Target>()

    private val editionDataProvider: EditionDataProvider by lazy {
        DataProviders.from(this).get(EditionDataProvider::class.java)
    }

    // Rebuilds the menu whenever the edition provider broadcasts; it is only registered between
    // onStart and onStop.
    private val editionSyncReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateMenu()
        }
    }
    // Used when the edition has no usable menu items: a single tab linking to the app scheme's
    // "feed" page, which also hides the bar because it has only one item.
    private val fallbackMenu: List<TabbarItem> by lazy {
        val title = getString(R.string.general_menu_news_title)
        val link = ItemLink().apply {
            type = "internal_link"
            internal_url = "${ CoreApp.from(this@MainActivity).urlScheme }feed"
        }
        listOf(TabbarItem(1, title, "feed", null, 1, link))
    }
    // Starts disabled; open() enables it whenever the first tab is not checked, so back returns to
    // the first tab before normal back handling applies.
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            val item = bottomNavigationView?.menu?.getItem(0)

            if (item != null) {
                bottomNavigationView?.selectedItemId = item.itemId
            }
        }
    }

    // Container around the navigation bar; the insets listener pads it and animateBottomView
    // slides it.
    fun getBottomTabView(): ViewGroup? = findViewById(R.id.bottomNavigationViewContainer)
    fun getPlayerContainerView(): ViewGroup? = findViewById(R.id.playerContainer)
    fun getOverlayContainer(): ViewGroup? = findViewById(R.id.overlayContainerViewGroup)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.core_activity_main)

        // Registered before any fragment is opened so the isEnabled updates made in open() take
        // effect.
        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        //Apply default theme to bottom navigationbar
        val colorActive = StyleUtil.getColorFromStyle(
            this,
            R.style.menu_icon_title_active,
            android.R.attr.textColor,
            Color.WHITE
        )

        val colorInactive =StyleUtil.getColorFromStyle(
            this,
            R.style.menu_icon_title_inactive,
            android.R.attr.textColor,
            Color.WHITE
        )

        val bgTabbar =StyleUtil.getDrawableFromStyle(this, R.style.tabbar_container, android.R.attr.background)


        // The selected state must come before the empty state set, since a ColorStateList uses the
        // first matching entry and the empty set matches everything.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )

        val colors = intArrayOf(
                colorActive,
                colorInactive
        )

        val colorStateList = ColorStateList(states, colors)

        bottomNavigationView.background = bgTabbar
        bottomNavigationView.itemTextColor = colorStateList
        bottomNavigationView.itemIconTintList = colorStateList
        bottomNavigationView.setItemTextAppearanceActive(R.style.menu_icon_title_active)
        bottomNavigationView.setItemTextAppearanceInactive(R.style.menu_icon_title_inactive)

        // Runs before any navigation so listItems is filled and open() can match the target URI
        // against the tabs.
        val items = updateMenu()

        var deepLink = intent.data

        if (deepLink == null){
            deepLink = intent.getStringExtra("openPage")?.let { Uri.parse(it) }
        }

        var link: ItemLink? = null

        // A notification may carry a JSON ItemLink; if Gson fails to parse it the error is logged
        // and link stays null, so the deep link or first tab is used instead.
        if (intent.getStringExtra("Notification.Extra.RawLink") != null ) {
            val text = intent.getStringExtra("Notification.Extra.RawLink")
            try {
                link = Api.getGson().fromJson(text, ItemLink::class.java)
            } catch (e: Exception) {
                ServiceProvider.get(CrashLoggingService::class.java).logException(e)
            }
        }


        if (link != null){
            link.executeAction(this)
            // Cleared so a later read of this same intent does not run the notification action
            // again.
            intent.removeExtra("Notification.Extra.RawLink")
        }else if (deepLink != null) {
            // Web URLs open in a WebviewFragment inside this activity; any other scheme is handed
            // to CoreApp.open.
            if (deepLink.scheme == "http" || deepLink.scheme == "https") {
                val webviewFragment = WebviewFragment().apply {
                    arguments = bundleOf(WebviewFragment.URL to deepLink.toString())
                }

                open(webviewFragment, deepLink)
                intent.data = null
            } else {
                CoreApp.from(this).open(this, deepLink)
            }
        } else {
            // With no link to follow, the first tab's own action opens the start screen; with an
            // empty list nothing is opened.
            items.firstOrNull()?.executeAction(this)
        }

        // Keep the navigation view from applying its own insets
        bottomNavigationView.doOnApplyWindowInsets { _, _, _ -> }

        // Example: a system bottom inset of 48px, a visible bar of core_bottom_height 56px and a
        // visible 64px player give content a bottom inset of 168px, while the bar container itself
        // is padded by only the 48px.
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            getBottomTabView()!!.updatePadding(bottom = insets.systemWindowInsetBottom)

            var bnvHeight = 0

            //Add the navigationbar height to the padded insets
            if (bottomNavigationView.visibility == View.VISIBLE) {
                bnvHeight = view.resources.getDimensionPixelSize(
                    R.dimen.core_bottom_height
                )
            }
            //Check if the player is active
            if (getPlayerContainerView()!!.isVisible) {
                bnvHeight += getPlayerContainerView()!!.height
            }

            //Add that to our default bottom insets
            val newInsets = insets.replaceSystemWindowInsets(
                insets.systemWindowInsetLeft,
                insets.systemWindowInsetTop,
                insets.systemWindowInsetRight,
                insets.systemWindowInsetBottom + bnvHeight
            )

            // The navigation-bar inset type gets the same extra height, so children reading either
            // the legacy system-window inset or the typed insets see the bar and player.
            val newNavigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            WindowInsetsCompat.Builder(newInsets)
                .setInsets(
                    WindowInsetsCompat.Type.navigationBars(),
                    Insets.of(
                        newNavigationBars.left,
                        newNavigationBars.top,
                        newNavigationBars.right,
                        newNavigationBars.bottom + bnvHeight))
                .build()
        }

        // Add player bar view
        // Add views to container
        val playerFragmentView = CoreApp.from(this)
            .getWidget(this, "com.briterio.musicplayer", "miniplayer", playerContainer, null)


        // getWidget returns null when no mini player is provided, and the container is then
        // removed from layout so the insets listener adds nothing for it.
        playerContainer.visibility = if (playerFragmentView == null) View.GONE else View.VISIBLE

        // Re-runs the insets listener now that the player container's visibility is final.
        root.requestApplyInsets()
    }

    // Builds the bottom menu from the edition's enabled items, skipping any that
    // fromEditionMenuItem rejects and sorting by order, and returns the full list even when only
    // part of it fits the bar.
    private fun updateMenu(): List<TabbarItem> {
        val edition = editionDataProvider.getEdition()

        //first try the edition data provider
        var items = edition?.enabled_menu_items
            ?.mapNotNull { TabbarItem.fromEditionMenuItem(this,
                    it
                ) }
            ?.sortedBy { it.order }
                //set to null if the list is empty
            ?.let { if (it.isEmpty()) null else it }
            ?:fallbackMenu

        // Example with maxItemCount 5: 5 items give menuLen 5 and all fit; 7 items give menuLen 4,
        // so four tabs plus "More"; 3 items give 4, which the subList below caps at 3.
        val menuLen = if (items.size == bottomNavigationView.maxItemCount) {
            items.size
        } else {
            bottomNavigationView.maxItemCount -1
        }

        // Bail out when the navigation view isn't available
        if (bottomNavigationView == null) {
            return items
        }

        // Hide menu entirely when there is only 1 item
        bottomNavigationView.visibility = if (items.size <= 1) View.GONE else View.VISIBLE

        // Visibility may have just changed, so the content insets are recomputed even when the
        // menu itself is unchanged.
        root.requestApplyInsets()

        // An equal list to the previous call leaves the existing menu items, icons and listeners
        // in place.
        if (listItems == items) {
            return items
        }

        listItems = items

        // Fill UI
        val mainItems = items.subList(0, menuLen.coerceAtMost(items.size))
        bottomNavigationView.menu.clear()
        for ((i, item) in mainItems.withIndex()) {
            // Menu item ids and orders equal the position, which open() relies on when it compares
            // selectedItemId and calls getItem with a tab index.
            val menuItem = bottomNavigationView.menu.add(0, i, i, item.title)

            // Update icon
            if (item.iconName != null) {
                menuItem.icon = getDrawable(this, "ico_menu_${item.iconName}")
            }

            // A remote icon is requested at 40dp in pixels and, when it arrives, replaces any
            // bundled icon set from iconName.
            item.iconUrl?.getUrl(ScreenUtils.dp2px(this, 40f).toInt())
                ?.let {
                    val target: Target = object : Target {
                        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                            picassoTargets.remove(this)
                            menuItem.icon = BitmapDrawable(resources, bitmap)
                        }

                        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                            picassoTargets.remove(this)
                        }

                        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                    }
                    // Added before load starts so the target is still referenced when Picasso
                    // calls back.
                    picassoTargets.add(target)
                    Picasso.get().load(it).into(target)
                }

            // Define click behavior
            menuItem.setOnMenuItemClickListener {
                item.executeAction(this)
                it.isChecked = true
                Analytics.getAnalytics().trackMenuItemSelected(item.id.toString(), item.title)
                true
            }
        }

        // Add a 'more' menu item for the remaining items
        if (items.size > bottomNavigationView.maxItemCount) {
            // "More" takes the last slot, so the tabs from this index onward are reached only
            // through MoreFragment.
            val moreIndex = bottomNavigationView.maxItemCount - 1
            bottomNavigationView.menu.add(0, moreIndex, moreIndex, R.string.more_title)
                .setIcon(R.drawable.ico_menu_more)
                .setOnMenuItemClickListener {
                    it.isChecked = true

                    val moreFragment = MoreFragment()
                    val uri = CoreApp.from(this).urlScheme + "more"
                    open(
                        moreFragment, Uri.parse(
                            uri
                        )
                    )
                    true
                }
        }
        return items
    }


    // Unlike onCreate, a deep link and a notification link in the same intent are both acted on,
    // and nothing is opened when neither is present.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Open deep link
        val deepLink = intent?.data ?: intent?.getStringExtra("openPage")?.let { Uri.parse(it) }
        if (deepLink?.scheme == "http" || deepLink?.scheme == "https") {
            open(WebviewFragment().apply { arguments = bundleOf(WebviewFragment.URL to deepLink.toString()) }, deepLink!!)
        } else if (deepLink != null) CoreApp.from(this).open(this, deepLink)


        val text: String? = intent?.getStringExtra("Notification.Extra.RawLink")
        if (text != null) {
            var link: ItemLink? = null
            try {
                link = Api.getGson().fromJson(text, ItemLink::class.java)
            } catch (e: Exception) {
                ServiceProvider.get(CrashLoggingService::class.java).logException(e)
            }

            if (link != null) {
                link.executeAction(this)
            }

        }

    }

    // Subscription is tied to the visible lifetime so menu rebuilds only happen while the activity
    // is started.
    override fun onStart() {
        super.onStart()
        editionDataProvider.subscribe(editionSyncReceiver)
    }

    override fun onStop() {
        super.onStop()
        editionDataProvider.unsubscribe(editionSyncReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops references to pending loads so their callbacks no longer keep menu items alive.
        picassoTargets.clear()
    }

    // Shows a fragment in the content area and keeps the tab selection and back stack consistent
    // with the URI it was opened for.
    fun open(fragment: CoreFragment, uri: Uri) {
        // Check against current fragment
        val currentFragment = supportFragmentManager.findFragmentById(R.id.content)
        val currentFragmentArgs = currentFragment?.arguments
        val newFragmentArgs = fragment.arguments
        val sameInstance = currentFragment?.javaClass == fragment.javaClass
        // Arguments count as equal when both bundles are null or equalBundles reports them equal;
        // one null and one set counts as different.
        val sameArgs = if (currentFragmentArgs != null && newFragmentArgs != null) {
            equalBundles(currentFragmentArgs, newFragmentArgs)
        } else {
            currentFragmentArgs == null && newFragmentArgs == null
        }
        // Opening the same fragment class with the same arguments as the one on screen does
        // nothing.
        if (sameInstance && sameArgs) {
            return
        }

        // Truncate backstack if we change tabs
        val index = (listItems ?: emptyList()).indexOfFirst {
            (it.link?.internal_url != null || it.link?.url != null) && uri.path?.startsWith(
                Uri.parse(
                    it.link?.internal_url ?: it.link?.url
                ).path ?: "-1"
            ) == true &&
                    Uri.parse(it.link?.internal_url ?: it.link?.url).host == uri.host &&
                    Uri.parse(it.link?.internal_url ?: it.link?.url).fragment == uri.fragment &&
                    Uri.parse(
                        it.link?.internal_url ?: it.link?.url
                    ).getQueryParameter("filter") == uri.getQueryParameter("filter") &&
                    Uri.parse(
                        it.link?.internal_url ?: it.link?.url
                    ).getQueryParameter("mode") == uri.getQueryParameter("mode")
        }


        // The tab search above picks the first tab whose link, internal_url before url, has a path
        // that prefixes the URI's path and the same host, fragment and "filter" and "mode"
        // parameters; -1 means no tab matches.
        val keepCurrentMenuSelection = uri.getQueryParameter("keep_current_menu_selection") == "true"

        // Tabs from this index on sit behind "More", which only exists when the items overflow the bar
        val moreMenuIndex = if ((listItems?.size ?: 0) > bottomNavigationView.maxItemCount) bottomNavigationView.maxItemCount -1 else bottomNavigationView.maxItemCount
        // A matched tab updates the selection unless the URI asks to keep the current one; only
        // tabs shown directly on the bar clear the whole back stack.
        if (index >= 0 && !keepCurrentMenuSelection) {
            if (index < moreMenuIndex){
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }


            val isCurrentTab = bottomNavigationView?.selectedItemId == index
            if (!isCurrentTab) {
                // Tabs past the last menu slot are clamped to it, so with maxItemCount 5 and index
                // 6 the "More" item at index 4 is checked.
                val menuItem = bottomNavigationView?.menu?.getItem(
                    index.coerceAtMost(
                        (bottomNavigationView?.menu?.size() ?: bottomNavigationView.maxItemCount) -1
                    )
                )
                menuItem?.isChecked = true
            }
        }

        // Pass through initial launch status.
        if (content.childCount == 0) {
            // The first fragment placed in an empty content area is marked as the initial launch.
            val args = fragment.arguments ?: Bundle()
            args.putBoolean(EXTRA_INITIAL_LAUNCH, true)
            fragment.arguments = args
        }

        //Check if we are opening a more "nested" view
        val moreOptionsClicked: Boolean = fragment !is MoreFragment && index >= moreMenuIndex
        //check if we are opening a view that isn't one of the tabs
        val nextView = fragment !is MoreFragment && index == -1

        // Open fragment
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.content, fragment)
        //check if we are opening a more "nested" view
        if (supportFragmentManager.findFragmentById(R.id.content) != null && (nextView || keepCurrentMenuSelection || moreOptionsClicked)) {
            //Turn on the backbutton by default
            if (fragment.arguments != null) {
                // Nested screens get a back button flag and go on the back stack; switching
                // between top-level tabs replaces without adding, so back does not walk through
                // previous tabs.
                fragment.requireArguments().putBoolean("CoreFragment.ShowBackButton", true)
            } else {
                fragment.arguments = bundleOf("CoreFragment.ShowBackButton" to true)
            }

            transaction.addToBackStack(null) //Add to stack only if not top level menu item is selected
        }

        transaction.commit()

        // Checked after the transaction so back only returns to the first tab while some other tab
        // is selected.
        onBackPressedCallback.isEnabled = bottomNavigationView?.menu?.getItem(0)?.isChecked == false
    }

    // Adds a view on top of the content and shows the dimmed background, whose tap goes through
    // the back dispatcher; the view is padded by the current bottom navigation inset.
    fun addOverlay(view: View) {
        getOverlayContainer()?.addView(view)

        findViewById<View>(R.id.overlayBackground)?.visibility = View.VISIBLE
        findViewById<View>(R.id.overlayBackground)?.onClick {
            onBackPressedDispatcher.onBackPressed()
        }
        ViewCompat.getRootWindowInsets(content)?.let {
            val bottomInset = it.getNavBottomCompat()
            view.updatePadding(bottom = bottomInset)
        }

    }
    
    // Hides the background and removes every overlay view added by addOverlay.
    fun removeOverlay() {
        findViewById<View>(R.id.overlayBackground)?.visibility = View.GONE
        getOverlayContainer()?.removeAllViews()
    }

    // Slides the bar container down by its own height when hiding and back to zero when showing,
    // animating the player alongside.
    fun animateBottomView(hide: Boolean, duration: Int) {
        //We want the entire menu to disappear
        val distance = getBottomTabView()?.height?.toFloat() ?: 0f
        val translateY = if (hide) {
            //Fully hidden
            distance
        } else {
            0f
        }

        getBottomTabView()?.animate()?.setDuration(duration.toLong())?.translationY(translateY)

        getPlayerContainerView()?.animate()?.setDuration(duration.toLong())
            ?.translationY(
                if (hide) {
                    // The player moves by the bar height plus its own, so with a 56px bar and 64px
                    // player it shifts 120px and ends below the bar.
                    distance + (getPlayerContainerView()?.height ?: 0)
                } else 0f
            )
    }

    companion object{
        /**
         * Argument key set to true in the first fragment opened into an empty content area.
         */
        const val EXTRA_INITIAL_LAUNCH = "MainActivity.Extra.Initial_LAUNCH"

    }
    
}
