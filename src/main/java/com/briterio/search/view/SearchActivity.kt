/*
 * Shows a search screen that sends the typed query to a shared presenter and lists the results it
 * returns, grouped by kind, in one RecyclerView. The presenter calls the add*Results methods back
 * on this activity, which hand each cursor collection to SearchAdapter and then recompute whether
 * the empty panel or the list is visible. Tags from the tag repository fill the query when tapped.
 * When the launching intent carries "cx" and "cy", the screen opens with a circular reveal from
 * that point. Back and Home then play the reverse animation before finishing. The attached
 * presenter and the current query live in a companion object, so every instance of this activity
 * shares them.
 */
package com.briterio.search.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.collections.collections.observable.CursorCollection
import co.novemberfive.android.media.graphics.ResourceUtils

import com.briterio.albums.model.entity.Album
import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.model.MusicPlaylist
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.CoreActivity
import com.briterio.base.view.TagsFlowLayout
import com.briterio.performers.model.database.entity.Artist
import com.briterio.pois.model.database.entity.Poi
import com.briterio.practical.model.entity.Practical
import com.briterio.search.presenter.SearchPresenter
import com.briterio.tags.entity.Tag
import com.briterio.tags.repository.TagRepository
import com.squareup.picasso.Picasso

/**
 * Search Activity
 */
class SearchActivity : CoreActivity() {
    /**
     * Views are looked up in onCreate after setContentView and stay null until then. mSearchView
     * is an exception: it is only set when the options menu is created, so code that checks it for
     * null is really checking whether the menu exists yet.
     */
    private var mRootView: View? = null
    private var mSearchView: SearchView? = null
    private var listResults: RecyclerView? = null
    private var emptyContainer: View? = null
    private var mTxtEmptyTitle: TextView? = null
    private var mTxtEmptyDescription: TextView? = null
    private var mTagsFlowLayout: TagsFlowLayout? = null
    private var searchResultsTitleContainer: ViewGroup? = null

    /**
     * Centre of the reveal animation, stored so the hide animation can shrink back to the same
     * point. -1 in either field means there is no reveal to reverse.
     */
    private var mCX = -1
    private var mCY = -1

    private var mAdapter: SearchAdapter? = null

    /**
     * Created enabled, so it intercepts the first Back press. After it has handled one press it
     * disables itself, so any later press gets the dispatcher's default handling.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // -1 means there was no reveal to reverse. The callback steps aside and Back runs
            // its default handling.
            if (mCX == -1 || mCY == -1) { isEnabled = false; onBackPressedDispatcher.onBackPressed(); return }
            // Starts the shrinking animation, which finishes the activity when it ends. Disabling
            // the callback right after stops a second Back press from starting another hide
            // animation.
            circularHideActivity(mCX, mCY)
            isEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.search_activity_search)

        // Registered before any view work, so a Back press during the reveal is already routed to
        // the callback above.
        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        injectViews()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(this.resources.getDrawable(R.drawable.ico_back_bidirection))

        mRootView = ButterKnife.findById(this, R.id.root_view)
        val extras = intent.extras

        // The root is hidden and the reveal is posted rather than run here, because the radius
        // needs the root's measured width and height, which are not known until layout has run.
        if (extras != null && extras.containsKey("cx") && extras.containsKey("cy")) {
            mRootView!!.visibility = View.INVISIBLE
            mRootView!!.post { circularRevealActivity(extras.getInt("cx"), extras.getInt("cy")) }
        }

        listResults = findViewById(R.id.list_results)
        emptyContainer = findViewById(R.id.emptyContainer)
        mTxtEmptyTitle = findViewById(R.id.txtEmptyTitle)
        mTxtEmptyDescription = findViewById(R.id.txtEmptyDescription)
        mTagsFlowLayout = findViewById(R.id.searchTags)
        searchResultsTitleContainer = findViewById(R.id.search_results_title_container)

        listResults!!.layoutManager = LinearLayoutManager(this)

        // Attached to the static presenter so that its results reach this instance. onDestroy
        // detaches it again.
        mSearchPresenter.attachView(this)
        // At this point the menu does not exist yet, so mSearchView is null and clearResults only
        // creates an empty adapter. That adapter is what makes the mAdapter!! in checkEmptyState
        // below safe.
        clearResults()

        Analytics.getAnalytics().trackSearchView()

        val tagRepository = DatabaseStorage.get(this).getRepository(Tag::class.java) as TagRepository
        val tags = tagRepository.findActiveTags()
        // Tapping a tag logs it as a search start and submits its name as the query. setQuery also
        // goes through onQueryTextChange, which forwards the text to the presenter.
        mTagsFlowLayout?.setOnClick { tag: Tag ->
            val analytics = Analytics.getAnalytics()
            analytics.trackSearchStart(tag.name ?: "")
            mSearchView?.setQuery(tag.name, true)
        }
        mTagsFlowLayout?.bind(tags, true)

        checkEmptyState()
    }

    /**
     * The radius is the larger side of the root. For a 1080 by 1920 root, the circle grows from 0
     * to 1920 px in 400 ms. Storing cx and cy here is what later enables the hide animation on
     * Back and Home.
     */
    private fun circularRevealActivity(cx: Int, cy: Int) {
        mCX = cx
        mCY = cy
        val radius = mRootView!!.width.coerceAtLeast(mRootView!!.height).toFloat()
        val circularReveal = ViewAnimationUtils.createCircularReveal(mRootView, cx, cy, 0F, radius)
        circularReveal.duration = 400
        mRootView!!.visibility = View.VISIBLE
        circularReveal.start()
    }

