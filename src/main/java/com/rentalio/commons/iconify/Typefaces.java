package com.rentalio.commons.iconify;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

/**
 * Loads each font once and keeps it: a font file path, or the name of a font in the app's assets
 * (at the top, or under fonts/).
 */
public class Typefaces {
	private static final String TAG = "Typefaces";
	private static final HashMap<String, Typeface> cache = new HashMap<>();

	/** The font; the default typeface (with a log entry) when it can't be loaded. */
	public static Typeface get(Context context, String font) {
		synchronized (cache) {
			if (!cache.containsKey(font)) {
				cache.put(font, load(context, font));
			}
			return cache.get(font);
		}
	}

	private static Typeface load(Context context, String font) {
		if (font != null && new File(font).isAbsolute() && new File(font).exists()) {
			return Typeface.createFromFile(font);
		}
		for (String asset : new String[] {font, "fonts/" + font}) {
			try {
				return Typeface.createFromAsset(context.getAssets(), asset);
			} catch (RuntimeException e) {
				// not at this place in the assets
			}
		}
		Log.e(TAG, "Could not get typeface '" + font + "'");
		return Typeface.DEFAULT;
	}
}
