/*
 * Immutable battery reading of one beacon at a given time.
 */
package net.pelvevik.android.core.modules;

/**
 * A beacon's battery level at a given time
 */
public final class BeaconBatteryLevel {

    private final String beaconId;
    private final int batteryLevel;
    private final long timestamp;

    public BeaconBatteryLevel(String beaconId, int batteryLevel, long timestamp) {
        this.beaconId = beaconId;
        this.batteryLevel = batteryLevel;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Joins the fields with commas, so beacon "b1" at level 80 and time 1000 gives
        // "b1,80,1000".
        return beaconId + "," + batteryLevel + "," + timestamp;
    }
}
