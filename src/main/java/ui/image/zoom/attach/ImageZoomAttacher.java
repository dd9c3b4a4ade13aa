/*
 * Attaches pinch-to-zoom and one-finger panning to an ImageView through a single touch listener. A
 * ScaleGestureDetector sees every event and changes the shared zoom matrix and scale. The listener
 * itself tracks the last finger position for panning. After each change, apply() rebuilds the
 * view's image matrix as a fit-to-view base with the user's zoom applied after it. When the scale
 * falls back to 1, everything returns to FIT_CENTER.
 */
package ui.image.zoom.attach;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Lets the user zoom an image view with two fingers (1x to 4x, around the fingers) and move the
 * zoomed image with one.
 */
public class ImageZoomAttacher {

    /**
     * Upper limit on the total zoom. onScale also sets a lower limit of 1.
     */
    private static final float MAX_SCALE = 4f;

    private final ImageView imageView;
    /**
     * Holds only the user's scale and pan in view coordinates. apply() joins it to a freshly
     * computed fit matrix each time, so a change in the view's size is picked up on the next
     * apply.
     */
    private final Matrix zoom = new Matrix();
    /**
     * The total zoom already in the zoom matrix. Keeping it here lets onScale clamp the result
     * without reading the matrix back.
     */
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public ImageZoomAttacher(ImageView imageView) {
        this.imageView = imageView;
        final ScaleGestureDetector detector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // Clamps the new total to the range 1 to 4 and turns the clamped total
                        // back into a step. For example, at scale 3.5 a pinch factor of 1.5 would
                        // reach 5.25. That is clamped to 4, so the factor is 4 / 3.5 ≈ 1.143 and
                        // the scale lands exactly on 4. At scale 1, a pinch-in factor of 0.8 gives
                        // max(1, 0.8) / 1 = 1, so nothing changes.
                        float factor = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor())) / scale;
                        scale *= factor;
                        // Scaling around the focal point keeps the spot between the fingers still
                        // on screen.
                        zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                        apply();
                        return true;
                    }
                });
        imageView.setOnTouchListener((view, event) -> {
            // The detector gets every event first, so a pinch keeps being tracked whatever the
            // branches below do.
            detector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // The lifted finger is the one at the action index, so the other of the first two
                // is taken as the one still down. Restarting the pan from its position stops the
                // next move from jumping by the gap between the fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
                zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                apply();
            }
            // Consumes every event, so the view keeps receiving the whole gesture.
            return true;
        });
    }

    private void apply() {
        // At scale 1, the zoom matrix is cleared, which also drops any pan, and the view goes back
        // to FIT_CENTER.
        if (scale <= 1f) {
            zoom.reset();
            imageView.setImageMatrix(null);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return;
        }
        Matrix matrix = new Matrix();
        // The base matrix fits the drawable into the view and centres it, as FIT_CENTER would, so
        // switching to MATRIX does not make the image jump. With no drawable, the base stays the
        // identity.
        if (imageView.getDrawable() != null) {
            android.graphics.RectF source = new android.graphics.RectF(0, 0,
                    imageView.getDrawable().getIntrinsicWidth(), imageView.getDrawable().getIntrinsicHeight());
            android.graphics.RectF target = new android.graphics.RectF(0, 0, imageView.getWidth(), imageView.getHeight());
            matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        // postConcat applies the user's zoom after the fit. That is why the scale and pan work in
        // the view's own coordinates, matching the touch points.
        matrix.postConcat(zoom);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }
}
