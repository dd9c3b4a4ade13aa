/*
 * Image worker that takes a target size when constructed. Its setSize body is empty, and its
 * processBitmap throws AbstractMethodError unless a subclass overrides it.
 */
package com.rentalio.bookreader.utils;

import android.content.Context;
import android.graphics.Bitmap;

class ImageResizer extends ImageWorker {

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
		setSize(imageWidth, imageHeight);
	}

	public void setSize(int imageWidth, int imageHeight) {

	}

	@Override
	protected Bitmap processBitmap(Object data) {
		throw new AbstractMethodError();
	}

}
