/*
 * Looks up Bluetooth observations against a table of known beacons and forwards steps and matching
 * observations to a CWrapper instance, passing its handle on every call. calculatePosition moves
 * the wrapper's time forward to the current time, then reads back map id, floor and coordinates.
 * It builds a Position only when those values pass its checks. reset clears the wrapper's state
 * but keeps the beacon table and the position counter.
 */
package net.pelvevik.android.ips;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import net.pelvevik.android.core.Position;
import net.pelvevik.android.core.TimeHandler;
import net.pelvevik.android.core.modules.Beacon;
import net.pelvevik.android.core.modules.Beacons;
import net.pelvevik.android.core.modules.BluetoothObservation;
import net.pelvevik.android.core.modules.Step;

final class PositionCalculator {

    /**
     * Used as the wrapper's RSSI setting when the constructor gets null for customDefaultRssi.
     */
    private static final double DEFAULT_RSSI = -40.0;

    private final TimeHandler timeHandler;
    private final CWrapper wrapper;
    private final Map<String, Beacon> beaconsById = new HashMap<>();
    private int positionCounter = 0;

    /**
     * Any WrapperException from creating CWrapper escapes here, so no calculator exists without a
     * working wrapper.
     */
    public PositionCalculator(TimeHandler timeHandler, Double customDefaultRssi) throws WrapperException {
        this.timeHandler = timeHandler;
        double defaultRssi = customDefaultRssi == null ? DEFAULT_RSSI : customDefaultRssi;
        wrapper = new CWrapper(defaultRssi);
    }

    public void setBeacons(Beacons beacons) {
        // The table is rebuilt from scratch. If two beacons share an rfid, the one later in the
        // list wins.
        beaconsById.clear();
        for (Beacon beacon : beacons.getBeaconList()) {
            beaconsById.put(beacon.getRfid(), beacon);
        }
    }

    public void addStep(Step step) {
        // Steps without a heading are dropped and never reach the wrapper.
        if (step.getHeading() != null) {
            wrapper.addStep(wrapper.getHandle(), step.getObservationTimestamp(), step.getHeading());
        }
    }

    /**
     * Process an observation.
     * @param observation the bluetooth observation to process
     * @return true if the observation was successfully processed, false otherwise.
     */
    public boolean processObservation(BluetoothObservation observation) {
        // The observed id is matched against the beacon's rfid. An unknown id is not forwarded and
        // yields false.
        Beacon observedBeacon = beaconsById.get(observation.getObservedId());
        if (observedBeacon != null) {
            wrapper.addObservation(wrapper.getHandle(),
                    observedBeacon.getEncryptedString(),
                    observedBeacon.getPreEncryptedValueLength(),
                    observation.getObservationTimestamp(),
                    observation.getRssi());
            return true;
        } else {
            return false;
        }
    }

    public Position calculatePosition() {
        long beginTimestamp = timeHandler.getCurrentTime();
        // elapsedRealtime brackets only updateTime, and the difference goes into the Position as
        // the time the computation took.
        long beginMillis = SystemClock.elapsedRealtime();
        wrapper.updateTime(wrapper.getHandle(), beginTimestamp);
        long endMillis = SystemClock.elapsedRealtime();

        String mapId = wrapper.getMapId(wrapper.getHandle());
        int floor = wrapper.getFloor(wrapper.getHandle());

        // A Position is built only when the map id differs, ignoring case, from the decoded
        // constant and the floor is non-zero; otherwise null is returned. A null mapId passes this
        // test, because equalsIgnoreCase(null) is false.
        if (!ObservationSink.decode("").equalsIgnoreCase(mapId)) {
            if (floor != 0) {
                Position calculatedPosition = new Position(
                        beginTimestamp,
                        wrapper.getX(wrapper.getHandle()),
                        wrapper.getY(wrapper.getHandle()),
                        mapId,
                        floor,
                        endMillis - beginMillis,
                        positionCounter,
                        ObservationSink.decode(""));
                incrementPositionCounter();
                return calculatedPosition;
            }
        }

        return null;
    }

    /**
     * Wraps to 0 at Integer.MAX_VALUE, as the observation counter in BeaconScanner does.
     */
    private void incrementPositionCounter() {
        if (positionCounter == Integer.MAX_VALUE) {
            positionCounter = 0;
        } else {
            positionCounter = positionCounter + 1;
        }
    }

    public void reset() {
        wrapper.clear(wrapper.getHandle());
    }

}
