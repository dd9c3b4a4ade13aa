/* Replacement for the media engine's playback parameters: the playback speed. */
package com.rentalio.exoplayer3;

public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
