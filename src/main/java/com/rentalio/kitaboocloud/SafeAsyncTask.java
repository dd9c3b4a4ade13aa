package com.rentalio.kitaboocloud;

import android.os.AsyncTask;

/** The screens' base for work done off the main thread, with the result delivered on it. */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
