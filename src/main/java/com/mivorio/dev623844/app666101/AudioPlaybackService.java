package com.mivorio.dev623844.app666101;

public final class AudioPlaybackService {
    private AudioPlaybackService() { }

    /**
     * The states that the audio service broadcasts.
     */
    public enum PlaybackState {
        Playing,
        Paused
    }
}
