package com.rentalio.customui.interfaces;

import android.view.MotionEvent;

import com.rentalio.customui.views.ScalableEditText;

/**
 * The reader fragment that receives touches meant for the text annotations of its pages.
 */
public interface TextAnnotationCallback {
	void touchEventCalled(MotionEvent event);

	void onAnnotationLongPressed(ScalableEditText annotation);
}
