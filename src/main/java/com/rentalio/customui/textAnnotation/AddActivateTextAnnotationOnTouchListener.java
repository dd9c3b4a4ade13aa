package com.rentalio.customui.textAnnotation;

import android.view.MotionEvent;

/**
 * The reader screen's side of a touched text annotation.
 */
public interface AddActivateTextAnnotationOnTouchListener {
    void onActivateTextAnnotationOnTouch();

    void onShowTextAnnotationDeletePopup();

    void onTouchCalledTextAnnotation(MotionEvent event);
}
