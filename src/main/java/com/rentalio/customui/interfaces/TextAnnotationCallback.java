package com.rentalio.customui.interfaces;

import android.view.MotionEvent;

import com.rentalio.customui.views.ScalableEditText;

/**
 * The reader fragment that receives touches meant for the text annotations of its pages.
 */
public interface TextAnnotationCallback {
	void touchEventCalled(MotionEvent event);

	/** A text annotation was long-pressed (to be dragged). */
	void onAnnotationLongPressed(ScalableEditText annotation);

	void onUpdateKeyboardButtonVisibility(int visibility);

	/** The empty text annotation being written is to be taken off. */
	void removeView();
}
