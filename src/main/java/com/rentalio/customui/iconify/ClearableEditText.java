/*
 * Adds nothing to AppCompatEditText beyond its two constructors, so it behaves exactly as the base
 * field, and layouts create it through the (Context, AttributeSet) constructor.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of the reader's search panel.
 */
public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
