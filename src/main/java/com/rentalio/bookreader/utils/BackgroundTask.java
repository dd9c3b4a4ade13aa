package com.rentalio.bookreader.utils;

import android.os.AsyncTask;

/**
 * Background work of the image workers, with its result handed back on the main thread.
 */
abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
