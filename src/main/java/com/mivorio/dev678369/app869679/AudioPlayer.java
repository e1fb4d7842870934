/*
 * Holds only the set of states a playback moves through.
 */
package com.mivorio.dev678369.app869679;

public final class AudioPlayer {
    public enum PlaybackState {
        Preparing, Playing, Paused, Stopped
    }
}
