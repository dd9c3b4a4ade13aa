/*
 * Zooms the image by pinching. Every touch goes to a ScaleGestureDetector, whose onScale keeps
 * zoom between 1 and maxZoom. It posts only the step from the old zoom to the new one onto the
 * matrix, around the fingers' focus point.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that can be zoomed with two fingers, up to its largest zoom.
 */
public class TouchImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private float maxZoom = 3f;
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom 2.5, maxZoom 3 and gesture factor 1.5 give next 3 and factor 1.2.
                float next = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                float factor = next / zoom;
                zoom = next;
                if (getScaleType() != ScaleType.MATRIX) {
                    // The first pinch starts from the matrix the earlier scale type produced, so
                    // the image does not jump.
                    matrix.set(getImageMatrix());
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the gesture's later events coming. super is not called, so the
        // view's ordinary click handling does not run.
        return true;
    }
}
