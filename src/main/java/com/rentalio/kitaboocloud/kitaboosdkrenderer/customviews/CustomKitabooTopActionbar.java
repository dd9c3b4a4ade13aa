/*
 * Adds nothing to the themed action bar it extends; both constructors only forward to it, so it
 * differs only by its type.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reader's top action bar.
 */
public class CustomKitabooTopActionbar extends CustomKitabooActionbar {

    public CustomKitabooTopActionbar(Context context) {
        super(context);
    }

    public CustomKitabooTopActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
