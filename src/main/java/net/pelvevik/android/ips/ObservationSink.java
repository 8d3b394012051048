package net.pelvevik.android.ips;

import net.pelvevik.android.core.modules.BluetoothObservation;

/**
 * Takes the observations the scanner makes
 */
interface ObservationSink {

  void publish(BluetoothObservation observation);

  /**
   * This only casts. A non-String throws ClassCastException, and null returns null.
   */
  static String decode(Object object) {
    return (String) object;
  }
}
