/* Replacement for the media engine's player factory: builds a SimpleExoPlayer over the platform player. */
package com.rentalio.exoplayer3;

import android.content.Context;

import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * Both overloads pass on only the context and the track selector; the renderers factory, load
     * control and DRM argument are dropped.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new SimpleExoPlayer(context, trackSelector);
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl,
                                                    Object drmSessionManager) {
        return new SimpleExoPlayer(context, trackSelector);
    }
}
