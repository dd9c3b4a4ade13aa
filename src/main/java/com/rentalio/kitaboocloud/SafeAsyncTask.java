package com.rentalio.kitaboocloud;

import android.os.AsyncTask;

/** The screens' base for work done off the main thread, with the result delivered on it. */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** The task's priority among the app's background tasks; 0 unless the task gives its own. */
    public int getPriority() {
        return 0;
    }
}
