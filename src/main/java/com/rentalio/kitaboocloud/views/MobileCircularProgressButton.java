package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;

/**
 * The download progress ring on a book tile and on the phone's book details.
 */
public class MobileCircularProgressButton extends CircularProgressButton {

	public MobileCircularProgressButton(Context context) {
		super(context);
	}

	public MobileCircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
