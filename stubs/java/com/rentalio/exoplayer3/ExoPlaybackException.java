/* Replacement for the media engine's playback error: carries the platform player's error codes. */
package com.rentalio.exoplayer3;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
