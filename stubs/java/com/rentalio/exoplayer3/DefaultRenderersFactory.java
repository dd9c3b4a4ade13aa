/* Replacement for the media engine's renderers factory: the platform player renders by itself. */
package com.rentalio.exoplayer3;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