    /**
     * Plays the reveal in reverse, from the full radius down to 0. The coordinates are reset to -1
     * before the animation starts, so a repeated Home tap during the animation falls through to
     * the default handling. Ending or cancelling the animation both hide the root and finish the
     * activity with no window transition, so the circle is the only visible exit.
     */
    private fun circularHideActivity(cx: Int, cy: Int) {
        val radius = maxOf(mRootView!!.width, mRootView!!.height).toFloat()
        val circularReveal = ViewAnimationUtils.createCircularReveal(mRootView, cx, cy, radius, 0F)
        mCX = -1
        mCY = -1
        circularReveal.duration = 400
        circularReveal.start()
        circularReveal.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mRootView!!.visibility = View.GONE
                mCX = -1
                mCY = -1
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                mRootView!!.visibility = View.GONE
                mCX = -1
                mCY = -1
                finish()
                overridePendingTransition(0, 0)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_activity_menu, menu)

        val searchItem = menu.findItem(R.id.action_search)
        mSearchView = searchItem.actionView as SearchView

        mSearchView!!.setQueryHint(getString(R.string.search_title))
        // Setting isIconified to false opens the search field expanded instead of showing only its
        // icon.
        mSearchView!!.isIconified = false

        // The text colour comes from the search field style, with white as the fallback. It is
        // applied to both the input text and the close button so they match.
        val textColor = StyleUtil.getColorFromStyle(this,
            R.style.search_searchfield_title,
            android.R.attr.textColor,
            Color.WHITE)

