package com.rentalio.customui.iconify;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A toolbar button whose label is an icon-font glyph.
 */
public class IconButton extends AppCompatButton {

	public IconButton(Context context) {
		super(context);
	}

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
