package com.rentalio.customui.note;

import android.app.Dialog;
import android.content.Context;

/**
 * The sticky note popup of the reader: a dialog sized by the screen that shows it.
 */
public class NoteView extends Dialog {

	public NoteView(Context context) {
		super(context);
	}

	public NoteView(Context context, int themeResId) {
		super(context, themeResId);
	}

	/** Sets the popup's width and height (pixels, or a layout constant). */
	public void setLayoutParams(int width, int height) {
		if (getWindow() != null) {
			getWindow().setLayout(width, height);
		}
	}
}
