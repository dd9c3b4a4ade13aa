package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.Typeface;

import com.rentalio.commons.iconify.Typefaces;

/**
 * The icon fonts of the reader's views.
 */
public class Iconify {

    public static Typeface getTypeface(Context context, String font) {
        return Typefaces.get(context, font);
    }
}
