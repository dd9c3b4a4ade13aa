package com.rentalio.bookreader.renderer;

import android.os.AsyncTask;

/**
 * Background task of the page views; the priority tells the reader's thread pools which queued
 * task runs first (higher first).
 */
public abstract class PageSizeTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public int getPriority() {
		return 0;
	}
}
