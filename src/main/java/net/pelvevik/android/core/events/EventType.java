/*
 * Event kinds passed to EventManager.eventTrigger; BT_OBS is the only one.
 */
package net.pelvevik.android.core.events;

public enum EventType {
    BT_OBS
}
