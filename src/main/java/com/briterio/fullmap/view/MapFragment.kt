/*
 * Shows a map for the presenter and displays whichever POI, user pin or live friend it selects in
 * a bottom panel. MapPresenter drives the map through the IMapView methods: adding markers,
 * polygons, ground and heat-map overlays, moving the camera, and selecting or deselecting items.
 * Map clicks, marker clicks, marker drags and camera-idle events flow back to the presenter. The
 * map arrives asynchronously in onMapReady, and every map call before then, or after
 * onDestroyView, is skipped through `map?`. The panel poi_container switches between a compact
 * info height, a detail height and full screen. The insets stored in windowInsets supply the map
 * padding and the panel padding.
 */
package com.briterio.fullmap.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.core.util.valueIterator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.mobileservices.core.MSCore
import co.novemberfive.android.mobileservices.core.enums.MSHostMode
import co.novemberfive.android.mobileservices.map.mapview.compitability.cameraupdate.MSCameraUpdate
import co.novemberfive.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds
import co.novemberfive.android.mobileservices.map.mapview.compitability.map.IMSMap
import co.novemberfive.android.mobileservices.map.mapview.compitability.map.MSMap
import co.novemberfive.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions
import co.novemberfive.android.mobileservices.map.mapview.compitability.polygonoptions.MSPolygonOptions
import co.novemberfive.android.mobileservices.map.mapview.compitability.style.MSMapStyleOptions
import co.novemberfive.android.mobileservices.map.mapview.view.MSMapView
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.logging.LoggingService
import co.novemberfive.android.ui.util.afterLayout
import co.novemberfive.android.ui.util.onClick
import co.novemberfive.android.ui.util.setHeight
import co.novemberfive.android.ui.widget.NoveButton

import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.service.LiveFriend
import com.briterio.base.model.service.LocationService
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.CoreFragment
import com.briterio.base.view.TagsFlowLayout
import com.briterio.fullmap.R
import com.briterio.fullmap.presenter.IMapView
import com.briterio.fullmap.presenter.MapPresenter
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.repository.CategoryRepository
import com.briterio.pois.view.BookmarkPoiButton
import com.briterio.pois.view.SimplePoiView
import com.briterio.webview.view.RichTextWebView
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.squareup.picasso.Picasso

import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

/**
 * Fragment to show the map
 */
