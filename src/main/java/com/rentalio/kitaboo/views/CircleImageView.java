/*
 * Shows a picture clipped to a circle with a ring drawn over its edge. The picture comes from a
 * file saved for the user, else a URL fetched on a worker thread, else a default drawable, in that
 * order. Each setImage call records in loadingUrl what the view should show. The fetch task keeps
 * its own URL and applies its bitmap on the main thread only if loadingUrl still matches, so the
 * latest call wins over any older fetch.
 */
package com.rentalio.kitaboo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.rentalio.kitaboo.constants.R;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A picture shown in a circle with a border: the user's profile picture. */
public class CircleImageView extends AppCompatImageView {
    /**
     * Stroke-only paint for the ring: 2 density-independent pixels wide, and white until
     * setBorderColor changes it and redraws.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * URL of the newest fetch. It is set to null whenever a saved file or the default picture is
     * shown, so a fetch still running then finds no match and drops its result.
     */
    private String loadingUrl;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Density scales the stroke: at density 3 the ring is 6 pixels wide.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the user's profile picture: the one saved on the device for userID when there is
     * one, else the picture at url, else the default picture. Without isCacheAllowed the picture
     * at url is fetched again even when this view shows it already.
     */
    public void setImage(String url, String userID, boolean isCacheAllowed) {
        File savedPicture = Utils.getFileIfExists(userID);
        if (savedPicture != null) {
            loadingUrl = null;
            setImageBitmap(BitmapFactory.decodeFile(savedPicture.getPath()));
            return;
        }
        if (url == null || url.isEmpty()) {
            loadingUrl = null;
            setImageResource(R.drawable.default_user);
            return;
        }
        // With caching allowed, a URL equal to loadingUrl is skipped whether its fetch is still
        // running or already shown, because loadingUrl is kept after the fetch ends.
        if (isCacheAllowed && url.equals(loadingUrl)) {
            return;
        }
        loadingUrl = url;
        // The default picture stays up while the fetch runs, and remains if the fetch fails or the
        // data is not an image.
        setImageResource(R.drawable.default_user);
        new AsyncTask<String, Void, Bitmap>() {
            // Set on the worker thread and read in onPostExecute, which AsyncTask runs after
            // doInBackground returns.
            private String requested;

            @Override
            protected Bitmap doInBackground(String... urls) {
                requested = urls[0];
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(requested).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Only the newest request may set the bitmap: if setImage has since moved on to
                // another URL, a file or the default, this older result is dropped.
                if (bitmap != null && requested.equals(loadingUrl)) {
                    setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the shorter side: a 200 by 100 view gets radius 50, centred at (100,
        // 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // Drawn after restore so the ring itself is not clipped. Pulling the radius in by half the
        // stroke keeps the whole stroke inside the view: a 6 pixel stroke at radius 47 spans 44 to
        // 50.
        canvas.drawCircle(centerX, centerY, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
