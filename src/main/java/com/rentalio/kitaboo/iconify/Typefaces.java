package com.rentalio.kitaboo.iconify;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/** Loads each font from the app's assets once and hands out the same Typeface afterwards. */
public class Typefaces {
    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    /** The typeface of the asset at assetPath, or null when the asset can't be read as a font. */
    public static Typeface get(Context context, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                cache.put(assetPath, typeface);
            }
            return cache.get(assetPath);
        }
    }
}
