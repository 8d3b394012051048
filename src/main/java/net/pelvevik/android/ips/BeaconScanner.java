/*
 * Runs a Bluetooth LE scan restricted to filters built from Settings, and turns each matching
 * advertisement into a BluetoothObservation. applySettings must supply filters before
 * startScanning can do anything; otherwise, or when the adapter is off or startScan fails, the
 * scanner marks the scan as pending so restartScan can retry it. Each scan result is decoded
 * either from the service data under serviceUuid or from the raw record bytes, recorded in the
 * ObservationStore, and published with a running count. Every call to handleScanResult, even with
 * empty input, fires a BT_OBS event.
 */
package net.pelvevik.android.ips;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.pelvevik.android.core.TimeHandler;
import net.pelvevik.android.core.events.EventManager;
import net.pelvevik.android.core.events.EventType;
import net.pelvevik.android.core.modules.BluetoothObservation;
import net.pelvevik.android.core.modules.Settings;

final class BeaconScanner {

  /**
   * The same UUID both keys the service data filters and is used to read service data out of
   * results, so both sides stay in step.
   */
  private static final ParcelUuid serviceUuid = ParcelUuid.fromString(AppConfig.decode(""));

  private final Context context;

  private final BroadcastReceiver adapterStateReceiver = createAdapterStateReceiver();
  private final TimeHandler timeHandler;
  private final ObservationStore observationStore;
  private final EventManager eventManager;
  private final ObservationSink observationSink;
  private long scanStartTime;
  private ScanCallback scanCallback;

  BluetoothAdapter bluetoothAdapter;
  /**
   * Replaced as a whole by updateFilters, never edited in place; beginScan always passes the list
   * that is current at that moment.
   */
  private List scanFilters = new ArrayList<>();

  boolean started = false;
  boolean paused = false;
  private int observationCount = 0;
  /**
   * True when a start was requested but no scan is running, because there were no filters, the
   * adapter was disabled or startScan threw; restartScan acts only when this is set.
   */
  private boolean scanPending = false;

  public BeaconScanner(Context context, TimeHandler timeHandler, ObservationStore observationStore,
                       EventManager eventManager, ObservationSink observationSink) {
    this.context = context;
    this.timeHandler = timeHandler;
    this.observationStore = observationStore;
    this.eventManager = eventManager;
    this.observationSink = observationSink;
  }

  public void startScanning() {
    started = true;

    // With no filters there is no adapter lookup, receiver registration or callback creation, so a
    // later stopScanning will find no receiver to unregister.
    if (!hasFilters()) {
      Log.w(AppConfig.decode(""), AppConfig.decode(""));
      scanPending = true;
      return;
    }

    bluetoothAdapter = ((BluetoothManager) context.getApplicationContext().getSystemService(AppConfig.decode(""))).getAdapter();

    IntentFilter adapterStateIntent = new IntentFilter(AppConfig.decode(""));
    context.registerReceiver(adapterStateReceiver, adapterStateIntent);
    scanCallback = createScanCallback();

    // beginScan returns true on failure, so a failed start leaves the scan pending for
    // restartScan.
    scanPending = beginScan();
  }

  public void restartScan() {
    if(scanPending) {
      scanPending = false;

      // stopScanning runs even if the receiver was never registered; the IllegalArgumentException
      // that unregisterReceiver throws in that case is caught and logged there.
      stopScanning();
      startScanning();
    }
  }

  private void incrementObservationCount() {
    // Wraps back to 0 instead of overflowing to Integer.MIN_VALUE, so published counts stay
    // non-negative.
    if (observationCount == Integer.MAX_VALUE) {
      observationCount = 0;
    } else {
      observationCount = observationCount + 1;
    }
  }

  public void stopScanning() {
    started = false;

    try {
      context.unregisterReceiver(adapterStateReceiver);
    } catch (IllegalArgumentException e) {
      Log.w(AppConfig.decode(""), AppConfig.decode(""));
    }
    // stopLeScan skips the call when no adapter was fetched or Bluetooth is off.
    stopLeScan();
  }

  /**
   * Only rebuilds the filter list; a scan that is already running keeps its old filters until the
   * next beginScan, for example through restartScan while a scan is pending.
   */
  public void applySettings(Settings settings) {
    updateFilters(settings);
  }

  void handleScanResult(ScanResult result) {
    if (result == null || result.getScanRecord() == null) {
      eventManager.eventTrigger(EventType.BT_OBS);
      return;
    }

    // Wall-clock time is stored before any parsing, so every non-empty result counts as scan
    // activity even if no id can be decoded.
    observationStore.recordScanTime(System.currentTimeMillis());

    long observationTimestamp = timeHandler.getObservationTime(result.getTimestampNanos());
    long processedTimestamp = timeHandler.getCurrentTime();
    String id;
    // In the service data path recordBeacon runs only for a decoded id. In the fallback path
    // recordPayload stores the raw bytes whether or not an id was found.
    if (result.getScanRecord().getServiceData(serviceUuid) != null) {
      byte[] advData = result.getScanRecord().getServiceData(serviceUuid);
      id = IdCodec.decodeServiceData(advData);

      if (id != null) {
        observationStore.recordBeacon(id, observationTimestamp);
        // The observation carries the count from before the increment, so the first one published
        // has 0, the next 1.
        final BluetoothObservation observation = new BluetoothObservation(
                id,
                observationTimestamp,
                processedTimestamp,
                result.getRssi(),
                observationCount);
        incrementObservationCount();
        observationSink.publish(observation);
      }
    } else {
      id = IdCodec.parseIdFromBytes(result.getScanRecord().getBytes());

      observationStore.recordPayload(result.getScanRecord().getBytes(), observationTimestamp);

      if (id != null) {
        final BluetoothObservation observation = new BluetoothObservation(
                id,
                observationTimestamp,
                processedTimestamp, result.getRssi(),
                observationCount);
        incrementObservationCount();
        observationSink.publish(observation);
      }
    }

    // Trigger an event for bluetooth observations
    eventManager.eventTrigger(EventType.BT_OBS);
  }

