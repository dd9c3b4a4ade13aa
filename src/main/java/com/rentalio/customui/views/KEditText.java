package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The reader's text field (the page number field of the thumbnail panel).
 */
public class KEditText extends AppCompatEditText {

    public KEditText(Context context) {
        super(context);
    }

    public KEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
