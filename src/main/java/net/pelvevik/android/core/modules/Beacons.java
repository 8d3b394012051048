/*
 * Wraps a list of beacons; the getter returns the same list instance the constructor received.
 */
package net.pelvevik.android.core.modules;

import java.util.List;

public final class Beacons {

    private final List<Beacon> beaconList;

    public Beacons(List<Beacon> beaconList) {
        this.beaconList = beaconList;
    }

    public List<Beacon> getBeaconList() {
        return beaconList;
    }
}
