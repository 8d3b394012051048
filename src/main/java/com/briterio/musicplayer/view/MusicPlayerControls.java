package com.briterio.musicplayer.view;

import com.briterio.base.model.model.MusicTrack;

/** A view of the player: the track, its length, playing or not, and the position. */
public interface MusicPlayerControls {

    void bind(MusicTrack track);

    void setDuration(int duration);

    void showPlaying(boolean playing);

    void setProgress(int position);

    void setEventsListener(EventsListener listener);

    /**
     * Declares no callbacks; setEventsListener only passes a marker object.
     */
    interface EventsListener {
    }
}
