/*
 * Hosts a map screen where the user switches between a dynamic map, a heat map, a static map image
 * and an AR view, using a radio group in the toolbar as a segmented control. On view creation it
 * shows a tutorial when needed, offers a location permission rationale, and decides which radio
 * buttons to show from the edition data, AR support, heat map availability and the mobile services
 * host mode. Each selection handler swaps or reconfigures the child fragment in the container,
 * restyles the buttons and retitles the toolbar. Rotation is unlocked only while the static map is
 * checked; the prior requested orientation is cached in a field and restored when another mode is
 * chosen or the fragment pauses.
 */
package com.briterio.fullmap.view

import android.Manifest
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Outline
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.updatePadding
import androidx.core.widget.TextViewCompat
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.mobileservices.core.MSCore
import co.novemberfive.android.mobileservices.core.enums.MSHostMode
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.ui.util.children
import co.novemberfive.android.ui.util.onClick
import co.novemberfive.android.ui.util.setMargin
import co.novemberfive.android.ui.widget.NoveRadioButton
import co.novemberfive.android.ui.widget.NoveTextView
import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.model.service.ArService
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.CoreFragment
import com.briterio.basicmap.view.StaticMapFragment
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.fullmap.R
import com.briterio.tutorial.view.TutorialView
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener

class MapSelectorFragment : CoreFragment(R.layout.fullmap_activity) {
    // Set while the radio group is checked programmatically, so no switch is tracked
    private var isProgrammaticCheckChange = false
    /**
     * Orientation saved before rotation is unlocked for the static map; it starts as
     * SCREEN_ORIENTATION_NOSENSOR, so restoring before any cache write applies that value.
     */
    private var mCachedScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR

    /**
     * Builds four title/body pairs from string resources on each access, in the page order handed
     * to the tutorial view.
     */
    private val tutorialFullMapPages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val tutorialPairs: MutableList<Pair<CharSequence, CharSequence>> = ArrayList()

            tutorialPairs.add(Pair.create(getString(R.string.dynamicmap_tutorial_title_1), getString(R.string.dynamicmap_tutorial_body_1)))
            tutorialPairs.add(Pair.create(getString(R.string.dynamicmap_tutorial_title_2), getString(R.string.dynamicmap_tutorial_body_2)))
            tutorialPairs.add(Pair.create(getString(R.string.dynamicmap_tutorial_title_3), getString(R.string.dynamicmap_tutorial_body_3)))
            tutorialPairs.add(Pair.create(getString(R.string.dynamicmap_tutorial_title_4), getString(R.string.dynamicmap_tutorial_body_4)))

