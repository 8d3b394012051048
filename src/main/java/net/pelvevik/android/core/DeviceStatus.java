/*
 * Immutable record of a device's status code, registered and authorised flags, and a time, all
 * fixed by the constructor.
 */
package net.pelvevik.android.core;

/**
 * Whether the server accepts this device
 */
public final class DeviceStatus {

    private final int status;
    private final boolean registered;
    private final boolean authorised;
    private final long time;

    public DeviceStatus(int status, boolean registered, boolean authorised, long time) {
        this.status = status;
        this.registered = registered;
        this.authorised = authorised;
        this.time = time;
    }
}
