package net.pelvevik.android.core.modules;

/**
 * A step taken by the user, with its heading when known
 */
public final class Step {

    private final long observationTimestamp;
    private final Double heading;

    /**
     * heading may be null when no heading is known, so check it before unboxing.
     */
    public Step(long observationTimestamp, Double heading) {
        this.observationTimestamp = observationTimestamp;
        this.heading = heading;
    }

    public Double getHeading() {
        return heading;
    }

    public long getObservationTimestamp() {
        return observationTimestamp;
    }
}
