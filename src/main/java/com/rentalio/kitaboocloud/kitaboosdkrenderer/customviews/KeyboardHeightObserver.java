package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/**
 * Told when the soft keyboard's height changes.
 */
public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int keyboardHeight, int keyboardWidth, int orientation, int xPos);
}
