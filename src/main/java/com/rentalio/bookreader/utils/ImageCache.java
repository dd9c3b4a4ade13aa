/*
 * Keeps one process-wide LruCache of BitmapDrawables, keyed by string and weighted in kilobytes.
 * initCache creates the cache lazily. Until then, add does nothing and get returns null.
 * closeCache empties the cache and drops it, so a later initCache starts empty. The static helpers
 * only name a folder under the app's cache directory and report the free space at a path.
 */
package com.rentalio.bookreader.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import androidx.fragment.app.FragmentManager;

import java.io.File;

/**
 * Memory cache of rendered page bitmaps, sized as a share of the app's heap.
 */
public class ImageCache {

	private static ImageCache instance;

	private final ImageCacheParams params;
	private LruCache<String, BitmapDrawable> memoryCache;

	private ImageCache(ImageCacheParams params) {
		this.params = params;
	}

	/** One cache is kept for the process; it is made anew when other parameters are asked for. */
	public static synchronized ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		// Compares the params by identity, so a new ImageCacheParams object with the same values
		// still replaces the cache and drops everything in it.
		if (instance == null || instance.params != params) {
			instance = new ImageCache(params);
		}
		return instance;
	}

	public synchronized void initCache() {
		if (memoryCache == null) {
			memoryCache = new LruCache<String, BitmapDrawable>(params.memoryCacheSize) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					// Weight is in KB, the same unit as memoryCacheSize, with a floor of 1 so tiny
					// bitmaps still count. A 512x512 ARGB_8888 bitmap weighs 1024.
					return Math.max(1, value.getBitmap().getByteCount() / 1024);
				}
			};
		}
	}

	public synchronized void addBitmapToCache(String key, BitmapDrawable drawable) {
		if (memoryCache != null && key != null && drawable != null) {
			memoryCache.put(key, drawable);
		}
	}

	public synchronized BitmapDrawable getBitmapFromMemCache(String key) {
		return memoryCache == null ? null : memoryCache.get(key);
	}

	public synchronized void clearCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	public void flush() {
	}

	public synchronized void closeCache() {
		clearCache();
		memoryCache = null;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	public static long getUsableSpace(File path) {
		return path.getUsableSpace();
	}

	public static class ImageCacheParams {
		public final String uniqueName;
		/**
		 * In kilobytes: 4096 KB, or 4 MiB, unless setMemoryCachePercent changes it.
		 */
		public int memoryCacheSize = 4 * 1024;

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
		}

		/** Memory cache size, in kilobytes, as a share (0.01 to 0.8) of the largest heap. */
		public void setMemoryCachePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemoryCachePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			// With a 256 MiB heap and percent 0.25, this gives 65536 KB.
			memoryCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
