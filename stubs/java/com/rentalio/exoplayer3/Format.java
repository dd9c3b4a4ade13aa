/* Replacement for the media engine's track format: what the platform player tells of a track. */
package com.rentalio.exoplayer3;

public final class Format {
    public final String label;
    public final int width;
    public final int height;

    public Format(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }
}
