package net.pelvevik.android.ips;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what the scanner has seen: the last scan time, when each beacon was last seen and the last raw payload
 */
final class ObservationStore {

  private long lastScanTime;
  /**
   * Keyed by beacon id, so a later record for the same id replaces the earlier time.
   */
  private final Map<String, Long> beaconLastSeen = new HashMap<>();
  private byte[] lastPayload;
  private long lastPayloadTime;

  void recordScanTime(long time) {
    lastScanTime = time;
  }

  void recordBeacon(String id, long timestamp) {
    beaconLastSeen.put(id, timestamp);
  }

  void recordPayload(byte[] payload, long timestamp) {
    // Keeps the array reference, not a copy.
    lastPayload = payload;
    lastPayloadTime = timestamp;
  }
}
