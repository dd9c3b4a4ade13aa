/*
 * Replacement for the media engine's load control: the platform player buffers by itself, so the
 * settings are only kept.
 */
package com.rentalio.exoplayer3;

import com.rentalio.exoplayer3.upstream.DefaultAllocator;

public class DefaultLoadControl {
    public final int minBufferMs;
    public final int maxBufferMs;

    public DefaultLoadControl() {
        this(15000, 50000);
    }

    private DefaultLoadControl(int minBufferMs, int maxBufferMs) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
    }

    public static final class Builder {
        private int minBufferMs = 15000;
        private int maxBufferMs = 50000;

        public Builder setAllocator(DefaultAllocator allocator) {
            return this;
        }

        /**
         * Only the minimum and maximum durations are kept; the playback buffer values and the
         * other builder settings are ignored.
         */
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            return this;
        }

        public Builder setTargetBufferBytes(int targetBufferBytes) {
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritizeTimeOverSizeThresholds) {
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(minBufferMs, maxBufferMs);
        }
    }
}
