/*
 * Immutable record of a beacon id and the time it was last seen.
 */
package net.pelvevik.android.core.modules;

/**
 * When a beacon was last seen
 */
public final class BeaconLastSeen {

    private final String beaconId;
    private final long lastSeen;

    public BeaconLastSeen(String beaconId, long lastSeen) {
        this.beaconId = beaconId;
        this.lastSeen = lastSeen;
    }

    /**
     * Casts without conversion; anything but a String or null throws ClassCastException.
     */
    public static String decode(Object object) {
        return (String) object;
    }

    @Override
    public String toString() {
        return beaconId + "," + lastSeen;
    }
}
