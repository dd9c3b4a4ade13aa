package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows book thumbnails and pictures in image views: from a web address or a file path, loaded
 * off the main thread and kept in a memory cache (least recently used go first).
 */
public class LrImageLoader {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };
    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LrImageLoader(Context context) {
        this.mContext = context;
    }

    /** Shows the book's picture at imageUrl in the view, with the placeholder until it is loaded. */
    public void display(long bookID, final String imageUrl, final ImageView imageView, int placeholderResId) {
        imageView.setTag(imageUrl);
        if (imageUrl == null || imageUrl.isEmpty()) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        final String key = bookID + "|" + imageUrl;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(placeholderResId);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(imageUrl);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view reused for another book in the meantime keeps that book's picture.
                        if (imageUrl.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** Shows a drawable of the app in the view, cached under its id. */
    public void loadImage(int cacheId, int drawableResId, ImageView imageView) {
        String key = "res|" + cacheId + "|" + drawableResId;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableResId);
            if (bitmap == null) {
                imageView.setImageResource(drawableResId);
                return;
            }
            cache.put(key, bitmap);
        }
        imageView.setImageBitmap(bitmap);
    }

    /** Empties the memory cache. */
    public void removeCache() {
        cache.evictAll();
    }

    private static Bitmap decode(String imageUrl) {
        try {
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            String path = imageUrl.startsWith("file://") ? imageUrl.substring("file://".length()) : imageUrl;
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
