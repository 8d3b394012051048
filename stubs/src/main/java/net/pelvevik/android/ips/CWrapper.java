// Stand-in for the native positioning engine (JNI), which is not served: it takes steps and observations and computes no position.
package net.pelvevik.android.ips;

final class CWrapper {

  private final double defaultRssi;

  CWrapper(double defaultRssi) throws WrapperException {
    this.defaultRssi = defaultRssi;
  }

  long getHandle() {
    return 1L;
  }

  void addStep(long handle, long timestamp, double heading) {
  }

  void addObservation(long handle, String encryptedString, int preEncryptedValueLength, long timestamp, int rssi) {
  }

  void updateTime(long handle, long timestamp) {
  }

  /**
   * @return "" while the engine has no map
   */
  String getMapId(long handle) {
    return "";
  }

  int getFloor(long handle) {
    return 0;
  }

  double getX(long handle) {
    return 0.0;
  }

  double getY(long handle) {
    return 0.0;
  }

  void clear(long handle) {
  }
}
