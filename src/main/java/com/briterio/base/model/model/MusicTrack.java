package com.briterio.base.model.model;

import java.io.Serializable;

/**
 * One track of a playlist, as the API gives it. Serializable and not Parcelable, so that an array
 * of tracks travels in an intent as one serializable extra (MusicPlayerCommands.getData).
 */
public class MusicTrack implements Serializable {
    public String title;
    public String artist_name;
    public String image_url;
    /** The audio the player plays. */
    public String url;
    public int duration;
    /** "stream" marks a live stream, which has no previous or next. */
    public String streaming_service;

    /**
     * Every field counts, so two tracks with the same url but a different title are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicTrack)) return false;
        MusicTrack other = (MusicTrack) o;
        return duration == other.duration && equals(title, other.title) && equals(artist_name, other.artist_name)
                && equals(image_url, other.image_url) && equals(url, other.url)
                && equals(streaming_service, other.streaming_service);
    }

    /**
     * Null-safe: two null fields count as equal.
     */
    private static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal tracks get equal hashes.
        return java.util.Arrays.hashCode(new Object[]{title, artist_name, image_url, url, duration, streaming_service});
    }
}
