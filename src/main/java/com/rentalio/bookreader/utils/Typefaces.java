package com.rentalio.bookreader.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Typefaces loaded once from the app's assets (fonts/NAME), by file name. */
public class Typefaces {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface get(Context context, String name) {
        if (!cache.containsKey(name)) {
            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            cache.put(name, typeface);
        }
        return cache.get(name);
    }
}
