package com.rentalio.kitaboocloud.sdkRenderer.sdkHelper;

import android.app.Application;
import android.os.AsyncTask;

import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;
import com.rentalio.kitaboo.constants.Constants;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * After an update from an old version: copies the user data the old version kept under its data
 * folder (Constants.OLDDATA + root folder) into the books root, skipping files already there.
 */
public class GetAllOldUGCData {

    private final Application mApplication;
    private UGCDataAsynCompleteListener mListener;

    public GetAllOldUGCData(Application application) {
        mApplication = application;
    }

    public void setTaskCompleteListner(UGCDataAsynCompleteListener listener) {
        mListener = listener;
    }

    /** Starts the copy; the listener hears whether at least one file was copied. */
    public void createUserBookId() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return !Constants.OLDDATA.isEmpty() && copyMissing(new File(Constants.OLDDATA + Constants.getROOTFOLDER()),
                        new File(Constants.ALLBOOKROOTPATH));
            }

            @Override
            protected void onPostExecute(Boolean atLeastOneFileCopied) {
                if (mListener != null) {
                    mListener.onTaskCompleted(atLeastOneFileCopied);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static boolean copyMissing(File from, File to) {
        boolean copied = false;
        File[] files = from.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copied |= copyMissing(file, target);
            } else if (!target.exists()) {
                try {
                    FileUtils.copyFile(file, target);
                    copied = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return copied;
    }
}