  private boolean beginScan() {
    // Start the scanner
    scanStartTime = System.currentTimeMillis();

    // A disabled adapter and a startScan exception both return true, which is read as "still
    // pending"; false means the scan really started.
    if (bluetoothAdapter.isEnabled()) {
      try {
        bluetoothAdapter.getBluetoothLeScanner().startScan(
                scanFilters,
                buildScanSettings(),
                scanCallback);
      } catch (Exception e) {
        return true;
      }
    } else {
      return true;
    }

    return false;
  }

  private ScanSettings buildScanSettings() {
    ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
    // Low latency mode, every match reported, aggressive matching and the maximum number of
    // advertisements, so results arrive as often as the platform allows.
    scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
    scanSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
    return scanSettingsBuilder.build();
  }

  private void stopLeScan() {
    if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
      bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
    }
  }

  private boolean hasFilters() {
    return (scanFilters != null && !scanFilters.isEmpty());
  }

  private void updateFilters(Settings settings) {
    List filters = new ArrayList<>();

    // Add manufacturer data filters for the configured beacon UUIDs
    if (settings.getBeaconUUIDs() != null) {
      for (String uuid : settings.getBeaconUUIDs()) {
        if (!"".equals(uuid)) {
          filters.add(buildManufacturerFilter(uuid));
        }
      }
    }

    // Add service data filters for the configured beacon NIDs
    if (settings.getBeaconNIDs() != null) {
      for (String nid : settings.getBeaconNIDs()) {
        if (!"".equals(nid)) {
          try {
            filters.add(buildServiceDataFilter(nid));
          } catch (Exception e) {
            Log.e(AppConfig.decode(""), AppConfig.decode(""), e);
          }
        }
      }
    }

    // Assigned only after the whole list is built. If buildManufacturerFilter throws, for example
    // on a malformed UUID string, the exception escapes and the previous filters stay in place.
    this.scanFilters = filters;
  }

  private ScanFilter buildManufacturerFilter(String uuid) {
    ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
    // 23 bytes of manufacturer data: a two byte prefix at 0 to 1, the 16 UUID bytes at 2 to 17,
    // and the remaining bytes zero.
    ByteBuffer manufacturerData = ByteBuffer.allocate(23);
    ByteBuffer manufacturerDataMask = ByteBuffer.allocate(23);

    byte[] uuidBytes = IdCodec.uuidToBytes(UUID.fromString(uuid));

    //manufacturer data
    manufacturerData.put(0, (byte) 0x02); //Beacon Identifier
    manufacturerData.put(1, (byte) 0x15); //Beacon Identifier

    for (int i = 2; i <= 17; i++) {
      manufacturerData.put(i, uuidBytes[i - 2]);
    }

    // The absolute puts above leave the position at 0, so these relative puts write 0xFF into
    // indices 0 to 17; bytes 18 to 22 stay zero in the mask and are not compared.
    for (int i = 0; i <= 17; i++) {
      manufacturerDataMask.put((byte) 0xFF);
    }

    filterBuilder.setManufacturerData(0x004C, manufacturerData.array(), manufacturerDataMask.array());

    return filterBuilder.build();
  }

  /**
   * The 12 byte template leaves byte 1 at zero. idToBytes must give at least 10 bytes, or the copy
   * loop throws; updateFilters catches that and skips the entry.
   */
  private ScanFilter buildServiceDataFilter(String nid) {
    ScanFilter.Builder filterBuilder = new ScanFilter.Builder();

    // Service data: a leading zero byte, then the 10 byte id starting at index 2
    ByteBuffer serviceData = ByteBuffer.allocate(12);
    byte[] nidBytes = IdCodec.idToBytes(nid);

    serviceData.put(0, (byte) 0x00);
    for (int i = 2; i <= 11; i++) {
      serviceData.put(i, nidBytes[i-2]);
    }

    // Mask matches byte 0 and the id bytes exactly; byte 1 is left unmatched
    ByteBuffer serviceDataMask = ByteBuffer.allocate(12);
    serviceDataMask.put(0, (byte) 0xFF);
    for (int i = 2; i <= 11; i++) {
      serviceDataMask.put(i, (byte) 0xFF);
    }

    filterBuilder.setServiceData(serviceUuid, serviceData.array(), serviceDataMask.array());

    return filterBuilder.build();
  }

  private ScanCallback createScanCallback() {
    return new ScanResultCallback(this);
  }

  private BroadcastReceiver createAdapterStateReceiver() {
    return new AdapterStateReceiver(this);
  }
}
