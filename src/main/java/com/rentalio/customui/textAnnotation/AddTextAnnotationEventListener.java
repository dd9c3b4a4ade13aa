package com.rentalio.customui.textAnnotation;

import com.rentalio.customui.views.ScalableEditText;

/**
 * The reader screen's side of the text annotations of a page: told when one is drawn, dragged or
 * left empty.
 */
public interface AddTextAnnotationEventListener {
	void onAnnotationDrawCompleted(ScalableEditText textAnnotationView);

	void drawAnnotationAfterRemoveEmptyView();

	void refreshPageAfterDragAnnotaion();

	void removeActiveEmptyAnnotation();
	/** A text annotation was long-pressed, to be dragged; a host that drags none keeps this empty. */
	default void onAnnotationLongPressed(ScalableEditText textAnnotationView) {
	}
}
