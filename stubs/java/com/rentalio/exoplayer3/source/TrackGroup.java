/* Replacement for the media engine's track group: one track of the platform player. */
package com.rentalio.exoplayer3.source;

import com.rentalio.exoplayer3.Format;

public final class TrackGroup {
    public final int length;
    /** Index of the track in the platform player's track list. */
    public final int trackIndex;
    private final Format[] formats;

    public TrackGroup(int trackIndex, Format... formats) {
        this.trackIndex = trackIndex;
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }
}
