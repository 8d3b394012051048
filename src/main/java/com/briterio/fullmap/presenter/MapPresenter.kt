/*
 * Shows points of interest, user-placed points, an optional heat map and live friend positions on
 * the attached map view. In `init`, categories are cached by `fixed_id`. `onMapReady` loads every
 * POI off the main thread into `pois`, then draws each through `addPoi`. `addPoi` either loads an
 * overlay image or builds marker options, possibly after an async image load, and records the
 * resulting markers in `markers` by POI id. Camera moves and category refreshes later add or
 * remove entries in `markers` based on zoom range and excluded categories. Friend positions come
 * from an Rx stream that is rebuilt each time an avatar finishes loading. `tryToFocus` only acts
 * once the map is ready, and it uses up the pending focus request or the initial bounding box
 * after one pass.
 */
package com.briterio.fullmap.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.application.util.getBitmap
import co.novemberfive.android.media.graphics.ResourceUtils
import co.novemberfive.android.mobileservices.core.MSCore
import co.novemberfive.android.mobileservices.core.enums.MSHostMode
import co.novemberfive.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.novemberfive.android.mobileservices.map.mapview.compitability.cameraposition.MSCameraPosition
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds
import co.novemberfive.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions
import co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions.MSMarkerOptions
import co.novemberfive.android.orm.type.ImageSet
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.logging.LoggingService
import com.briterio.base.CoreApp
import com.briterio.base.model.preferences.UserPreferences
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.model.service.FriendService
import com.briterio.base.model.service.LiveFriend
import com.briterio.base.presenter.Presenter
import com.briterio.base.util.invokeOnMainAfterCompletion
import com.briterio.fullmap.R
import com.briterio.fullmap.model.manager.HeatMapManager
import com.briterio.fullmap.model.pojo.MapOptions
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi
import com.briterio.pois.model.database.entity.UserPoi
import com.briterio.pois.model.provider.PoiDataProvider
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.PolyUtil
import com.google.maps.android.heatmaps.Gradient
import com.google.maps.android.heatmaps.HeatmapTileProvider
import com.google.maps.android.heatmaps.WeightedLatLng
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.MainThreadSubscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Every view call goes through `view?`, so calls made while no view is attached draw, focus and
 * select nothing.
 */
class MapPresenter(private val context: Context) : Presenter<IMapView>() {

    private val poiDataProvider = DataProviders.from(context).get(PoiDataProvider::class.java)
    /**
     * Stays null until the load started in `onMapReady` finishes. Click, camera and refresh
     * handlers treat null as an empty list, and `createUserPoi` then skips adding to it.
     */
    private var pois: MutableList<MapPoi>? = null
    /**
     * Set by `setPoiId` and reset to null by the next `tryToFocus` pass that runs after the map is
     * ready.
     */
    private var focusPoi: MapPoi? = null
    /**
     * Read once at construction. `tryToFocus` sets it to null after the first pass without a focus
     * POI, so later passes neither limit the map nor refocus on the bounding box.
     */
    private var mapOptions: MapOptions? = null

    private var friendSubscription: Subscription? = null
    /**
     * Keyed by `fixed_id`. `MapPoi.from` looks POIs up here by their `category_id`, so those two
     * values must match for a POI to be shown.
     */
    val categories = SparseArray<Category>()
    init {
        poiDataProvider.allCategories.forEach { category ->
            categories.put(category.fixed_id, category)
        }
        mapOptions = DataProviders.from(context).get(MapOptionsProvider::class.java).mapOptions
    }
    /**
     * Only `onMapReady` sets this, and nothing resets it to false.
     */
    var isMapReady: Boolean = false
        private set

    override fun onViewAttached(view: IMapView) {
        super.onViewAttached(view)


        // Before the map is ready this returns at once; the delayed call in `onMapReady` covers
        // that case.
        tryToFocus()
    }

    override fun onViewDetached() {
        super.onViewDetached()
    }

