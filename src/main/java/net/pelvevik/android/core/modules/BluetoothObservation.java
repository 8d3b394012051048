/*
 * Immutable record of one beacon sighting: the observed id, when it was seen and when it was
 * processed, the signal strength and a count. Only the id, observation time and RSSI have getters.
 */
package net.pelvevik.android.core.modules;

/**
 * One sighting of a beacon
 */
public final class BluetoothObservation {

    private final String observedId;
    private final long observationTimestamp;
    private final long processedTimestamp;
    private final int rssi;
    private final int count;

    public BluetoothObservation(String observedId, long observationTimestamp, long processedTimestamp, int rssi, int count) {
        this.observedId = observedId;
        this.observationTimestamp = observationTimestamp;
        this.processedTimestamp = processedTimestamp;
        this.rssi = rssi;
        this.count = count;
    }

    public String getObservedId() {
        return observedId;
    }

    public long getObservationTimestamp() {
        return observationTimestamp;
    }

    public int getRssi() {
        return rssi;
    }
}
