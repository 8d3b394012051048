/*
 * Defines the app's analytics events as one abstract track method plus default helpers. Each
 * helper fixes an event name and forwards its arguments positionally, so an implementation only
 * writes track and still receives every event. The nested enums limit the values a few events
 * carry, and they reach track as enum constants, not strings.
 */
package com.briterio.base.analytics

/**
 * The app's analytics events; each one is handed to [track] with its parameters.
 */
interface BriterioAnalytics {
    enum class TutorialViewScreenName { NEWSFEED, LINEUP, CALENDAR, SCHEDULE, REORDER, FAVOURITES, MAP }
    enum class ScheduleOrientationChangedOrientation { PORTRAIT, LANDSCAPE }
    enum class DynamicMapSwitchModeMode { AR, STATIC_MAP, MAP }
    enum class PermissionAcceptedPermissionType { LOCATION }
    enum class PermissionDeclinedPermissionType { LOCATION }

    /**
     * Gets the event name, then the helper's arguments in declared order;
     * trackSearchStart("techno") arrives as track("search_start", "techno"). Several helpers pass
     * nullable values, so parameters may be null.
     */
    fun track(event: String, vararg parameters: Any?)

    /**
     * Here the name comes before the id, as in trackPoiSelected. The lineup, calendar and schedule
     * helpers put the id first, so an id has no fixed position.
     */
    fun trackArtistDetailView(name: String, id: String) = track("artist_detail_view", name, id)
    fun trackPerformanceSelected(name: String, id: String) = track("performance_selected", name, id)
    /**
     * artistId and link are typed Any?, so they reach track in whatever form the caller holds
     * them, null included.
     */
    fun trackArtistClickSocialLink(name: String, artistId: Any?, link: Any?) = track("artist_click_social_link", name, artistId, link)
    fun trackPracticalView(id: Any?, title: String?) = track("practical_view", id, title)
    /**
     * Events without parameters reach track with an empty vararg array.
     */
    fun trackSettingsView() = track("settings_view")
    fun trackMyBookmarkedPerformancesView() = track("my_bookmarked_performances_view")
    fun trackMyBookmarkedPoisView() = track("my_bookmarked_pois_view")
    fun trackArtistsView() = track("artists_view")
    fun trackSearchView() = track("search_view")
    fun trackNewsFeedView() = track("news_feed_view")
    fun trackDynamicMapMapView() = track("dynamic_map_map_view")
    fun trackScheduleEditStageSelect() = track("schedule_edit_stage_select")
    /**
     * The enum constant itself is passed, e.g. track("tutorial_view", MAP).
     */
    fun trackTutorialView(screenName: TutorialViewScreenName) = track("tutorial_view", screenName)
    fun trackDynamicMapSwitchMode(mode: DynamicMapSwitchModeMode) = track("dynamic_map_switch_mode", mode)
    fun trackPermissionAccepted(type: PermissionAcceptedPermissionType) = track("permission_accepted", type)
    fun trackPermissionDeclined(type: PermissionDeclinedPermissionType) = track("permission_declined", type)
    fun trackScheduleOrientationChanged(orientation: ScheduleOrientationChangedOrientation) = track("schedule_orientation_changed", orientation)
    fun trackPoiSelected(name: String?, poiId: String?) = track("poi_selected", name, poiId)
    fun trackSearchStart(query: String) = track("search_start", query)
    /**
     * The six view and pick-day events of lineup, calendar and schedule share the order id, name,
     * date; only the event name tells them apart.
     */
    fun trackLineupView(id: String, name: String, date: String) = track("lineup_view", id, name, date)
    fun trackLineupPickDay(id: String, name: String, date: String) = track("lineup_pick_day", id, name, date)
    fun trackCalendarView(id: String, name: String, date: String) = track("calendar_view", id, name, date)
    fun trackCalendarPickDay(id: String, name: String, date: String) = track("calendar_pick_day", id, name, date)
    fun trackScheduleView(id: String, name: String, date: String) = track("schedule_view", id, name, date)
    fun trackSchedulePickDay(id: String, name: String, date: String) = track("schedule_pick_day", id, name, date)
    fun trackLineupSelectStage(id: String, name: String?) = track("lineup_select_stage", id, name)
    /**
     * Ticket and wallet validation carry the same code and text pair.
     */
    fun trackTicketAddValidation(code: String, text: String) = track("ticket_add_validation", code, text)
    fun trackWalletAddValidation(code: String, text: String) = track("wallet_add_validation", code, text)
    fun trackMenuItemSelected(id: String, title: String) = track("menu_item_selected", id, title)
    fun trackCarouselVisible(id: String, name: String) = track("carousel_visible", id, name)
    fun trackCarouselSelected(id: String, name: String) = track("carousel_selected", id, name)
    fun trackCardVisible(serverId: String, title: String, type: String) = track("card_visible", serverId, title, type)
}