    fun setPoiId(id: Int) {
        // -1 means no POI to focus on.
        if (id == -1)
            return

        // `from` yields null for an unknown id or a POI whose category is not cached. The next
        // focus pass then falls back to the bounding box.
        focusPoi = MapPoi.from(context, poiDataProvider.find(id.toString()), categories)
        tryToFocus()
    }
    private var selectedFriendName: String? = null
    /**
     * Used up by the next friend list emission in `startShowingFriendLocations`, whether or not a
     * friend with this name is found.
     */
    fun setFriendName(friendName: String?) {
        selectedFriendName = friendName
    }
    fun onMapReady(showMarkers: Boolean = true) {
        isMapReady = true

        // Runs on the main thread 500 ms later, giving the map time to settle before it is
        // focused.
        Handler(Looper.getMainLooper()).postDelayed({
            tryToFocus()
        }, 500)

        // Builds the combined list off the main thread. Regular POIs with no match or an uncached
        // category are dropped; user POIs are always kept.
        CoroutineScope(Dispatchers.IO).launch {
            pois = ((poiDataProvider.getPoisForMap().mapNotNull {
                MapPoi.from(context, it, categories)
            } + poiDataProvider.listUserPois().map {
                MapPoi.from(context, it)
            }).toMutableList())
        }.invokeOnMainAfterCompletion {
            // Excluded categories still get their polygon and any overlay, because only the marker
            // flag is cleared. For example, an excluded POI reaches `addPoi(it, false)` and is
            // drawn as a polygon only.
            pois?.forEach {
                val excluded =
                    it.category?.id?.let { id -> excludedCategories.contains(id) } ?: false
                addPoi(it, showMarkers && !excluded)
            }
        }
        // The heat map uses Google Maps utility tile overlays, so it is only added when Google
        // services host the map and the app enables the feature.
        if (MSCore.getServicesHostMode() == MSHostMode.GOOGLE_SERVICES && CoreApp.from(context).hasHeatmap()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val heatmapManager = DataProviders.from(context).get(HeatMapManager::class.java)
                    val heatMap = heatmapManager.getHeatMap()
                    if (heatMap != null) {
                        addHeatMap(
                            heatMap.toWeightLatLong(),
                            heatMap.startColor,
                            heatMap.endColor
                        )
                    }
                } catch (e: Exception) {
                    // A failure here, including a malformed color string, is logged and leaves the
                    // map without a heat map. Markers and polygons are unaffected.
                    ServiceProvider.get(LoggingService::class.java).log(this, e)
                }
            }
        }
    }

    private fun addPoi(poi: MapPoi, drawMarker: Boolean = true, drawPolygon: Boolean = true) {
        // A non-empty overlay image set takes precedence. Such a POI gets neither marker nor
        // polygon here; drawing is left to `PoiOverlayCallback`.
        if (poi.overlayImage?.takeIf { it.size() > 0 } != null) {
            loadImage(
                poi.overlayCacheFile,
                "overlay",
                poi.overlayImage!!,
                PoiOverlayCallback(poi, this)
            )
        } else {
            if (drawMarker) {
                // A marker needs `show_marker` and coordinates, since `polygonCenterPoint` is null
                // only when `coordinates` is null.
                if (poi.category?.show_marker == true && poi.polygonCenterPoint != null) {
                    buildMarkerOptions(poi) { options ->
                        val zoom = view?.currentZoomLevel
                        // A zero or negative zoom limit counts as no limit, and with either limit
                        // missing the marker is always added.
                        val min = poi.category?.min_zoom_level?.takeIf { it > 0 }
                        val max = poi.category?.max_zoom_level?.takeIf { it > 0 }

                        // With min 12 and max 16, zoom 14 adds the marker and zoom 11 or 17 skips
                        // it. A null zoom, meaning no view, passes this test, but
                        // `view?.addMarker` then adds nothing.
                        if (zoom == null || min == null || max == null || (min <= zoom && max >= zoom)) {
                            // The key is the marker snippet, which `buildMarkerOptions` sets to
                            // `poiId`.
                            view?.addMarker(options)?.let { marker ->
                                markers[marker.snippet] = marker
                            }
                        }
                    }
                }
            }

            // Polygons are not tracked, so every call with `drawPolygon` true draws a new one.
            if (drawPolygon && poi.category?.show_polygon == true) {
                view?.addPolygon(poi)
            }
        }
    }

    private fun addHeatMap(
        locationArray: List<WeightedLatLng>,
        startColor: String?,
        endColor: String?
    ) {
        // A missing color falls back to a fixed default. `Color.parseColor` throws
        // `IllegalArgumentException` on a malformed string, and the caller's catch handles that.
        val gradientStartColor: Int = Color.parseColor(startColor ?: "#ADADFB")
        val gradientEndColor: Int = Color.parseColor(endColor ?: "#FD5049")

        // Three stops: the start color, a blend 30% of the way toward the end color, and the end
        // color.
        val basicGradientColors = intArrayOf(
            gradientStartColor,
            ColorUtils.blendARGB(gradientStartColor, gradientEndColor, 0.3f),
            gradientEndColor
        )
        // Start points must rise and match the three colors one to one.
        val basicGradientStartPoints = floatArrayOf(0.25f, 0.6f, 1.0f)

        val gradient = Gradient(basicGradientColors, basicGradientStartPoints)
        // The radius is in pixels. With `maxIntensity` at 1.0, any point weighted 1.0 or more
        // reaches the end color.
        val provider = HeatmapTileProvider.Builder()
            .gradient(gradient)
            .radius(50)
            .maxIntensity(1.0)
            .weightedData(locationArray)
            .build()

        view?.let { view ->
            val tileOverlayOptions = TileOverlayOptions().tileProvider(provider).zIndex(100f)
            view.addHeatMapTileOverlayOptions(tileOverlayOptions)
        }
    }

    /**
     * Calls `onBuilt` at once for resource or default icons. With a marker image, it is called
     * later from the image callback, and not at all when there is no view context.
     */
    private fun buildMarkerOptions(
        poi: MapPoi,
        onBuilt: (options: IMSMarkerOptions) -> (Unit)
    ) {
        val context = view?.getContext() ?: return
        val options = MSMarkerOptions.create()

        // `poiId` in the snippet is the key that `markers`, `onMarkerClick` and `onMarkerDragEnd`
        // use to find the POI again.
        options.snippet(poi.poiId)
        options.position(poi.polygonCenterPoint!!)
        options.draggable(poi.draggable)

        if (poi.markerImage != null) {
            loadImage(poi.markerCacheFile, "marker", poi.markerImage!!, MarkerOptionsCallback(options, onBuilt))
        } else {
            // Try with a custom marker drawable
            val id = ResourceUtils.getDrawableId(context, "img_marker_${poi.category?.fixed_id}")
            // A result of 0 means no drawable exists for that name. For category `fixed_id` 7 the
            // name looked up is `img_marker_7`.
            if (id != 0) {
                options.icon(MSBitmapDescriptor.fromResource(id))
            } else {
                // Default marker with custom color in hue
                val hsv = FloatArray(3)
                // Only the hue of the category color is kept. An opaque pure red gives hue 0, and
                // so does a POI whose color stayed 0 for lack of a category color.
                Color.colorToHSV(poi.color, hsv)
                options.icon(MSBitmapDescriptor.defaultMarker(hsv[0]))
            }

            onBuilt(options)
        }
    }

    /**
     * Picasso holds targets only weakly, so pending targets are kept here. The list also serves as
     * the set of in-flight loads that `loadImage` checks.
     */
    internal val picassoTargetList = mutableListOf<Target>()
    private fun loadImage(
        cacheFile: File?,
        fileType: String,
        set: ImageSet,
        callback: (Bitmap) -> Unit
    ) {
        // Without an attached view nothing is loaded or added to the list.
        val context = view?.getContext() ?: return
        // An image still loading into the same file is not requested again; its own callback
        // adds it, so camera moves during the load start no further loads or markers.
        if (cacheFile != null && picassoTargetList.any { (it as? LoadImageTarget)?.cacheFile == cacheFile }) return
        val bitmapTarget =
            LoadImageTarget(this, callback, cacheFile)

        picassoTargetList.add(bitmapTarget)

        // An existing cache file is decoded by `LoadImageTask`; otherwise the image set's URL is
        // downloaded through Picasso.
        if (cacheFile?.exists() == true) {
            LoadImageTask(bitmapTarget, set, context).execute(cacheFile)
        } else {
            val url = set.getUrl(context, -1)
            Picasso.get().load(url).into(bitmapTarget)
        }
    }

    fun onMapClick(latLng: LatLng) {
        // The first clickable category whose polygon contains the point wins; a point with null
        // coordinates counts as an empty polygon, which contains nothing.
        val clickedPoi = pois?.firstOrNull {
            // Only clickable categories count, and list order decides ties. `geodesic = false`
            // makes `PolyUtil` join the vertices with rhumb lines.
            it.category?.clickable == true && PolyUtil.containsLocation(latLng, it.coordinates.orEmpty().map { it.asGms }, false)
        }

        // A click outside every clickable polygon deselects the current POI.
        if (clickedPoi != null) {
            onSelectPoi(clickedPoi, true)
        }
        else {
            onDeselectPoi()
        }
    }

    fun onMarkerClick(id: String) {
        // Marker snippets hold either a POI id or a friend name. POIs are checked first, so a
        // friend whose name equals a POI id selects the POI.
        val poi = pois?.firstOrNull { it.category?.show_marker == true && id == it.poiId }

        if (poi == null) {
            val friend = friendList.firstOrNull { it.name == id }

            if (friend != null) {
                view?.selectFriend(friend, true)
            } else {
                onDeselectPoi()
            }
        } else {
            onSelectPoi(poi, true)
        }
    }

    private fun tryToFocus() {
        if (!isMapReady) {
            return
        }

        // Bounds limiting is switched on only when the string resource is exactly "true".
        val limitToBounds =
            view?.getContext()?.resources?.getString(R.string.limitMapToBounds) == "true"
        if (limitToBounds) {
            val bboxTopLeft = mapOptions?.bounding_box?.topLeft
            val bboxBottomRight = mapOptions?.bounding_box?.bottomRight
            // Both corners and the options must be present, or no limit is applied.
            if (mapOptions != null && bboxTopLeft != null && bboxBottomRight != null) {
                val bounds = MSLatLngBounds.Builder()
                    .include(MSLatLng(bboxTopLeft.lat, bboxTopLeft.lon))
                    .include(MSLatLng(bboxBottomRight.lat, bboxBottomRight.lon))
                    .build()

                view?.limitMap(bounds)
            }
        }

        // A focus POI without coordinates skips the camera move but is still cleared below.
        if (focusPoi != null && focusPoi!!.coordinates.isNullOrEmpty().not()) {
            val bounds = MSLatLngBounds.Builder()

            focusPoi?.coordinates?.forEach {
                // Pads each vertex by 0.0001 degrees, about 11 m of latitude, so a single-point
                // user POI still yields a box. For 50.0,4.0 the box runs from 49.9999,3.9999 to
                // 50.0001,4.0001.
                bounds.include(MSLatLng(it.latitude - 0.0001, it.longitude - 0.0001))
                bounds.include(MSLatLng(it.latitude + 0.0001, it.longitude + 0.0001))
            }

            view?.focusOn(bounds.build(), true)
            // The focus POI is drawn and selected straight away, even if the full `pois` list has
            // not finished loading.
            addPoi(focusPoi!!)
            onSelectPoi(focusPoi!!, false)
        }
        // The bounding-box focus happens once, because `mapOptions` is cleared right after.
        if (focusPoi == null) {
            val bboxTopLeft = mapOptions?.bounding_box?.topLeft
            val bboxBottomRight = mapOptions?.bounding_box?.bottomRight
            if (mapOptions != null && bboxTopLeft != null && bboxBottomRight != null) {
                val bounds = MSLatLngBounds.Builder()
                    .include(MSLatLng(bboxTopLeft.lat, bboxTopLeft.lon))
                    .include(MSLatLng(bboxBottomRight.lat, bboxBottomRight.lon))
                    .build()

                view?.focusOn(bounds)
            }
            mapOptions = null
        } else {
            // Each focus request is used once. A new `setPoiId` call is needed to focus again.
            focusPoi = null
        }
    }

    private fun onSelectPoi(poi: MapPoi, animated: Boolean) {
        view?.selectPoi(poi, animated)
    }

    private fun onDeselectPoi() {
        view?.deselectPoi()
    }

    /**
     * Each friend list is turned into marker options by `friendToMarkerOptions`, and the result is
     * handled on the main thread. A null `liveFriendsData` leaves no subscription.
     */
    fun startShowingFriendLocations() {
        val friendService = ServiceProvider.get(FriendService::class.java)
        friendSubscription = friendService.liveFriendsData?.flatMap { list ->
            friendToMarkerOptions(list)
        }?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Subscriber<List<MarkerOptions>>() {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                ServiceProvider.get(LoggingService::class.java).log(this@MapPresenter, e)
            }

            override fun onNext(markerOptions: List<MarkerOptions>) {
                // Each emission replaces all friend markers, so stale positions disappear.
                friendMarkers.forEach { it.value.remove() }
                friendMarkers.clear()
                markerOptions.forEach {
                    // Friend markers are keyed by snippet, which is the friend's name; friends
                    // sharing a name keep only the last marker in the map.
                    view?.addMarker(MSMarkerOptions.asMS(it))?.let { marker ->
                        friendMarkers[marker.snippet] = marker
                    }
                }

                // The pending selection is applied only on the first emission after
                // `setFriendName`.
                if (selectedFriendName != null) {
                    // The selected friend is matched on name, as markers and onMarkerClick are.
                    val liveFriend = friendList.firstOrNull { it.name == selectedFriendName }

                    if (liveFriend != null) {
                        view?.selectFriend(liveFriend, true)
                        // A box 0.00015 degrees each side of the friend gives the camera an area
                        // to fit rather than a single point.
                        val bounds = MSLatLngBounds.Builder()
                            .include(
                                MSLatLng(
                                    liveFriend.location.latitude - 0.00015,
                                    liveFriend.location.longitude - 0.00015
                                )
                            )
                            .include(
                                MSLatLng(
                                    liveFriend.location.latitude + 0.00015,
                                    liveFriend.location.longitude + 0.00015
                                )
                            )
                            .build()

                        view?.focusOn(bounds, true, true)
                    }

                    // Cleared even when the name was not in this list, so a friend missing from
                    // this emission will not be selected by later ones.
                    selectedFriendName = null
                }
            }
        })
    }

    /**
     * Kept apart from `markers`, so camera and category refreshes never remove friend markers.
     */
    private val friendMarkers = mutableMapOf<String, IMSMarker>()

    /**
     * Picasso's `into` must be called on the main thread, so avatar loads are posted through this
     * handler.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var friendList = listOf<LiveFriend>()
    /**
     * Saves the list for `onMarkerClick` and friend selection, then emits marker options on
     * subscription and again each time an avatar arrives. The debounce passes only the last list
     * after 500 ms of quiet. If three avatars land 200 ms apart, one list carrying all three is
     * emitted.
     */
    private fun friendToMarkerOptions(list: List<LiveFriend>): Observable<List<MarkerOptions>> {
        // Without a view, the empty observable emits nothing and `friendList` keeps its previous
        // value.
        val context = view?.getContext()?.applicationContext ?: return Observable.empty()
        friendList = list
        return Observable.create<List<MarkerOptions>> { subscriber ->
            buildMarker(list, subscriber)
            // On unsubscribe, which `MainThreadSubscription` runs on the main thread, pending
            // avatar requests are cancelled and the cache emptied. The next subscription therefore
            // loads every avatar again.
            subscriber.add(object : MainThreadSubscription() {
                override fun onUnsubscribe() {
                    friendLoaderMap.values.forEach {
                        it.target?.let { target -> Picasso.get().cancelRequest(target) }
                    }
                    friendLoaderMap.clear()
                }
            })
        }.debounce(500, TimeUnit.MILLISECONDS)
    }

    /**
     * Keyed by friend name. No entry means the avatar was never requested, a target only means it
     * is loading, and a bitmap means the composed icon is ready.
     */
    internal val friendLoaderMap = mutableMapOf<String, AvatarLoader>()
    data class AvatarLoader(
        val target: Target? = null,
        val bitmap: Bitmap? = null
    )

    internal fun buildMarker(
        list: List<LiveFriend>,
        subscriber: Subscriber<in List<MarkerOptions>>
    ) {
        val context = view?.getContext()?.applicationContext ?: return

        val markerList = list.map { friend ->
            val markerOptions = MarkerOptions().apply {
                snippet(friend.name)
                position(friend.location)
                // The plain friend icon is used until a composed avatar icon is ready.
                icon(BitmapDescriptorFactory.fromResource(R.drawable.img_marker_friend))
            }

            val avatar = friendLoaderMap[friend.name]

            if (avatar == null) {
                val target = object : Target {
                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }

                    // A failed load leaves the target-only entry, so that friend keeps the plain
                    // icon and is not requested again until this map is cleared.
                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    }

                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        if(bitmap != null) {
                            val resources = context.resources
                            val markerBitmap = getBitmap(resources, R.drawable.img_marker_friend)
                            // Resource bitmaps are immutable, so a mutable ARGB copy is made for
                            // the canvas to draw on.
                            val mutableBitmap = markerBitmap.copy(Bitmap.Config.ARGB_8888, true)
                            val canvas = Canvas(mutableBitmap)

                            val dr: RoundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                            dr.isCircular = true
                            val padding = ScreenUtils.dp2px(context, 2F).toInt()
                            // The avatar is inset by 2 dp on the top, left and right, and by six
                            // times that at the bottom. At density 2 the padding is 4 px, so a
                            // 100×120 marker gives the rect (4, 4, 96, 96).
                            val bounds = Rect(padding, padding, markerBitmap.width - padding, markerBitmap.height - 6 * padding)
                            dr.bounds = bounds
                            dr.draw(canvas)

                            // Replaces the loading entry, dropping the target, so later builds use
                            // this bitmap.
                            friendLoaderMap[friend.name] = AvatarLoader(bitmap = mutableBitmap)

                            // Rebuilds the whole list so the next emission carries the new avatar,
                            // along with any others already loaded.
                            buildMarker(list, subscriber)
                        }
                    }
                }
                // Recorded before the load starts, so rebuilds during the load do not request the
                // same avatar again.
                friendLoaderMap[friend.name] = AvatarLoader(target = target)
                handler.post {
                    Picasso.get().load(friend.avatarUrl).into(target)
                }
                // Load avatar
            } else if (avatar.bitmap != null) {
                // A ready avatar replaces the plain icon set above.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(avatar.bitmap))
            }

            markerOptions
        }


        // Avatar callbacks that arrive after unsubscribing emit nothing.
        if (subscriber.isUnsubscribed.not()) {
            subscriber.onNext(markerList)
        }
    }

    fun stopShowingFriendLocations() {
        friendSubscription?.unsubscribe()
        friendSubscription = null
    }

    /**
     * Holds category ids (`Category.id`, not `fixed_id`). It is read at construction and re-read
     * only by `refreshCategories`.
     */
    private var excludedCategories = UserPreferences.getExcludedMapCategories(context)

    /**
     * Holds POI markers only, keyed by `poiId`.
     */
    private val markers = mutableMapOf<String, IMSMarker>()
    /**
     * Stores the point first, then draws its marker without the zoom-range and exclusion checks
     * that `addPoi` applies.
     */
    fun createUserPoi(category: Category, position: LatLng) {

        val userPoi = poiDataProvider.storeUserPoi(category, position)
        val mapPoi = MapPoi.from(context, userPoi).apply {
            this.category = category
            // A category without a color gives 0. A malformed color string makes `parseColor`
            // throw.
            color = category.color?.let { Color.parseColor(it) } ?: 0
        }

        buildMarkerOptions(mapPoi) { options ->
            view?.addMarker(options)?.let { marker ->
                markers[marker.snippet] = marker
            }
        }
        // If the POI list has not loaded yet, the new point is not added to it, but its marker
        // still shows.
        pois?.add(mapPoi)

        onSelectPoi(mapPoi, true)
    }

    fun deleteUserPoi(userPoi: UserPoi) {
        // Deletes from storage before touching the map.
        poiDataProvider.deleteUserPoi(userPoi.id)
        // Removes the marker from the map, from markers and from pois, so no later refresh re-adds it.
        markers.remove(userPoi.id)?.remove()
        pois?.removeIf { it.poiId == userPoi.id }

        onDeselectPoi()
    }

    fun onMarkerDragEnd(marker: Marker) {
        val poiID = marker.snippet
        // The snippet is the user POI id set in `buildMarkerOptions`.
        val userPoi = poiID?.let {
            poiDataProvider.updateUserPoi(it, marker.position)
        }

        if (userPoi != null) {
            // The marker already sits at its dropped position, so only the list entry is replaced
            // with a fresh `MapPoi`.
            pois?.removeIf { it.poiId == poiID }

            val newPoi = MapPoi.from(context, userPoi)

            pois?.add(newPoi)
            onSelectPoi(newPoi, false)
        }

        // Dragging is re-enabled after every drag end, whether or not the update returned a point.
        marker.isDraggable = true
    }

    /**
     * Only POIs with both zoom limits above 0 are managed here. With min 10 and max 15, zoom 9.5
     * removes the marker and zoom 12 adds it back if it is missing.
     */
    fun onCameraMove(cameraPosition: MSCameraPosition) {
        val zoomLevel = cameraPosition.zoom

        pois.orEmpty().forEach { mapPoi ->
            if (mapPoi.overlayImage?.takeIf { it.size() > 0 } != null) {
                // Overlay POIs have no marker to manage.
                return@forEach
            }
            val category = mapPoi.category ?: return@forEach
            val minZoomLevel = category.min_zoom_level.takeIf { it > 0 } ?: return@forEach
            val maxZoomLevel = category.max_zoom_level.takeIf { it > 0 } ?: return@forEach
            val marker = markers[mapPoi.poiId]

            // An excluded category stays hidden even inside its zoom range.
            val poiVisible = !excludedCategories.contains(category.id)

            if (zoomLevel < minZoomLevel || zoomLevel > maxZoomLevel || !poiVisible) {
                marker?.remove()
                markers.remove(mapPoi.poiId)
            } else {
                if (marker == null && category.show_marker) {
                    // `drawPolygon = false` avoids stacking another polygon, since polygons are
                    // never removed here. `addPoi` rechecks the zoom against the view's current
                    // level.
                    addPoi(mapPoi, drawPolygon = false)
                }
            }
        }
    }

    /**
     * Zoom limits are not checked here, but `addPoi` still applies them to any marker it re-adds.
     */
    fun refreshCategories() {
        excludedCategories = UserPreferences.getExcludedMapCategories(context)

        pois.orEmpty().forEach { mapPoi ->
            if (mapPoi.overlayImage?.takeIf { it.size() > 0 } != null) {
                return@forEach
            }

            // A POI with a null category id is treated as not excluded.
            if (excludedCategories.contains(mapPoi.category?.id)) {
                markers[mapPoi.poiId]?.remove()
                markers.remove(mapPoi.poiId)
            } else if (markers[mapPoi.poiId] == null && mapPoi.category?.show_marker == true) {
                addPoi(mapPoi, drawPolygon = false)
            }
        }
    }

    /**
     * Wraps either a `Poi` or a `UserPoi` in one shape for drawing. `poiId` is set by both
     * factories before the object is returned.
     */
    class MapPoi {

        lateinit var poiId: String
        var poi: Poi? = null
        var userPoi: UserPoi? = null
        var category: Category? = null
        var coordinates: List<MSLatLng>? = null

        var overlayImage: ImageSet? = null
        var markerImage: ImageSet? = null
        var markerCacheFile: File? = null
        var overlayCacheFile: File? = null

        var draggable: Boolean = false

        /**
         * This is the center of the coordinates' bounding box, not a centroid. For corners (0,0),
         * (0,2), (2,0) and (2,2) it gives (1,1).
         */
        val polygonCenterPoint: MSLatLng?
            get() {
                if (coordinates == null) return null
                val bounds = MSLatLngBounds.Builder().apply {
                    coordinates?.forEach { include(it) }
                }.build()

                return bounds.center
            }

        var color: Int = 0
        var strokeColor: Int = 0

        companion object {
            /**
             * Returns null for a null POI, or for one whose category id has no entry in
             * `categories`.
             */
            fun from(context: Context, poi: Poi?, categories: SparseArray<Category>): MapPoi? {
                if (poi == null) return null

                val mapPoi = MapPoi()
                mapPoi.poi = poi
                mapPoi.poiId = poi.getId()

                mapPoi.category = poi.category_id?.let {
                    // The stored id is converted to `Int` to match the `fixed_id` keys.
                    categories.get(it.toInt())
                }
                if (mapPoi.category == null) return null

                mapPoi.color = mapPoi.category?.color?.let {
                    Color.parseColor(it)
                } ?: 0

                mapPoi.overlayImage = poi.overlay_image
                mapPoi.markerImage = poi.marker_image

                mapPoi.overlayCacheFile = poi.getCacheFile(context, "overlay")
                mapPoi.markerCacheFile = poi.getCacheFile(context, "marker")

                // An empty or missing stroke color falls back to the fill color.
                mapPoi.strokeColor = if (mapPoi.category?.strokeColor.isNullOrEmpty()) {
                    mapPoi.color
                } else {
                    Color.parseColor(mapPoi.category?.strokeColor)
                }

                // `mapNotNull` drops any entry that `create` cannot turn into a coordinate.
                mapPoi.coordinates = poi.coordinatesList?.mapNotNull(
                    MSLatLng.Companion::create)

                return mapPoi
            }

            /**
             * User POIs are always draggable and have at most one coordinate, taken from their
             * location.
             */
            fun from(context: Context, userPoi: UserPoi): MapPoi {
                val mapPoi = MapPoi()
                mapPoi.userPoi = userPoi
                mapPoi.poiId = userPoi.id

                mapPoi.category = userPoi.category?.get()
                mapPoi.coordinates = MSLatLng.asMS(userPoi.location)?.let { listOf(it) }
                mapPoi.color = mapPoi.category?.color?.let {
                    Color.parseColor(it)
                } ?: 0

                // The stroke color falls back to the fill color when the category's stroke color
                // is null.
                mapPoi.strokeColor = mapPoi.category?.strokeColor?.let {
                    Color.parseColor(it)
                } ?: mapPoi.color

                mapPoi.draggable = true

                mapPoi.overlayImage = userPoi.overlayImage
                mapPoi.markerImage = userPoi.markerImage
                mapPoi.overlayCacheFile = userPoi.getCacheFile(context, "overlay")
                mapPoi.markerCacheFile = userPoi.getCacheFile(context, "marker")

                return mapPoi
            }
        }
    }
}
