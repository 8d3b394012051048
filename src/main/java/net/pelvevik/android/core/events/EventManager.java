package net.pelvevik.android.core.events;

/**
 * Receives the library's events; nothing in the library listens for them yet
 */
public final class EventManager {

    public void eventTrigger(EventType type) {
    }
}
