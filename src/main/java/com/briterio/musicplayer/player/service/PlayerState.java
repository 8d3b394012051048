package com.briterio.musicplayer.player.service;

import com.briterio.base.model.model.MusicTrack;

import java.io.Serializable;

/** The player's track, state and position, as broadcast by MusicPlayerEvents. */
public class PlayerState implements Serializable {
    /**
     * Fields are final, so each broadcast carries a fixed snapshot.
     */
    private final MusicTrack mTrack;
    private final StreamState mState;
    private final int mCurrentPosition;

    /**
     * track is null when nothing is loaded; currentPosition is in seconds.
     */
    public PlayerState(MusicTrack track, StreamState state, int currentPosition) {
        mTrack = track;
        mState = state;
        mCurrentPosition = currentPosition;
    }

    /** Null when nothing is loaded. */
    public MusicTrack getTrack() {
        return mTrack;
    }

    public StreamState getState() {
        return mState;
    }

    /** In seconds. */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
