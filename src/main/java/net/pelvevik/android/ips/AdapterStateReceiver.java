/*
 * Listens for Bluetooth adapter state broadcasts and asks the scanner it was built with to restart
 * its scan once the adapter turns on.
 */
package net.pelvevik.android.ips;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts a pending scan once Bluetooth is switched on
 */
final class AdapterStateReceiver extends BroadcastReceiver {

  private final BeaconScanner scanner;

  AdapterStateReceiver(BeaconScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A missing EXTRA_STATE reads as ERROR, so it is ignored along with every state other than
    // STATE_ON.
    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
      scanner.restartScan();
    }
  }
}
