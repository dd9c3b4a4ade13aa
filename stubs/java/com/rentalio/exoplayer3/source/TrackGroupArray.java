/* Replacement for the media engine's track group array. */
package com.rentalio.exoplayer3.source;

import java.util.List;

public final class TrackGroupArray {
    public final int length;
    private final TrackGroup[] trackGroups;

    /**
     * This is built from a List here, while the media engine's constructor takes TrackGroup
     * varargs.
     */
    public TrackGroupArray(List<TrackGroup> trackGroups) {
        this.trackGroups = trackGroups.toArray(new TrackGroup[0]);
        this.length = this.trackGroups.length;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }
}
