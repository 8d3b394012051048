/*
 * Checks that PositionCalculator accepts only observations of beacons passed to setBeacons, and
 * that, built with a null second argument, it gives no position.
 */
package net.pelvevik.android.ips;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import net.pelvevik.android.core.TimeHandler;
import net.pelvevik.android.core.modules.Beacon;
import net.pelvevik.android.core.modules.BeaconType;
import net.pelvevik.android.core.modules.Beacons;
import net.pelvevik.android.core.modules.BluetoothObservation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionCalculatorTest {

  @Test
  public void takesKnownBeaconsOnlyAndGivesNoPositionWithoutMap() throws Exception {
    PositionCalculator calculator = new PositionCalculator(new TimeHandler(), null);
    calculator.setBeacons(new Beacons(Collections.singletonList(
            new Beacon("1", "known", "encrypted", 9, "surface", BeaconType.IBEACON))));

    // The observation's id equals the beacon's second constructor argument, so it is taken. The
    // unknown id on the next line is refused.
    assertTrue(calculator.processObservation(new BluetoothObservation("known", 1L, 2L, -60, 0)));
    assertFalse(calculator.processObservation(new BluetoothObservation("unknown", 1L, 2L, -60, 1)));
    assertNull(calculator.calculatePosition());
  }
}
