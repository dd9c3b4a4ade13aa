/* Replacement for the media engine's adaptive track selection: the platform player adapts by itself. */
package com.rentalio.exoplayer3.trackselection;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory {
        public Factory() {
        }
    }
}