            return tutorialPairs.toTypedArray()
        }

    /**
     * Looked up again on every access through requireView, so it only works while the fragment's
     * view exists.
     */
    private val tutorialView get() = requireView().findViewById<TutorialView>(R.id.tutorialView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spread operator passes the four pairs as varargs, keyed by the constant for this
        // screen's tutorial.
        tutorialView.showTutorialIfNecessary(TUTORIAL_FULL_MAP, *tutorialFullMapPages)

        // Visibility after showTutorialIfNecessary is how the fragment learns whether the tutorial
        // actually appeared, so the view is only tracked when it was shown.
        if (tutorialView.visibility == View.VISIBLE) {
            Analytics.getAnalytics().trackTutorialView(BriterioAnalytics.TutorialViewScreenName.MAP)
        }

        requestLocation(view.context)

        // The argument only counts on a fresh creation; after a state restore savedInstanceState
        // is non-null and the flag is ignored, so a recreated fragment does not relaunch AR.
        val openAr = savedInstanceState == null && arguments?.getBoolean("open_ar", false) == true
        buildMapSwitcher(openAr)

        fixOutline()

        // The top system inset becomes toolbar padding and the bottom inset a tutorial margin, so
        // both clear the status and navigation bars.
        Insetter.setOnApplyInsetsListener(view, OnApplyInsetsListener { _, insets, _ ->
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .updatePadding(top = insets.systemWindowInsetTop)
            tutorialView.setMargin(bottom = insets.systemWindowInsetBottom)
        })
    }

    fun requestLocation(context: Context) {
        // The rationale appears only when both fine and coarse are denied; either grant alone
        // skips the dialog.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showLocationRationale()
        }
    }

    /**
     * Sets button visibility, then either auto-selects the single remaining mode and hides the
     * switcher, or wires the listener for several modes. radioMap's visibility is not changed
     * here, so it keeps its layout value.
     */
    private fun buildMapSwitcher(openAr: Boolean) {
        val context = context ?: return

        val edition = DataProviders.from(this).get(EditionDataProvider::class.java).edition

        val uri = CoreApp.from(context).uriBuilder
            .setPath("staticmap")
            .build()

        // The static option needs a non-null, non-empty image value; a null edition, a null image
        // or an empty image all hide it.
        if (edition?.static_map_image != null) {
            if (!edition.static_map_image!!.isEmpty()) {
                requireView().findViewById<NoveRadioButton>(R.id.radioStatic).visibility = View.VISIBLE
            } else {
                requireView().findViewById<NoveRadioButton>(R.id.radioStatic).visibility = View.GONE
            }
        } else {
            requireView().findViewById<NoveRadioButton>(R.id.radioStatic).visibility = View.GONE
        }

        // Comparing with true treats a null result from deviceSupportsAr as unsupported.
        if (edition?.ar_enabled == true && ServiceProvider.get(ArService::class.java).deviceSupportsAr() == true) {
            requireView().findViewById<NoveRadioButton>(R.id.radioAR).visibility = View.VISIBLE
        } else {
            requireView().findViewById<NoveRadioButton>(R.id.radioAR).visibility = View.GONE
        }

        // The heat map needs both the app's heat map flag and Google services as host mode.
        requireView().findViewById<NoveRadioButton>(R.id.radioHeatMap).visibility =
            if (CoreApp.from(context).hasHeatmap() && MSCore.getServicesHostMode() == MSHostMode.GOOGLE_SERVICES)
                View.VISIBLE else View.GONE

        // Counts visible direct children of the group; for example map and static visible with AR
        // and heat map gone gives 2, so the switcher branch is taken.
        val visibleRadios = requireView().findViewById<RadioGroup>(R.id.radioGroup).children.count {
            it.visibility == View.VISIBLE
        }

        // With one mode, the checks follow the priority AR, map, static, heat map, and the title
        // text replaces the hidden group.
        if (visibleRadios == 1) {
            if (requireView().findViewById<NoveRadioButton>(R.id.radioAR).visibility == View.VISIBLE) {
                onArSelected()
            } else if (requireView().findViewById<NoveRadioButton>(R.id.radioMap).visibility == View.VISIBLE) {
                onMapSelected()
            } else if (requireView().findViewById<NoveRadioButton>(R.id.radioStatic).visibility == View.VISIBLE) {
                // No listener is attached in this branch, so checking the button only marks it; it
                // makes updateRadioButtons and requestEnableRotation see static as checked,
                // applying the selected style and unlocking rotation.
                requireView().findViewById<NoveRadioButton>(R.id.radioStatic).isChecked = true
                onStaticMapSelected()
                requestEnableRotation()
            } else if (requireView().findViewById<NoveRadioButton>(R.id.radioHeatMap).visibility == View.VISIBLE) {
                onHeatMapSelected()
            }

            requireView().findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
            requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).visibility = View.VISIBLE
        } else {
            requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).visibility = View.GONE
            // Any id not matched, including radioMap, falls to the map case; AR, static and map
            // switches are tracked only while isProgrammaticCheckChange is false.
            requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.radioAR -> {
                        onArSelected()

                        if (!isProgrammaticCheckChange) Analytics.getAnalytics()
                            .trackDynamicMapSwitchMode(BriterioAnalytics.DynamicMapSwitchModeMode.AR)
                    }
                    R.id.radioStatic -> {
                        onStaticMapSelected()

                        if (!isProgrammaticCheckChange) Analytics.getAnalytics()
                            .trackDynamicMapSwitchMode(BriterioAnalytics.DynamicMapSwitchModeMode.STATIC_MAP)
                    }
                    R.id.radioHeatMap -> {
                        onHeatMapSelected()
                    }
                    else -> {
                        onMapSelected()

                        if (!isProgrammaticCheckChange) Analytics.getAnalytics()
                            .trackDynamicMapSwitchMode(BriterioAnalytics.DynamicMapSwitchModeMode.MAP)
                    }
                }
            }

            // Launching AR here does not check radioAR, so the group's checked button is left as
            // it was.
            if (openAr && requireView().findViewById<NoveRadioButton>(R.id.radioAR).visibility == View.VISIBLE) {
                onArSelected()
            }
        }
    }

    /**
     * Restyles every button from its checked state, then unlocks rotation if static is checked or
     * restores the cached orientation otherwise; each selection handler goes through this.
     */
    private fun updateRadioButtons() {
        updateRadioButton(requireView().findViewById<NoveRadioButton>(R.id.radioAR))
        updateRadioButton(requireView().findViewById<NoveRadioButton>(R.id.radioMap))
        updateRadioButton(requireView().findViewById<NoveRadioButton>(R.id.radioStatic))
        updateRadioButton(requireView().findViewById<NoveRadioButton>(R.id.radioHeatMap))

        if (requireView().findViewById<NoveRadioButton>(R.id.radioStatic).isChecked) {
            requestEnableRotation()
        } else {
            // With false, the cached orientation is restored only when static is unchecked, which
            // holds in this branch.
            requestDisableRotation(false)
        }
    }

    /**
     * Checked buttons get the selected text and background styles, others the plain ones; when a
     * style gives no drawable background, a colour from that style is used, with light gray or
     * gray as the fallback.
     */
    private fun updateRadioButton(radioButton: NoveRadioButton) {
        val context = radioButton.context
        val textStyle = if (radioButton.isChecked) R.style.segment_item_selected_text else R.style.segment_item
        TextViewCompat.setTextAppearance(radioButton, textStyle)

        if (radioButton.isChecked) {
            val background = StyleUtil.getDrawableFromStyle(context, R.style.segment_item_selected_bg, android.R.attr.background)

            if (background != null) radioButton.background = background
            else radioButton.setBackgroundColor(StyleUtil.getColorFromStyle(context, R.style.segment_item_selected_bg, android.R.attr.background, Color.LTGRAY))
        } else {
            val background = StyleUtil.getDrawableFromStyle(context, R.style.segment_bg, android.R.attr.background)

            if (background != null) radioButton.background = background
            else radioButton.setBackgroundColor(StyleUtil.getColorFromStyle(context, R.style.segment_bg, android.R.attr.background, Color.GRAY))
        }
    }

    /**
     * Opens AR through the app's URI routing rather than the child container, so the current child
     * fragment stays in place.
     */
    private fun onArSelected() {
        val context = context ?: return
        updateRadioButtons()
        requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).setText(R.string.dynamicmap_tab_ar)

        val coreApp = CoreApp.from(context)
        val uriBuilder = coreApp.uriBuilder

        // If a MapFragment in the container has a selected POI, say id 42, the path becomes
        // "dynamicmap/ar/42"; otherwise it is plain "dynamicmap/ar".
        val selectedPoiId = (childFragmentManager.findFragmentById(R.id.fragment_container) as? MapFragment)?.selectedPoi?.poi?.id
        if (selectedPoiId != null)
            uriBuilder.setPath("dynamicmap/ar/" + selectedPoiId)
        else uriBuilder.setPath("dynamicmap/ar")
        val uri = uriBuilder.build()
        coreApp.open(context, uri, null)

        ServiceProvider.get(ArService::class.java).isArCoreInstalled == true
    }

    private fun onMapSelected() {
        // Only a MapFragment whose view is attached to a parent counts as the shown map; detached
        // instances are skipped.
        val mapFragment = childFragmentManager.fragments
            .filterIsInstance<MapFragment>()
            .filter { it.view?.parent != null }
            .firstOrNull()

        // commitNow adds the new fragment synchronously, which onHeatMapSelected relies on right
        // after calling this; an existing map only has its heat map layer turned off.
        if (mapFragment == null) childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, MapFragment())
            .commitNow()
        else mapFragment.displayHeatMap = false


        requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).setText(R.string.dynamicmap_tab_dynamicmap)
        updateRadioButtons()
        // Forwards filter clicks to every MapFragment child; the click listener is set again on
        // each map selection.
        requireView().findViewById<ImageView>(R.id.btnFilterCategories).onClick {
            childFragmentManager.fragments.filterIsInstance<MapFragment>()
                .forEach { it.filterClicked() }
        }
    }

    private fun onHeatMapSelected() {
        val mapFragment = childFragmentManager.fragments
            .filterIsInstance<MapFragment>()
            .filter { it.view?.parent != null }
            .firstOrNull()

        // Without an attached map, one is first created through onMapSelected; since that commits
        // synchronously, the second call finds it and takes the normal path.
        if (mapFragment == null) {
            onMapSelected()
            onHeatMapSelected()
            return
        }
        requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).setText(R.string.dynamicmap_tab_heatmap)
        updateRadioButtons()
        mapFragment.displayHeatMap = true
    }


    /**
     * Replaces whatever the container holds, a MapFragment included, with a new static map whose
     * own toolbar is turned off through the argument.
     */
    private fun onStaticMapSelected() {
        requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).setText(R.string.dynamicmap_tab_staticmap)
        updateRadioButtons()

        val newFragment = StaticMapFragment()
        val args = Bundle()
        args.putBoolean("StaticMapFragment.show_toolbar", false)
        newFragment.arguments = args

        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, newFragment)
            .commitNow()
    }

    /**
     * Clips the radio group to a pill shape: the corner radius is half the height, so a 48 px tall
     * group gets a 24 px radius and fully rounded ends.
     */
    private fun fixOutline() {
        requireView().findViewById<RadioGroup>(R.id.radioGroup).clipToOutline = true
        requireView().findViewById<RadioGroup>(R.id.radioGroup).outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Passing true restores the cached orientation even while static is checked, so rotation
        // does not stay unlocked once the screen is paused.
        requestDisableRotation(true)
    }


    override fun onResume() {
        super.onResume()

        // When the switcher is shown, resuming resets it to the map mode, with the flag set so the
        // listener runs onMapSelected without logging a user switch; if radioMap is already
        // checked, RadioGroup.check does not call the listener.
        if (requireView().findViewById<RadioGroup>(R.id.radioGroup).visibility == View.VISIBLE) {
            isProgrammaticCheckChange = true
            requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.radioMap)
            isProgrammaticCheckChange = false
        }

        val isPortrait = ScreenUtils.getOrientation(requireContext()) == Configuration.ORIENTATION_PORTRAIT
        // The toolbar is shown in portrait and hidden in any other orientation.
        requireView().findViewById<Toolbar>(R.id.toolbar).visibility = if (isPortrait) View.VISIBLE else View.GONE

        // Unlocks rotation again if static is checked, undoing the restore done in onPause.
        requestEnableRotation()
    }


    /**
     * Restores the cached orientation when static is not checked, or always when pausing.
     */
    private fun requestDisableRotation(isPausing: Boolean) {
        val activity = activity ?: return

        if (!requireView().findViewById<NoveRadioButton>(R.id.radioStatic).isChecked || isPausing)
            activity.requestedOrientation = mCachedScreenOrientation
    }

    /**
     * Acts only while static is checked; the current orientation is cached before it is switched
     * to SCREEN_ORIENTATION_USER.
     */
    private fun requestEnableRotation() {
        val activity = activity ?: return

        if (requireView().findViewById<NoveRadioButton>(R.id.radioStatic).isChecked) {
            // Once unlocked, SCREEN_ORIENTATION_USER is not cached over the orientation kept from
            // before, so calling this twice still restores the original lock.
            if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER) mCachedScreenOrientation = activity.requestedOrientation
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    /**
     * Asks for both location permissions in one request; the outcome arrives in
     * onRequestPermissionsResult.
     */
    private fun requestLocationPermission() {
        if (null == activity) return

        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        requestPermissions(permissions, LOCATION_REQUEST_CODE)
    }

    /**
     * Only the OK button leads to the system prompt; cancelling or dismissing the dialog requests
     * nothing.
     */
    private fun showLocationRationale() {
        AlertDialog.Builder(requireContext(), R.style.AppDialog)
            .setTitle(R.string.permission_location_alert_title)
            .setMessage(R.string.permission_location_alert_body)
            .setCancelable(true)
            .setPositiveButton(R.string.general_alert_btn_ok) { _, _ -> requestLocationPermission() }
            .setNegativeButton(R.string.general_alert_btn_cancel, null)
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Pairs each permission with its result by index; only the fine location entry is tracked,
        // so a coarse-only grant logs nothing and an empty result array logs nothing at all.
        permissions.forEachIndexed { i, permission ->
            val hasPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED
            if (permission == Manifest.permission.ACCESS_FINE_LOCATION)
                if (hasPermission) Analytics.getAnalytics()
                    .trackPermissionAccepted(BriterioAnalytics.PermissionAcceptedPermissionType.LOCATION)
                else Analytics.getAnalytics()
                    .trackPermissionDeclined(BriterioAnalytics.PermissionDeclinedPermissionType.LOCATION)
        }
    }

    companion object {
        /**
         * Sent with the permission request; the result handler does not compare it.
         */
        private const val LOCATION_REQUEST_CODE = 511

        /**
         * Key under which the tutorial view keeps this screen's tutorial state.
         */
        private const val TUTORIAL_FULL_MAP = "TUTORIAL_FULL_MAP"
    }
}
