package com.briterio.musicplayer.player.service;

/** What the player is doing. */
public enum StreamState {
    /**
     * Playing is also set while a track is still preparing.
     */
    Playing, Paused, Stopped
}