        // set color for the actual text
        val editText = mSearchView!!.findViewById<EditText>(R.id.search_src_text)
        editText?.setTextColor(textColor)
        val closeButton = mSearchView!!.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)
        closeButton?.setColorFilter(textColor)

        mSearchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false lets SearchView carry out its default submit action after the
            // analytics call.
            override fun onQueryTextSubmit(query: String): Boolean {
                Analytics.getAnalytics().trackSearchStart(query)
                return false
            }

            // The raw text is kept in the shared searchQuery for the result click handlers. The
            // presenter gets a trimmed copy, in which any leading or trailing character up to and
            // including space is stripped. For example, "  rock\n" becomes "rock".
            override fun onQueryTextChange(newText: String): Boolean {
                searchQuery = newText
                mSearchPresenter.onQueryChanged(newText.trim { it <= ' ' })
                return true
            }
        })
        // Returning false lets SearchView run its default close behaviour after the results have
        // been cleared.
        mSearchView!!.setOnCloseListener {
            clearResults()
            false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home only animates out when a reveal was played. Without stored coordinates, the press
        // goes to the superclass.
        if (item.itemId == android.R.id.home && mCX != -1 && mCY != -1) {
            circularHideActivity(mCX, mCY)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The presenter is detached before the adapter is closed, so results that arrive late are
        // not delivered to this instance once its cursors are closed.
        mSearchPresenter.attachView(null)
        closeAdapter()
        super.onDestroy()
    }

    /**
     * Idempotent: a new adapter is created and swapped into the list only when none exists, so the
     * add*Results methods can call it every time.
     */
    private fun ensureAdapterCreated() {
        if (mAdapter != null) return

        mAdapter = SearchAdapter()

        listResults!!.swapAdapter(mAdapter, false)
    }

    /**
     * Closes every cursor collection held by the adapter and drops the adapter. The next
     * ensureAdapterCreated call then starts from an empty one.
     */
    private fun closeAdapter() {
        if (mAdapter != null) {
            mAdapter!!.close()
            mAdapter = null
        }
    }

    /**
     * Replaces the adapter with a fresh empty one. The panels are only switched back to the empty
     * state once the search view exists.
     */
    fun clearResults() {
        closeAdapter()

        ensureAdapterCreated()

        if (mSearchView != null) {
            emptyContainer?.visibility = View.VISIBLE
            listResults?.visibility = View.GONE
            searchResultsTitleContainer?.visibility = View.GONE
            checkEmptyState()
        }
    }

    /**
     * Needs mAdapter to be non-null. With no items, the texts depend on the query: a non-empty
     * query gets the "no results" texts, and an empty query or a missing menu gets the default
     * prompt. In both cases the list and its title are hidden. With any items, the empty panel is
     * hidden and the list and title are shown.
     */
    private fun checkEmptyState() {
        val itemCount = mAdapter!!.itemCount
        if (itemCount == 0) {
            if (mSearchView != null && mSearchView!!.query.toString().isNotEmpty()) {
                mTxtEmptyTitle!!.setText(R.string.search_results_empty_title)
                mTxtEmptyDescription!!.setText(R.string.search_results_empty_body)
                listResults!!.visibility = View.GONE
                searchResultsTitleContainer?.visibility = View.GONE
            } else {
                //list is empty, default state
                mTxtEmptyTitle!!.setText(R.string.search_empty_title)
                mTxtEmptyDescription!!.setText(R.string.search_empty_body)
                listResults!!.visibility = View.GONE
                searchResultsTitleContainer?.visibility = View.GONE
            }
        } else {
            emptyContainer?.visibility = View.GONE
            listResults!!.visibility = View.VISIBLE
            searchResultsTitleContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Each add method ensures an adapter exists, hands over one category's results and then
     * refreshes the empty state. The collection given replaces that category's previous one.
     */
    fun addArtistResults(results: CursorCollection<Artist>) {
        ensureAdapterCreated()
        mAdapter!!.addArtistResults(results)
        checkEmptyState()
    }

    fun addPoiResults(results: CursorCollection<Poi>) {
        ensureAdapterCreated()
        mAdapter!!.addPoiResults(results)
        checkEmptyState()
    }

    fun addPracticalResults(results: CursorCollection<Practical>) {
        ensureAdapterCreated()
        mAdapter!!.addPracticalResults(results)
        checkEmptyState()
    }

    fun addPlaylistsResult(playLists: CursorCollection<MusicPlaylist>) {
        ensureAdapterCreated()
        mAdapter!!.addPlaylistResults(playLists)
        checkEmptyState()
    }

    fun addAlbumsResult(albums: CursorCollection<Album>) {
        ensureAdapterCreated()
        mAdapter!!.addAlbumResults(albums)
        checkEmptyState()
    }

    /**
     * Shows five result categories one after another in a fixed order: artists, POIs, practical
     * pages, playlists, albums. An adapter position is mapped to a category and index by adding up
     * the sizes of the categories before it. A null collection counts as size 0.
     */
    class SearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var mArtists: CursorCollection<Artist>? = null
        private var mPois: CursorCollection<Poi>? = null
        private var mPractical: CursorCollection<Practical>? = null
        private var mPlaylists: CursorCollection<MusicPlaylist>? = null
        private var mAlbums: CursorCollection<Album>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_ARTIST -> ArtistViewHolder.from(parent.context, parent)
                TYPE_POI -> PoiViewHolder.from(parent.context, parent)
                TYPE_PRACTICAL -> PracticalViewHolder.from(parent.context, parent)
                TYPE_PLAYLIST -> PlaylistViewHolder.from(parent.context, parent)
                TYPE_ALBUM -> AlbumViewHolder.from(parent.context, parent)
                else -> PracticalViewHolder.from(parent.context, parent)
            }
        }

        /**
         * The holder's class already selects the category, so only the matching branch binds. The
         * running offset takes away the sizes of the earlier categories. Artists come first, so
         * their index is the position itself. For example, with 2 artists and 3 POIs, position 4
         * gets a PoiViewHolder and binds mPois item 4 - 2 = 2.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            var offset = 0
            val artistCount = mArtists?.size() ?: 0
            if (holder is ArtistViewHolder) {
                holder.bind(mArtists!!.getItem(position))
            }
            offset += artistCount

            val poiCount = mPois?.size() ?: 0
            if (holder is PoiViewHolder) {
                holder.bind(mPois!!.getItem(position - offset))
            }
            offset += poiCount

            val practicalCount = mPractical?.size() ?: 0
            if (holder is PracticalViewHolder) {
                holder.bind(mPractical!!.getItem(position - offset))
            }
            offset += practicalCount

            val playlistCount = mPlaylists?.size() ?: 0
            if (holder is PlaylistViewHolder) {
                holder.bind(mPlaylists!!.getItem(position - offset))
            }
            offset += playlistCount

            if (holder is AlbumViewHolder) {
                holder.bind(mAlbums!!.getItem(position - offset))
            }
        }

        /**
         * Walks the cumulative category boundaries. With 2 artists, 3 POIs and 1 practical page,
         * the boundaries are 2, 5 and 6. So position 1 is TYPE_ARTIST, position 4 is TYPE_POI and
         * position 5 is TYPE_PRACTICAL.
         */
        override fun getItemViewType(position: Int): Int {
            var minIdx = 0
            minIdx += mArtists?.size() ?: 0
            if (position < minIdx) return TYPE_ARTIST
            minIdx += mPois?.size() ?: 0
            if (position < minIdx) return TYPE_POI
            minIdx += mPractical?.size() ?: 0
            if (position < minIdx) return TYPE_PRACTICAL
            minIdx += mPlaylists?.size() ?: 0
            if (position < minIdx) return TYPE_PLAYLIST
            minIdx += mAlbums?.size() ?: 0
            return if (position < minIdx) {
                TYPE_ALBUM
            } else TYPE_PLAYLIST
        }

        override fun getItemCount(): Int {
            var count = 0
            count += mArtists?.size() ?: 0
            count += mPois?.size() ?: 0
            count += mPractical?.size() ?: 0
            count += mPlaylists?.size() ?: 0
            count += mAlbums?.size() ?: 0
            return count
        }

        /**
         * Each add method replaces the stored collection for one category and redraws the whole
         * list, since the positions of all later categories move.
         */
        fun addArtistResults(results: CursorCollection<Artist>) {
            mArtists = results
            notifyDataSetChanged()
        }

        fun addPoiResults(results: CursorCollection<Poi>) {
            mPois = results
            notifyDataSetChanged()
        }

        fun addPracticalResults(results: CursorCollection<Practical>) {
            mPractical = results
            notifyDataSetChanged()
        }

        fun addPlaylistResults(playlists: CursorCollection<MusicPlaylist>) {
            mPlaylists = playlists
            notifyDataSetChanged()
        }

        fun addAlbumResults(albums: CursorCollection<Album>) {
            mAlbums = albums
            notifyDataSetChanged()
        }

        /**
         * Closes every category collection that is present. Null categories are skipped, so
         * closing an empty adapter does nothing.
         */
        fun close() {
            mArtists?.close()
            mPois?.close()
            mPractical?.close()
            mPlaylists?.close()
            mAlbums?.close()
        }

        companion object {
            const val TYPE_ARTIST = 0
            const val TYPE_POI = 1
            const val TYPE_PRACTICAL = 2
            const val TYPE_PLAYLIST = 3
            const val TYPE_ALBUM = 4
        }
    }

    /**
     * Sets its subtitle once, in init. Binding happens again every time the holder is reused, so
     * bind sets the title, image and click handler anew.
     */
    class ArtistViewHolder(itemView: View) : ResultViewHolder(itemView) {

        init {
            subtitle.setText(R.string.search_item_type_artist)
        }

        fun bind(artist: Artist) {
            title.text = artist.name
            // With no lineup image URL, the fixed artist thumbnail is shown. Otherwise any earlier
            // load into this recycled icon is cancelled first, so an older image cannot arrive and
            // overwrite the new one.
            val url = artist.lineup_image?.getUrl(imgWidth)
            if (url == null) {
                Picasso.get().load(R.drawable.img_thumbs_artist_big).into(icon)
            } else {
                Picasso.get().cancelRequest(icon)
                Picasso.get().load(url)
                    .placeholder(R.drawable.img_thumbs_artist_big)
                    .error(R.drawable.img_thumbs_artist_big)
                    .into(icon)
            }
            // The click logs the current shared query, when there is one, and then opens an
            // artists/<id> URI through CoreApp with tracking=search.
            itemView.setOnClickListener { v: View ->
                if (searchQuery != null) {
                    Analytics.getAnalytics().trackSearchStart(searchQuery!!)
                }
                val coreApp = CoreApp.from(v.context)
                val uri = CoreApp.from(v.context).uriBuilder
                    .setPath("artists/" + artist.id)
                    .setParam("tracking", "search")
                    .build()
                coreApp.open(v.context, uri)
            }
        }

        companion object {
            fun from(context: Context, parentView: ViewGroup): ArtistViewHolder {
                // Inflated with attachToRoot set to false, because RecyclerView adds the item view
                // to the parent itself.
                val view = LayoutInflater.from(context).inflate(R.layout.search_li_result, parentView, false)
                return ArtistViewHolder(view)
            }
        }
    }

    class PoiViewHolder(itemView: View) : ResultViewHolder(itemView) {
        init {
            subtitle.setText(R.string.search_item_type_poi)
        }

        fun bind(poi: Poi) {
            title.text = poi.name
            // category must be non-null, but the value it returns can be null. A null category, or
            // one with an empty colour, gives a transparent icon background. A colour string that
            // Color.parseColor cannot read makes it throw.
            val category = poi.category!!.get()
            if (category != null) {
                if (TextUtils.isEmpty(category.color)) {
                    icon.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    icon.setBackgroundColor(Color.parseColor(category.color))
                }
            } else {
                icon.setBackgroundColor(Color.TRANSPARENT)
            }
            Picasso.get().cancelRequest(icon)

            // Image choice: the list image at imgWidth when it has entries. Otherwise, if there is
            // a category, a drawable named after its fixed_id; fixed_id 7 looks up
            // "img_thumbs_poi_7_big". When the lookup returns 0, the icon is cleared instead.
            val image = poi.list_image
            if (image != null && image.size() != 0) {
                Picasso.get().load(image.getUrl(imgWidth)).into(icon)
            } else if (category != null) {
                val thumbId = ResourceUtils.getDrawableId(itemView.context, "img_thumbs_poi_${category.fixed_id}_big")
                if (thumbId == 0) {
                    icon.setImageDrawable(null)
                } else {
                    icon.setImageResource(thumbId)
                }
            } else {
                icon.setImageDrawable(null)
            }
            // The click logs the shared query, when set, and opens a dynamicmap/poi/<id> URI, with
            // no tracking parameter.
            itemView.setOnClickListener { v: View ->
                if (searchQuery != null) {
                    Analytics.getAnalytics().trackSearchStart(searchQuery!!)
                }
                val coreApp = CoreApp.from(v.context)
                val uri = coreApp.uriBuilder
                    .setPath("dynamicmap/poi/" + poi.id)
                    .build()
                coreApp.open(v.context, uri, null)
            }
        }

        companion object {
            fun from(context: Context, parentView: ViewGroup): PoiViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.search_li_result, parentView, false)
                return PoiViewHolder(view)
            }
        }
    }

    class PracticalViewHolder(itemView: View) : ResultViewHolder(itemView) {
        init {
            subtitle.setText(R.string.search_item_type_page)
        }

        /**
         * Every practical page shows the same small thumbnail. A click opens a practical/<id> URI
         * after logging the shared query.
         */
        fun bind(practical: Practical) {
            title.text = practical.title
            icon.setImageResource(R.drawable.img_thumbs_practical_small)
            itemView.setOnClickListener { v: View ->
                if (searchQuery != null) {
                    Analytics.getAnalytics().trackSearchStart(searchQuery!!)
                }
                val coreApp = CoreApp.from(v.context)
                val uri = coreApp.uriBuilder
                    .setPath("practical/" + practical.id)
                    .build()
                coreApp.open(v.context, uri, null)
            }
        }

        companion object {
            fun from(context: Context, parentView: ViewGroup): PracticalViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.search_li_result, parentView, false)
                return PracticalViewHolder(view)
            }
        }
    }

    class PlaylistViewHolder(itemView: View) : ResultViewHolder(itemView) {
        init {
            subtitle.setText(R.string.search_item_type_playlist)
        }

        fun bind(playlist: MusicPlaylist) {
            title.text = playlist.title
            // The URL is requested for a 48dp square converted to pixels, not for imgWidth. A
            // missing URL shows the radio icon, which is also the placeholder and the error image.
            val imageSize = ScreenUtils.dp2px(itemView.context, 48f).toInt()
            val url = playlist.image?.getUrl(imageSize)
            if (url == null) {
                Picasso.get().load(R.drawable.ico_menu_radio).into(icon)
            } else {
                Picasso.get().cancelRequest(icon)
                Picasso.get().load(url)
                    .placeholder(R.drawable.ico_menu_radio)
                    .error(R.drawable.ico_menu_radio)
                    .into(icon)
            }

            // The click logs the shared query, when set, and opens a playlists/<id> URI with
            // tracking=search.
            itemView.setOnClickListener { v: View ->
                if (searchQuery != null) {
                    Analytics.getAnalytics().trackSearchStart(searchQuery!!)
                }
                val coreApp = CoreApp.from(v.context)
                val uri = CoreApp.from(v.context).uriBuilder
                    .setPath("playlists/" + playlist.id)
                    .setParam("tracking", "search")
                    .build()
                coreApp.open(v.context, uri)
            }

        }

        companion object {
            fun from(context: Context, parentView: ViewGroup): PlaylistViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.search_li_result, parentView, false)
                return PlaylistViewHolder(view)
            }
        }
    }

    class AlbumViewHolder(itemView: View) : ResultViewHolder(itemView) {
        init {
            subtitle.setText(R.string.search_item_type_album)
        }

        fun bind(album: Album) {
            title.text = album.name
            // Uses the same 48dp size as playlists. Unlike the playlist holder, it cancels any
            // earlier load before both branches, including the one with no URL.
            val imageSize = ScreenUtils.dp2px(icon.context, 48f).toInt()
            val url = album.image?.getUrl(imageSize)
            Picasso.get().cancelRequest(icon)
            if (url == null) {
                Picasso.get().load(R.drawable.ico_menu_radio).into(icon)
            } else {
                Picasso.get().load(url)
                    .placeholder(R.drawable.ico_menu_radio)
                    .error(R.drawable.ico_menu_radio)
                    .into(icon)
            }

            // The click logs the shared query, when set, and opens an albums/<id> URI with
            // tracking=search.
            itemView.setOnClickListener { v: View ->
                if (searchQuery != null) {
                    Analytics.getAnalytics().trackSearchStart(searchQuery!!)
                }
                val coreApp = CoreApp.from(v.context)
                val uri = CoreApp.from(v.context).uriBuilder
                    .setPath("albums/" + album.id)
                    .setParam("tracking", "search")
                    .build()
                coreApp.open(v.context, uri)
            }
        }

        companion object {
            fun from(context: Context, parentView: ViewGroup): AlbumViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.search_li_result, parentView, false)
                return AlbumViewHolder(view)
            }
        }
    }

    /**
     * Base holder for the search_li_result layout, which every result type uses. It finds the
     * icon, title and subtitle views once when the holder is built.
     */
    open class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected var icon: ImageView = ButterKnife.findById(itemView, R.id.img_icon)
        protected var title: TextView = ButterKnife.findById(itemView, R.id.txt_title)
        protected var subtitle: TextView = ButterKnife.findById(itemView, R.id.txt_subtitle)

        /**
         * 64dp converted to pixels for this device's display. Artist and POI images are requested
         * at this width.
         */
        protected var imgWidth: Int = ScreenUtils.dp2px(itemView.context, 64f).toInt()
    }

    /**
     * Static state shared by every SearchActivity instance and by the view holders. The query is
     * written on each text change and read by the click handlers for analytics.
     */
    companion object {
        val mSearchPresenter = SearchPresenter()
        internal var searchQuery: String? = null
    }
}