class MapFragment : CoreFragment(),
    MSMap.OnMapClickListener,
    MSMap.OnMarkerClickListener,
    IMapView,
    View.OnClickListener,
    MSMap.OnMapReadyCallback,
    MSMap.OnCameraIdleListener {

    companion object {
        /**
         * Log tag used when the heat map is requested before any heat-map tile options have been
         * supplied.
         */
        private const val TAG = "MapFragment"

        /**
         * Read from this fragment's own arguments in onMapReady and passed to
         * presenter.onMapReady; when the argument or the arguments bundle is absent, the value is
         * true.
         */
        const val ARG_SHOW_POI = "Arguments.HidePOI"
    }

    /**
     * The presenter instance for the [MapFragment]
     */
    private lateinit var presenter: MapPresenter
    /**
     * Set by selectPoi and cleared by deselectPoi; onClick does nothing while it is null.
     * selectFriend leaves it unchanged.
     */
    var selectedPoi: MapPresenter.MapPoi? = null
        private set

    /**
     * Null until onMapReady runs and again after onDestroyView; every use goes through `?.`, so
     * presenter calls made in those windows have no effect on the map.
     */
    private var map: IMSMap? = null

    /**
     * Kept only in Google services mode, so the heat map can be added whenever displayHeatMap
     * becomes true, even if that happens before these options arrive.
     */
    private var heatMapTileOverlayOptions: TileOverlayOptions? = null
    /**
     * The overlay added by the last enable, kept so a later disable can remove it from the map.
     */
    private var tileOverlay: TileOverlay? = null
    /**
     * Main-thread handler that focusOn uses to run camera updates after the current message has
     * finished.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Compact panel height in dp, used for POIs with no body and no visible tags and for user
     * pins; the container's bottom padding is added after conversion to pixels.
     */
    private val poiInfoHeight = 80f
    /**
     * Panel height in dp for POIs that have details, and the distance the panel slides in from
     * below in showDetailContainer.
     */
    private val poiDetailHeight = 180f
    /**
     * Resolved on first use, which happens at a marker drag start, so it needs the fragment to be
     * attached at that moment.
     */
    private val vibrator: Vibrator by lazy {
        requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Each assignment applies the change to the map at once; if the heat-map options have not
     * arrived yet, enabling only logs, and addHeatMapTileOverlayOptions applies it later.
     */
    override var displayHeatMap: Boolean = false
        set(value) {
            field = value
            toggleHeatMapOverlay(value)
        }

    /**
     * Null while there is no map, so callers must handle a missing zoom level before onMapReady.
     */
    override val currentZoomLevel: Float?
        get() {
            return map?.getCameraPosition()?.zoom
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is created here, so it exists before onViewCreated attaches this view to
        // it.
        presenter = MapPresenter(requireContext())

        // Find selected POI if specified
        @Suppress("DEPRECATION")
        val poiId = parentFragment?.arguments?.getInt("id", -1) ?: -1
        // The id comes from the parent fragment's arguments, not this fragment's own; -1 is passed
        // when there is no parent, no arguments or no "id" entry.
        presenter.setPoiId(poiId)

        // Find selected Friend if specified
        val friendName = parentFragment?.arguments?.getString("friend_name")
        // Null when the parent has no "friend_name" argument.
        presenter.setFriendName(friendName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fullmap_fragment, container, false)

        // Forward the saved state to the map view when running on Google services
        if (MSCore.getServicesHostMode() == MSHostMode.GOOGLE_SERVICES) {
            // Only in Google services mode does the saved state reach the map view here;
            // onViewCreated later calls onCreate(null) on the same view in every mode.
            v.findViewById<MSMapView>(R.id.map_fragment).onCreateViewRoot(savedInstanceState)
        }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both the background button and the "more" icon go to onClick(View), which toggles the
        // panel without checking which view was tapped.
        requireView().findViewById<NoveButton>(R.id.bg).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.poi_btn_more).setOnClickListener(this)

        // The map view is created before getMapAsync so it can deliver onMapReady to this
        // fragment.
        requireView().findViewById<MSMapView>(R.id.map_fragment).onCreate(null)
        requireView().findViewById<MSMapView>(R.id.map_fragment).getMapAsync(this)

        // The presenter may start calling IMapView methods before onMapReady; map operations are
        // skipped until then, while panel updates still apply.
        presenter.attachView(this)

        requireView().findViewById<ImageView>(R.id.btnLocateMe)
            .onClick {
                // With neither fine nor coarse location granted, the request is handed to the
                // parent MapSelectorFragment; under any other parent the tap has no effect.
                if (ActivityCompat.checkSelfPermission(
                        it.context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(
                        it.context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    (parentFragment as? MapSelectorFragment)?.requestLocation(it.context)
                } else {
                    // With permission, a one-off high-accuracy fix is requested from the fused
                    // provider.
                    val fusedLocationProviderClient =
                        LocationServices.getFusedLocationProviderClient(it.context)
                    // The token source is not stored anywhere, so this code never cancels the
                    // request.
                    val currentLocationTask: Task<Location> =
                        fusedLocationProviderClient.getCurrentLocation(
                            LocationRequest.PRIORITY_HIGH_ACCURACY,
                            CancellationTokenSource().token
                        )

                    // A null fix leaves the camera where it is; otherwise the camera animates to
                    // the fix at zoom 17.
                    currentLocationTask.addOnSuccessListener { location: Location? ->
                        location ?: return@addOnSuccessListener
                        this.map?.animateCamera(
                            MSCameraUpdate.newLatLngZoom(
                                MSLatLng(location.latitude, location.longitude),
                                17f
                            )
                        )
                    }

                    // The my-location layer is switched on right away, before the fix arrives, and
                    // stays on.
                    this.map?.isMyLocationEnabled = true
                }

            }
        // The user-category check below runs once per view creation, so categories added later
        // only show the button on the next view creation.
        val databaseStorage = DatabaseStorage.get(requireContext())

        val categoryRepository: CategoryRepository =
            databaseStorage.getRepository(Category::class.java) as CategoryRepository

        // The add-pin button is shown only when the category repository reports user-type
        // categories.
        requireView().findViewById<ImageView>(R.id.btnAddPin).visibility =
            categoryRepository.hasTypeUserCategories()
                .let { if (it) View.VISIBLE else View.GONE }

        requireView().findViewById<ImageView>(R.id.btnAddPin)
            .onClick {

                // Copied to a local val so that, once the overlay container is found, the non-null
                // main activity can be used directly at addOverlay.
                val mainActivity = mainActivity
                // Without a main activity or an overlay container the tap does nothing.
                val container = mainActivity?.getOverlayContainer() ?: return@onClick
                // The category picker is inflated into the activity's overlay container and shown
                // by addOverlay below.
                val view = AddPoiView.inflate(container)

                view.onCategorySelectedCallback = callback@{ category ->
                    // Without a last known location or a ready map there is nowhere to put the pin.
                    val currentLocation = getCurrentLocation(container.context) ?: map?.getGmsMap()?.cameraPosition?.target ?: return@callback

                    // The pin goes 0.0001 degrees of latitude north of the fix, about 11 m; for
                    // example, latitude 51.0000 becomes 51.0001 while longitude stays the same.
                    val pointForLocationPin = LatLng(currentLocation.latitude + 0.0001, currentLocation.longitude)

                    // The presenter creates and stores the pin; the fragment only moves the camera
                    // and closes the picker.
                    presenter.createUserPoi(
                        category, pointForLocationPin
                    )

                    // asMS receives a non-null LatLng here, which is why the result is
                    // force-unwrapped.
                    map?.animateCamera(
                        MSCameraUpdate.newLatLngZoom(
                            MSLatLng.asMS(pointForLocationPin)!!,
                            17f
                        )
                    )
                    // Closes the category picker once a category has been handled.
                    this@MapFragment.mainActivity?.removeOverlay()
                }

                mainActivity.addOverlay(view)
            }

        // A tap on the dimmed area around the filter closes it, the same way Back does.
        requireView().findViewById<FrameLayout>(R.id.categoriesOverlay).setOnClickListener {
            hideCategoryFilterView()
        }
    }

    /**
     * Toggle the visibility of the custom category filter view
     */
    fun filterClicked() {
        // The filter view's current visibility decides the action, so repeated calls alternate
        // between show and hide.
        val view = requireView().findViewById<CategoryFilterView>(R.id.filterCategoriesView)

        if (view.visibility == View.VISIBLE) {
            hideCategoryFilterView()
        } else {
            showCategoryFilterView()
        }

    }

    /**
     * Starts disabled; it is enabled and registered only while the category filter is shown, so
     * Back closes the filter before anything else. It is removed when the filter closes or the
     * view is destroyed.
     */
    private val backPressCallback = object : OnBackPressedCallback(false) {
        // Active only while the callback is registered, which is between showCategoryFilterView
        // and hideCategoryFilterView.
        override fun handleOnBackPressed() {
            hideCategoryFilterView()
        }
    }

    /**
     * Hides the overlay, plays the hide animation, unregisters the Back callback and asks the
     * presenter to refresh categories, so choices made in the filter take effect.
     */
    private fun hideCategoryFilterView() {
        requireView().findViewById<FrameLayout>(R.id.categoriesOverlay)?.visibility = View.GONE
        requireView().findViewById<CategoryFilterView>(R.id.filterCategoriesView)
            ?.runHideAnimation()
        // remove() only unregisters the callback; the same object is added again on the next show.
        backPressCallback.remove()
        presenter.refreshCategories()
    }

    private fun showCategoryFilterView() {
        // The callback starts disabled; once enabled here it stays enabled and is turned on and
        // off by registering and removing it.
        backPressCallback.isEnabled = true
        // addCallback runs on every show; the callback removes itself on hide, and the view's
        // lifecycle removes it when the view goes, so Back keeps its normal action otherwise.
        this.activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)

        requireView().findViewById<FrameLayout>(R.id.categoriesOverlay).visibility = View.VISIBLE
        // The filter receives a snapshot list of the presenter's category values in iteration
        // order; later changes reach it only on the next show.
        requireView().findViewById<CategoryFilterView>(R.id.filterCategoriesView)
            .setup(
                presenter.categories.valueIterator().asSequence().toList()
            )
        requireView().findViewById<CategoryFilterView>(R.id.filterCategoriesView)
            .runShowAnimation()
    }

    /**
     * Top holds the system top inset plus 48 dp and bottom holds the system bottom inset; both
     * stay 0 until the first insets pass in onMapReady.
     */
    private var windowInsets = Rect()

    /**
     * Returns the last known fix from the best-matching provider, with no criteria and disabled
     * providers included, or null when there is no provider or no fix; it does not wait for a new
     * fix.
     */
    private fun getCurrentLocation(context: Context): LatLng? {
        // Get the location manager
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        @SuppressLint("MissingPermission")
        val location = locationManager.getBestProvider(Criteria(), false)
            ?.let { locationManager.getLastKnownLocation(it) }

        if (location != null) {
            // A fix found here also updates LocationService; selectPoi calls this method only for
            // this effect and ignores the result.
            LocationService.setLastLocation(location)
        }

        // Do not fall back to the map position here, as the map can be null / not initialized yet
        return if (location != null) {
            LatLng(location.latitude, location.longitude)
        } else {
            null
        }
    }

    override fun onMapReady(map: IMSMap) {
        // Stored before anything else so the presenter's calls made from onMapReady already reach
        // the map.
        this.map = map

        // The presenter is told first, using this fragment's own show-POI argument, which defaults
        // to true.
        presenter.onMapReady(
            arguments?.getBoolean(ARG_SHOW_POI, true) ?: true
        )

        // Set listener to handle events
        val context = context ?: return
        // These steps run only if the fragment still has a context; otherwise the map stays
        // without listeners, styling, insets or the location layer.
        map.setOnMapClickListener(this)
        map.setOnMarkerClickListener(this)
        map.setOnCameraIdleListener(this)
        // Tilt gestures and the compass are on; the built-in locate button is off because
        // btnLocateMe handles locating.
        map.uiSettings.setTiltGesturesEnabled(true)
        map.uiSettings.setMyLocationButtonEnabled(false)
        map.uiSettings.setCompassEnabled(true)
        // set map styling
        map.setMapStyle(
            MSMapStyleOptions.loadRawResourceStyle(
                context, R.raw.googlemaps_style
            )
        )

        // Set drag listener to handle drags (only for GMS at the moment)
        map.getGmsMap().setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            // Only the GMS map receives this drag listener; the final position is reported on drag
            // end and haptic feedback is given on drag start.
            override fun onMarkerDrag(marker: Marker) {}
            override fun onMarkerDragEnd(marker: Marker) {
                // The presenter receives the marker at its dropped position.
                presenter.onMarkerDragEnd(marker)
            }

            override fun onMarkerDragStart(marker: Marker) {
                // Android 13 and later use the predefined click effect when the device supports
                // it; Android 8 and later otherwise use a 50 ms one-shot vibration at default
                // amplitude; older versions use the deprecated 50 ms call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && vibrator.areAllEffectsSupported(
                        VibrationEffect.EFFECT_CLICK
                    ) == Vibrator.VIBRATION_EFFECT_SUPPORT_YES
                ) {
                    vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK))
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(
                        VibrationEffect.createOneShot(
                            50,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(50)
                }
            }
        })

        // Apply Insets
        view?.let {
            // Runs each time insets are dispatched to the root view, keeping the map padding, the
            // panel bottom padding and the top guideline in step with the system bars.
            Insetter.setOnApplyInsetsListener(it, object : OnApplyInsetsListener {
                override fun onApplyInsets(
                    view: View,
                    insets: WindowInsetsCompat,
                    initialState: ViewState
                ) {
                    // Example: a 72 px status bar at density 3 gives 72 + 144 = 216 px, so map
                    // controls and the guideline sit 48 dp below the status bar.
                    windowInsets.top = insets.systemWindowInsetTop +
                            ScreenUtils.dp2px(view.context, 48f).toInt()
                    windowInsets.bottom = insets.systemWindowInsetBottom
                    // Padding keeps the camera centre and map controls clear of the top strip and
                    // the navigation bar.
                    map.setPadding(0, windowInsets.top, 0, windowInsets.bottom)
                    // Only the panel's bottom padding changes, lifting its content above the
                    // navigation bar; selectPoi and onClick add this padding to the panel height.
                    requireView().findViewById<FrameLayout>(R.id.poi_container).setPadding(
                        requireView().findViewById<FrameLayout>(R.id.poi_container).paddingLeft,
                        requireView().findViewById<FrameLayout>(R.id.poi_container).paddingTop,
                        requireView().findViewById<FrameLayout>(R.id.poi_container).paddingRight,
                        windowInsets.bottom
                    )
                    // The top guideline starts at the same inset used for the map's top padding.
                    requireView().findViewById<Guideline>(R.id.guidelineTop)
                        .setGuidelineBegin(windowInsets.top)
                }
            })
        }
        // When location permission is granted, show the user's location on the map
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The location layer is turned on when either fine or coarse permission is already
            // granted.
            map.isMyLocationEnabled = true
        }

        // Called once by hand so the presenter gets the starting camera position without waiting
        // for the first camera movement.
        onCameraIdle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the view and clearing the map makes later presenter callbacks skip map
        // operations.
        presenter.attachView(null)

        map = null
    }

    /**
     * Entry point for the background button, the "more" icon and the swipe handlers; the passed
     * view is ignored, and the action depends on the panel's layout height.
     */
    override fun onClick(v: View) {
        // Nothing happens when no POI is selected, for example while a friend is shown.
        val selectedPoi = selectedPoi ?: return
        val poi = selectedPoi.poi
        // The `true.let` block works as an early-exit scope: `return@let` continues to the toggle
        // below, while the final `return` leaves onClick.
        @Suppress("DEPRECATION")
        true.let {
            // A POI with a non-blank body, or with any visible linked tag, goes on to the toggle.
            if (poi?.body?.isNotBlank() == true) return@let

            if (poi?.linkedTags
                    ?.any { tag -> tag.visible } == true
            ) return@let

            // A POI with no body and no visible tags is only set to the compact height, so it
            // never expands.
            requireView().findViewById<FrameLayout>(R.id.poi_container).setHeight(
                ScreenUtils.dp2px(requireContext(), poiInfoHeight).toInt() +
                        requireView().findViewById<FrameLayout>(R.id.poi_container).paddingBottom
            )
            return
        }

        // Shrink the full view back to the detail height, or expand the detail view to full size
        val expanded =
            requireView().findViewById<FrameLayout>(R.id.poi_container).layoutParams?.height == ViewGroup.LayoutParams.MATCH_PARENT
        if (expanded) {
            // Keep the WebView visible
            requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.VISIBLE

            // Slide down to the detail height, then shrink the container and drop the top padding
            val detailHeight = ScreenUtils.dp2px(requireContext(), poiDetailHeight).toInt()
            val container = requireView().findViewById<FrameLayout>(R.id.poi_container)

            // The full panel slides down until its visible part matches the detail height; for
            // example, height 1800, top padding 216 and detail 540 give a translation of 1044 px.
            container.animate().setInterpolator(DecelerateInterpolator())
                .translationY(
                    (container.height - detailHeight - container.paddingTop).toFloat()
                )
                .withEndAction {
                    // When the slide ends, the translation, top padding and height are reset
                    // together, so the panel ends at the detail height plus bottom padding with no
                    // visible jump.
                    val poiContainer = requireView().findViewById<FrameLayout>(R.id.poi_container)
                    poiContainer.translationY = 0f
                    poiContainer.setPadding(
                        poiContainer.paddingLeft,
                        0,
                        poiContainer.paddingRight,
                        poiContainer.paddingBottom
                    )
                    poiContainer.setHeight(detailHeight + poiContainer.paddingBottom)
                }

            // With scrolling off in the detail state, the swipe-up handler can expand the panel.
            requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView)
                .setScrollingEnabled(false)
        } else {
            requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.VISIBLE

            // The collapsed height is read before the switch to MATCH_PARENT so the expand
            // animation can start from the old position.
            val heightCollapsed = requireView().findViewById<FrameLayout>(R.id.poi_container).height
            requireView().findViewById<FrameLayout>(R.id.poi_container).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)


            // The top padding equals windowInsets.top, so content in the full-screen panel sits
            // below the status bar plus 48 dp.
            requireView().findViewById<FrameLayout>(R.id.poi_container).setPadding(requireView().findViewById<FrameLayout>(R.id.poi_container).paddingLeft,
                windowInsets.top,requireView().findViewById<FrameLayout>(R.id.poi_container).paddingRight,requireView().findViewById<FrameLayout>(R.id.poi_container).paddingBottom)

            // The map view height is used as the full height, because the panel has not been laid
            // out at its new size yet.
            val heightExpanded = requireView().findViewById<MSMapView>(R.id.map_fragment).height
            // Move from bottom of current height to bottom of full size
            requireView().findViewById<FrameLayout>(R.id.poi_container)
                .translationY = (heightExpanded - heightCollapsed - windowInsets.top).toFloat()
            // Animate to top (compensate for padding)
            requireView().findViewById<FrameLayout>(R.id.poi_container).animate()
                .setInterpolator(DecelerateInterpolator())
                .translationY(0f).withEndAction(null)

            // The selection is sent to analytics only on expansion, and only when the POI has a
            // name.
            poi?.name?.let {
                Analytics.getAnalytics().trackPoiSelected(it, selectedPoi.poiId)
            }

            // Scrolling is turned back on so long bodies can be read in the full-screen state.
            requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView)
                .setScrollingEnabled(true)
        }
    }

    override fun onStart() {
        // The map view starts before the fragment's own onStart and, in onStop, stops after the
        // fragment's.
        requireView().findViewById<MSMapView>(R.id.map_fragment)?.onStart()
        super.onStart()

        context?.let {
            // Friend locations are shown only when the friend-finder module is present; onStop
            // uses the same check to stop them.
            if (CoreApp.from(it).hasModule("com.briterio.friendfinder") )
                    presenter.startShowingFriendLocations()
        }

        // Logged on every start, so returning to the map counts again.
        Analytics.getAnalytics().trackDynamicMapMapView()
    }

    override fun onStop() {
        super.onStop()
        // Uses requireView, so the view must still exist when onStop runs.
        requireView().findViewById<MSMapView>(R.id.map_fragment).onStop()

        context?.let {
            if (CoreApp.from(it).hasModule("com.briterio.friendfinder") )
                    presenter.stopShowingFriendLocations()
        }
    }

    override fun onMapClick(latLng: MSLatLng?) {
        latLng?.let {
            // The map click reaches the presenter as a GMS LatLng; a null position is ignored.
            presenter.onMapClick(it.asGms)
        }
    }

    override fun onMarkerClick(marker: IMSMarker?): Boolean {
        // The marker's snippet carries the id the presenter uses to find its item; a marker
        // without a snippet is ignored.
        val id = marker?.snippet ?: return true

        presenter.onMarkerClick(id)

        // True is returned in every case, including markers without a snippet, so each marker
        // click counts as handled here.
        return true
    }

    override fun addGroundOverlay(overlay: IMSGroundOverlayOptions) {
        // Dropped while there is no map.
        map?.addGroundOverlay(overlay)
    }

    override fun addMarker(marker: IMSMarkerOptions): IMSMarker? {
        // Returns null while there is no map, so the presenter gets no marker handle.
        return map?.addMarker(
            marker
        )
    }

    override fun addPolygon(poi: MapPresenter.MapPoi) {

        // Builds the polygon from the POI's coordinates; when coordinates is null, a polygon with
        // no points is still added.
        val polygonOptions = MSPolygonOptions.create()

            poi.coordinates?.let {
                polygonOptions.addAll(
                    *it.toTypedArray()
                )
            }
            val polygon = map?.addPolygon(polygonOptions)
            polygon?.let {
                // Colour comes from the POI; the zIndex comes from its category and is 0 when
                // there is no category.
                it.fillColor = poi.color
                it.zIndex = poi.category?.zIndex ?: 0f

                // Only an explicit false border removes the outline; a true border or a missing
                // category gives a 1 dp stroke in the POI's stroke colour.
                if (poi.category?.border == false) {
                    it.strokeWidth = 0f
                } else {
                    it.strokeWidth = ScreenUtils.dp2px(requireContext(), 1f)
                    it.strokeColor = poi.strokeColor
                }
            }

    }

    override fun addHeatMapTileOverlayOptions(tileOverlayOptions: TileOverlayOptions) {
        // In other host modes the options are dropped, so the heat map cannot be shown.
        if (MSCore.getServicesHostMode() == MSHostMode.GOOGLE_SERVICES) {
            heatMapTileOverlayOptions = tileOverlayOptions

            // A heat map already requested through displayHeatMap appears as soon as its options
            // arrive.
            if (displayHeatMap) {
                toggleHeatMapOverlay(true)
            }
        }
    }

    /**
     * Toggle the visibility of the heatMap overlay based on [enable]
     */
    private fun toggleHeatMapOverlay(enable: Boolean) {
        // Each enable adds the stored options as a new tile overlay on the GMS map; when the map
        // is missing, tileOverlay becomes null.
        if (enable && heatMapTileOverlayOptions != null) {
            tileOverlay =
                map?.getGmsMap()?.addTileOverlay(heatMapTileOverlayOptions!!)
        } else {
            if (enable) {
                // Enabling before any options arrive only logs; addHeatMapTileOverlayOptions
                // applies it later if displayHeatMap is still true.
                ServiceProvider.get(LoggingService::class.java)
                    .log(TAG, "Heatmap can't be enabled as no heat points are found")
            } else {
                // Disabling removes the last overlay added, if there is one.
                tileOverlay?.remove()
            }
        }
    }

    /**
     * Restricts the camera target to the bounds, stops zooming out below level 13 and hides the
     * base map tiles, so only added overlays and shapes are drawn.
     */
    override fun limitMap(bounds: MSLatLngBounds) {
        map?.setLatLngBoundsForCameraTarget(bounds)
        map?.setMinZoomPreference(13f)
        map?.mapType = MSMap.MapType.MAP_TYPE_NONE
    }

    override fun focusOn(bounds: MSLatLngBounds, addPadding: Boolean, animated: Boolean) {
        // Optional padding of 48 dp around the bounds, converted to pixels.
        val padding = if (addPadding) ScreenUtils.dp2px(requireContext(), 48f).toInt() else 0
        // A width of 0 means the map view has not been laid out, which is when bounds cannot be
        // fitted.
        val width = requireView().findViewById<MSMapView>(R.id.map_fragment)?.width ?: 0

        // If map has a size, zoom to location, else defer zooming
        if (width > 0) {
            // Posted to the main handler so the camera update runs after the current work; a null
            // bounds update is skipped.
            handler.post {
                val cameraUpdate = MSCameraUpdate.newLatLngBounds(bounds, padding) ?: return@post

                if (animated) {
                    map?.animateCamera(cameraUpdate)
                } else {
                    map?.moveCamera(cameraUpdate)
                }
            }
        } else {
            // Retries the whole call once the map view has a layout; if the width is still 0 it
            // waits again.
            requireView().findViewById<MSMapView>(R.id.map_fragment)?.afterLayout {
                focusOn(bounds, addPadding, animated)
            }
        }
    }

    /**
     * Has three outcomes: a synced POI fills the rich panel, a user pin shows UserPoiView, and a
     * POI with neither is stored as selected with no change to the panel.
     */
    override fun selectPoi(poi: MapPresenter.MapPoi, animated: Boolean) {
        val context = context ?: return

        // Stored before the view checks so onClick and the swipe handlers can read it.
        this.selectedPoi = poi

        // Called only to refresh the location LocationService holds; the returned value is not
        // used.
        getCurrentLocation(context)
        val syncedPoi = poi.poi
        if (syncedPoi != null) {

            // The category is set before bind.
            requireView().findViewById<SimplePoiView>(R.id.poi_view).setCategory(poi.category)
            requireView().findViewById<SimplePoiView>(R.id.poi_view).bind(syncedPoi)
            // These calls undo the disabled state and icon that selectFriend sets on the favourite
            // button.
            requireView().findViewById<BookmarkPoiButton>(R.id.btn_favorite).isEnabled = true
            requireView().findViewById<BookmarkPoiButton>(R.id.btn_favorite).setType(BookmarkPoiButton.Type.List)
            requireView().findViewById<BookmarkPoiButton>(R.id.btn_favorite).bind(syncedPoi)

            // The POI content is shown and the user-pin view hidden, since both share the same
            // container.
            requireView().findViewById<LinearLayout>(R.id.poi_content_container).visibility = View.VISIBLE
            requireView().findViewById<UserPoiView>(R.id.user_poi_view).visibility = View.GONE

            @Suppress("DEPRECATION")
            val body = syncedPoi.body
            @Suppress("DEPRECATION")

            val tags = syncedPoi.linkedTags

            // A POI with no body and no visible tag gets the compact height, no "more" button, no
            // web view and no background button.
            if (body.isNullOrEmpty() && !tags.any { tag -> tag.visible }) {
                requireView().findViewById<FrameLayout>(R.id.poi_container).setHeight(
                    ScreenUtils.dp2px(context, poiInfoHeight).toInt() +
                            requireView().findViewById<FrameLayout>(R.id.poi_container).paddingBottom
                )

                // Clears any tags left from the previous POI.
                requireView().findViewById<TagsFlowLayout>(R.id.tagsFlowLayout).bind(null)
                requireView().findViewById<ImageView>(R.id.poi_btn_more).visibility = View.GONE
                requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.GONE
                requireView().findViewById<NoveButton>(R.id.bg).visibility = View.GONE
                // The POI row gets a no-op click listener here, while the detailed branch below
                // clears it to null.
                requireView().findViewById<SimplePoiView>(R.id.poi_view).setOnClickListener { }
            } else {
                // POIs with a body or visible tags get the "more" button, web view and tags.
                requireView().findViewById<ImageView>(R.id.poi_btn_more).visibility = View.VISIBLE
                requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.VISIBLE

                requireView().findViewById<TagsFlowLayout>(R.id.tagsFlowLayout).bind(tags)
                // Bind data to the web view
                requireView().findViewById<RichTextWebView>(R.id.webviewDetail).bind(body ?: "")

                // Each new selection starts in the detail state at the detail height plus bottom
                // padding, even if the previous POI was full screen.
                requireView().findViewById<FrameLayout>(R.id.poi_container).setHeight(
                    ScreenUtils.dp2px(context, poiDetailHeight).toInt() +
                            requireView().findViewById<FrameLayout>(R.id.poi_container).paddingBottom
                )
                // Translation and top padding from a previous full-screen state are cleared so the
                // panel starts at its resting position.
                requireView().findViewById<FrameLayout>(R.id.poi_container).translationY = 0f

                // Reset padding on top if needed
                requireView().findViewById<FrameLayout>(R.id.poi_container).setPadding(
                    requireView().findViewById<FrameLayout>(R.id.poi_container).paddingLeft,
                    0,
                    requireView().findViewById<FrameLayout>(R.id.poi_container).paddingRight,
                    requireView().findViewById<FrameLayout>(R.id.poi_container).paddingBottom
                )
                // Scrolling starts off in the detail state.
                requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView)
                    .setScrollingEnabled(false)

                // The background button is shown so a tap on it expands through onClick.
                requireView().findViewById<NoveButton>(R.id.bg).visibility = View.VISIBLE
                requireView().findViewById<SimplePoiView>(R.id.poi_view)
                    .setOnClickListener(null)
            }

            // Swiping down in the full-screen state goes through onClick, which shrinks the panel
            // to the detail height.
            requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView).setOnSwipeDown {
                val detailState =
                    requireView().findViewById<FrameLayout>(R.id.poi_container).layoutParams?.height

                if (detailState == ViewGroup.LayoutParams.MATCH_PARENT) {

                    onClick(requireView().findViewById(R.id.poi_container))
                }
            }

            // Swiping up outside the full-screen state expands through onClick; for a compact POI,
            // onClick only re-applies the compact height.
            requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView).setOnSwipeUp {
                val detailState =
                    requireView().findViewById<FrameLayout>(R.id.poi_container).layoutParams?.height
                if (detailState != ViewGroup.LayoutParams.MATCH_PARENT) {
                    onClick(requireView().findViewById(R.id.poi_container))
                }
            }

            // Slides the panel in if hidden and pads the map for the detail height.
            showDetailContainer(context, animated)
        } else if (poi.userPoi != null) {
            requireView().findViewById<UserPoiView>(R.id.user_poi_view).visibility = View.VISIBLE
            // The delete action captures this selection's user pin, so deleting removes the pin
            // that was shown.
            requireView().findViewById<UserPoiView>(R.id.user_poi_view).bind(poi.userPoi!!)
            requireView().findViewById<UserPoiView>(R.id.user_poi_view)
                .onDelete = {
                    presenter.deleteUserPoi(poi.userPoi!!)
                }
            // User pins never have a "more" button, so they cannot expand.
            requireView().findViewById<ImageView>(R.id.poi_btn_more).visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.poi_content_container).visibility = View.GONE
            // User pins use the compact height plus bottom padding.
            requireView().findViewById<FrameLayout>(R.id.poi_container).setHeight(
                ScreenUtils.dp2px(context, poiInfoHeight).toInt() +
                        requireView().findViewById<FrameLayout>(R.id.poi_container).paddingBottom
            )

            showDetailContainer(context, animated)
        }
    }

    /**
     * The panel slides in only when it is not already visible: it starts detailHeight pixels below
     * and overshoots to 0 in 250 ms; without animation it appears in place.
     */
    private fun showDetailContainer(context: Context, animated: Boolean) {
        val detailHeight = ScreenUtils.dp2px(context, poiDetailHeight).toInt()
        requireView().findViewById<FrameLayout>(R.id.poi_container).also {
            if (it.visibility != View.VISIBLE) {
                if (animated) {
                    it.translationY = detailHeight.toFloat()
                    it.visibility = View.VISIBLE
                    ViewCompat.animate(it)
                        .translationY(0f)
                        .setDuration(250)
                        .setStartDelay(0)
                        .setInterpolator(OvershootInterpolator())
                } else {
                    it.translationY = 0f
                    it.visibility = View.VISIBLE
                }
            }
        }

        // The bottom map padding is always the detail height, even when the panel has the compact
        // height; top padding is kept only under MapSelectorFragment.
        if (parentFragment is MapSelectorFragment) {
            map?.setPadding(0, windowInsets.top, 0, detailHeight)
        } else {
            map?.setPadding(0, 0, 0, detailHeight)
        }
    }

    /**
     * Reuses the POI panel's inner views for a live friend; selectedPoi is not changed, and the
     * background and "more" controls are hidden so the panel cannot expand.
     */
    override fun selectFriend(friend: LiveFriend, animated: Boolean) {
        val context = context ?: return

        // The name is written straight into poi_view's inner text view, without binding a POI.
        requireView().findViewById<SimplePoiView>(R.id.poi_view).findViewById<TextView>(R.id.txt_name).text = friend.name

        //distance
        val formattedDistance = LocationService.getFormattedDistanceTo(context, listOf(friend.location))
        // When the distance is null, the {distance} placeholder is replaced with an empty string.
        val distance = formattedDistance ?: ""

        // Text colour comes from the live-location subtitle style, with black when the style has
        // no text colour.
        val colorFromStyle = StyleUtil.getColorFromStyle(
            context,
            R.style.overlay_livelocation_subtitle,
            android.R.attr.textColor,
            Color.BLACK
        )

        requireView().findViewById<SimplePoiView>(R.id.poi_view).findViewById<TextView>(R.id.txt_body).setTextColor(colorFromStyle)
        // The {time} and {distance} placeholders in the status string are replaced with the age of
        // the update and the distance.
        requireView().findViewById<SimplePoiView>(R.id.poi_view).findViewById<TextView>(R.id.txt_body).text = getString(R.string.friendfinder_item_status_distance).replace(
            "{time}",
            timeSinceUpdate(friend.updateTimestamp)
        ).replace("{distance}", distance)

        // The avatar loads asynchronously into the POI image view.
        Picasso.get().load(friend.avatarUrl).into(requireView().findViewById<SimplePoiView>(R.id.poi_view).findViewById<ImageView>(R.id.img_poi))
        // The favourite button is disabled and gets a locate icon; the next selectPoi re-enables
        // it and rebinds it.
        requireView().findViewById<BookmarkPoiButton>(R.id.btn_favorite).isEnabled = false
        requireView().findViewById<BookmarkPoiButton>(R.id.btn_favorite).setImageResource(R.drawable.ico_locate_new)
        requireView().findViewById<ImageView>(R.id.poi_btn_more).visibility = View.GONE
        requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.GONE

        requireView().findViewById<NoveButton>(R.id.bg).visibility = View.GONE
        // The panel slides in like a POI panel and the map gets the same bottom padding.
        showDetailContainer(context, animated)
    }

    /**
     * Formats the time since the friend's last update using the largest unit with a non-zero
     * count, truncated by integer division, and returns an empty string when the fragment has no
     * context.
     */
    private fun timeSinceUpdate(updateTimestamp: Long): String {
        val context = context ?: return ""

        val timeDiff = System.currentTimeMillis() - updateTimestamp
        // All four counts come from the same difference, so each is a total, not a remainder.
        val days = timeDiff / DateUtils.DAY_IN_MILLIS
        val hours = timeDiff / DateUtils.HOUR_IN_MILLIS
        val minutes = timeDiff / DateUtils.MINUTE_IN_MILLIS
        val seconds = timeDiff / DateUtils.SECOND_IN_MILLIS

        val suffix = context.getString(R.string.friendfinder_item_status_timeago_suffix)
        return when {
            // Example: a difference of 90 minutes gives 0 days and 1 hour, so the result is "1h"
            // plus the suffix; 25 hours gives "1d".
            days > 0 -> "$days${context.getString(R.string.general_units_time_d)} $suffix"
            hours > 0 -> "$hours${context.getString(R.string.general_units_time_h)} $suffix"
            minutes > 0 -> "$minutes${context.getString(R.string.general_units_time_m)} $suffix"
            // From 30 to 59 seconds the seconds are shown; anything under 30 seconds, including a
            // timestamp in the future, gives the "just now" string.
            seconds >= 30 -> "$seconds${context.getString(R.string.general_units_time_s)} $suffix"
            else -> context.getString(R.string.general_units_time_justnow)
        }
    }

    override fun deselectPoi() {
        // Cleared first, so onClick calls made while the panel slides out do nothing.
        this.selectedPoi = null

        val containerHeight = ScreenUtils.dp2px(requireContext(), poiDetailHeight).toInt()
        // The height is reset to the detail height so the next selection starts from a known size.
        requireView().findViewById<FrameLayout>(R.id.poi_container).setHeight(containerHeight)
        // The slide distance is the container's height as read at this point, and the slide uses
        // the same 250 ms overshoot as showDetailContainer.
        ViewCompat.animate(requireView().findViewById<FrameLayout>(R.id.poi_container))
            .translationY(requireView().findViewById<FrameLayout>(R.id.poi_container).height.toFloat())
            .setDuration(250)
            .setStartDelay(0)
            .setInterpolator(OvershootInterpolator())
            .withEndAction {
                // When the slide ends the panel is hidden, so showDetailContainer will animate it
                // in again next time.
                requireView().findViewById<FrameLayout>(R.id.poi_container)?.let {
                    it.visibility = View.GONE
                }

                // Only under MapSelectorFragment is the map padding reset to the insets; otherwise
                // the detail-height bottom padding stays on the map.
                if (  context != null && parentFragment is MapSelectorFragment){
                    map?.setPadding(0, windowInsets.top,0, windowInsets.bottom)
                }
            }
    }

    /**
     * Called on camera Idle
     */
    override fun onCameraIdle() {
        // Every idle camera position goes to the presenter; nothing is sent while there is no map.
        map?.getCameraPosition()?.let {
            presenter.onCameraMove(it)
        }
    }
}
