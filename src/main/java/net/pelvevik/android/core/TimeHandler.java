package net.pelvevik.android.core;

import android.os.SystemClock;

/**
 * Keeps the device clock in step with the server clock
 */
public final class TimeHandler {

    private long serverOffset = 0;

    /**
     * The current time in milliseconds, corrected by the last known server offset
     */
    public long getCurrentTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    /**
     * Converts a scan timestamp (elapsed realtime in nanoseconds) to the current time base
     */
    public long getObservationTime(long scanTimestampNanos) {
        // Takes the scan's age off the current time; 2,000,000,000 ns ago is 2000 ms.
        return getCurrentTime() - (SystemClock.elapsedRealtimeNanos() - scanTimestampNanos) / 1000000L;
    }

    /**
     * Updates the server offset from a server time header (milliseconds) and the request's round trip time
     */
    public void processAPITime(String serverTime, long requestMillis) {
        if (serverTime == null) {
            return;
        }
        try {
            // Adds half the round trip as the server's delay. For example, 1,000,000 + 200/2 −
            // 999,500 gives an offset of 600.
            serverOffset = Long.parseLong(serverTime.trim()) + requestMillis / 2 - System.currentTimeMillis();
        } catch (NumberFormatException e) {
            // keep the last known offset
        }
    }
}
