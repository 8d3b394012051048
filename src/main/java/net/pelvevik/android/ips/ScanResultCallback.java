/*
 * Forwards BLE scan callbacks to the scanner it wraps, one result per call.
 */
package net.pelvevik.android.ips;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * Hands each scan result to the scanner
 */
final class ScanResultCallback extends ScanCallback {

  private final BeaconScanner scanner;

  ScanResultCallback(BeaconScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public void onScanResult(int callbackType, ScanResult result) {
    scanner.handleScanResult(result);
  }

  @Override
  public void onBatchScanResults(List<ScanResult> results) {
    // Batched results are unrolled, so the scanner gets the same per-result call whether results
    // arrive singly or in batches.
    for (ScanResult result : results) {
      scanner.handleScanResult(result);
    }
  }
}
