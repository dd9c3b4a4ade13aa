/*
 * Replacement for the media engine's mapping track selector: the platform player's tracks mapped to
 * video, audio and text renderers.
 */
package com.rentalio.exoplayer3.trackselection;

import com.rentalio.exoplayer3.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    /** Told when the selection parameters change, so the player applies them. */
    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    private MappedTrackInfo currentMappedTrackInfo;
    protected InvalidationListener invalidationListener;

    public final void init(InvalidationListener listener) {
        invalidationListener = listener;
    }

    public final void onTracksMapped(MappedTrackInfo mappedTrackInfo) {
        currentMappedTrackInfo = mappedTrackInfo;
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public static final class MappedTrackInfo {
        public final int rendererCount;
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        public MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererTrackGroups = rendererTrackGroups;
            this.rendererCount = rendererTrackTypes.length;
        }

        public int getRendererCount() {
            return rendererCount;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }
}
