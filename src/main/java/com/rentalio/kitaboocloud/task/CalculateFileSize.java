package com.rentalio.kitaboocloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IBook;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Works out the size of a downloaded book's folder off the UI thread, in MB rounded to two
 * places, and hands it to the listener as text.
 */
public class CalculateFileSize extends AsyncTask<IBook, Void, String> {
    private CalculateSizeCompleteListener mListener;

    public CalculateFileSize(Context context, CalculateSizeCompleteListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(IBook... books) {
        File bookFolder = new File(Utils.getBookFolderPathCompat(books[0].getBookID() + "", books[0].getBookISBN()));
        double sizeInMb = bookFolder.exists() ? FileUtils.sizeOfDirectory(bookFolder) / (1024.0 * 1024.0) : 0;
        return String.valueOf(Utils.round(sizeInMb, 2));
    }

    @Override
    protected void onPostExecute(String result) {
        mListener.filesSizeCalculated(result);
    }
}
