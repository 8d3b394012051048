/*
 * Holds the positioning settings from the server as immutable fields, set once by the constructor
 * and read through getters. The two region lists double as scan filters. Monitor regions are
 * handed out as iBeacon proximity UUIDs and range regions as Eddystone namespace ids, so a caller
 * building filters reads them through those getters.
 */
package net.pelvevik.android.core.modules;

import java.util.List;

/**
 * The positioning settings the server gives
 */
public final class Settings {

    private final String appKey;
    private final List<String> monitorRegions;
    private final List<String> rangeRegions;
    /**
     * The boxed types (Long, Boolean, Double, Integer) can hold null when the server sent no
     * value, so a caller must check before unboxing. Only enabled and collectingData are
     * primitives and always have a value.
     */
    private final Long positioningInterval;
    private final Long uploadInterval;
    private final Boolean sendRawData;
    private final Boolean sendPositionData;
    private final Boolean sendBeaconBatteryLevel;
    private final Double defaultRssi;
    private final boolean enabled;
    private final boolean collectingData;
    private final Integer collectionInterval;
    private final Integer collectionDuration;

    /**
     * The lists are stored by reference, not copied, so later changes the caller makes to them
     * show through the getters.
     */
    public Settings(String appKey, List<String> monitorRegions, List<String> rangeRegions, Long positioningInterval,
                    Long uploadInterval, Boolean sendRawData, Boolean sendPositionData, Boolean sendBeaconBatteryLevel,
                    Double defaultRssi, boolean enabled, boolean collectingData, Integer collectionInterval,
                    Integer collectionDuration) {
        this.appKey = appKey;
        this.monitorRegions = monitorRegions;
        this.rangeRegions = rangeRegions;
        this.positioningInterval = positioningInterval;
        this.uploadInterval = uploadInterval;
        this.sendRawData = sendRawData;
        this.sendPositionData = sendPositionData;
        this.sendBeaconBatteryLevel = sendBeaconBatteryLevel;
        this.defaultRssi = defaultRssi;
        this.enabled = enabled;
        this.collectingData = collectingData;
        this.collectionInterval = collectionInterval;
        this.collectionDuration = collectionDuration;
    }

    /**
     * Returns null when no value was given, and using that directly in an if would throw a
     * NullPointerException.
     */
    public Boolean getSendRawData() {
        return sendRawData;
    }

    public Boolean getSendPositionData() {
        return sendPositionData;
    }

    public Boolean getSendBeaconBatteryLevel() {
        return sendBeaconBatteryLevel;
    }

    /**
     * @return the iBeacon proximity UUIDs to scan for (the monitor regions)
     */
    public List<String> getBeaconUUIDs() {
        return monitorRegions;
    }

    /**
     * @return the Eddystone namespace ids to scan for, in hex (the range regions)
     */
    public List<String> getBeaconNIDs() {
        return rangeRegions;
    }
}
