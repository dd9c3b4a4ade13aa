/*
 * Runs the move off the main thread and reports a three-way result: false when there is nothing to
 * move, true once the loop has gone through every listed entry, and null when a move throws.
 * onPostExecute runs on the main thread. It turns null into onUpdateFailed and passes true or
 * false to onUpdateCompleted. A listener not set by the time the task finishes never hears the
 * result.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.epubreader.interfaces.AppUpdateListener;
import com.rentalio.kitaboo.constants.Constants;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * After an app update: moves the books an older version kept under its data folder
 * (Constants.OLDDATA + root folder) into the books root. The listener hears whether any data was
 * moved, or that the move failed.
 */
public class BookUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final Context mContext;
    private AppUpdateListener mListener;

    public BookUpdateAsyncTask(Context context) {
        mContext = context;
    }

    public void setAppUpdateListener(AppUpdateListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File oldRoot = new File(Constants.OLDDATA + Constants.getROOTFOLDER());
        File[] books = oldRoot.listFiles();
        if (Constants.OLDDATA.isEmpty() || books == null || books.length == 0) {
            return false;
        }
        try {
            for (File book : books) {
                File target = new File(Constants.ALLBOOKROOTPATH, book.getName());
                // A book whose name already exists in the books root is left in the old folder, so
                // an existing copy is never overwritten; skipped books still allow a true result.
                if (!target.exists()) {
                    FileUtils.moveToDirectory(book, new File(Constants.ALLBOOKROOTPATH), true);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean isDataMigrated) {
        if (mListener == null) {
            return;
        }
        if (isDataMigrated == null) {
            mListener.onUpdateFailed();
        } else {
            mListener.onUpdateCompleted(isDataMigrated);
        }
    }
}
