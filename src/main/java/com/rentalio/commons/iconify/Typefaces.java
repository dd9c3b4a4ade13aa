package com.rentalio.commons.iconify;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

/**
 * Loads each font once and keeps it: a font file path, or the name of a font under the app's
 * assets.
 */
public class Typefaces {
	private static final String TAG = "Typefaces";
	private static final HashMap<String, Typeface> cache = new HashMap<>();

	/** The font, or null (with a log entry) when it can't be loaded. */
	public static Typeface get(Context context, String font) {
		synchronized (cache) {
			if (!cache.containsKey(font)) {
				try {
					Typeface typeface;
					if (new File(font).isAbsolute() && new File(font).exists()) {
						typeface = Typeface.createFromFile(font);
					} else {
						typeface = Typeface.createFromAsset(context.getAssets(), font);
					}
					cache.put(font, typeface);
				} catch (Exception e) {
					Log.e(TAG, "Could not get typeface '" + font + "'", e);
					return null;
				}
			}
			return cache.get(font);
		}
	}
}
