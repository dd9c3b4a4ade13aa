package com.rentalio.customui.textAnnotation;

/**
 * Told of the keyboard's insets while a text annotation is written.
 */
public interface TextAnnotationKeyboardHeightObserver {
    void onTextAnnotationKeyboardHeightChanged(int bottom, int left, int top, int right);
}
