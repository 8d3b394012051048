/*
 * Defines the operations a map screen exposes to its presenter: constraining and moving the
 * camera, drawing markers, overlays, heat-map tiles and POI polygons, and selecting or clearing a
 * POI or friend. It exposes only the Android Context and the current zoom level, both of which may
 * be null.
 */
package com.briterio.fullmap.presenter

import android.content.Context
import co.novemberfive.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions
import co.novemberfive.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds
import co.novemberfive.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.novemberfive.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions
import com.briterio.base.model.service.LiveFriend
import com.briterio.fullmap.presenter.MapPresenter.MapPoi
import com.google.android.gms.maps.model.TileOverlayOptions

interface IMapView {
	fun getContext(): Context?
	val currentZoomLevel: Float?
	
	fun limitMap(bounds: MSLatLngBounds)
	/**
	 * Both flags default to false, so a call without them focuses without padding or animation.
	 */
	fun focusOn(bounds: MSLatLngBounds, addPadding: Boolean = false, animated: Boolean = false)
	/**
	 * The marker is nullable, so callers must handle a marker that was not added.
	 */
	fun addMarker(marker: IMSMarkerOptions): IMSMarker?
	fun addGroundOverlay(overlay: IMSGroundOverlayOptions)
	fun addHeatMapTileOverlayOptions(tileOverlayOptions: TileOverlayOptions)
	fun addPolygon(poi: MapPoi)
	fun selectPoi(poi: MapPoi, animated: Boolean)
	fun selectFriend(friend: LiveFriend, animated: Boolean)
	fun deselectPoi()
	var displayHeatMap: Boolean
}
