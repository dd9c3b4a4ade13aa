package com.rentalio.kitaboocloud.model;

import android.os.AsyncTask;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.io.File;

/** Removes a downloaded book's files from the device, off the main thread. */
public class BookShelfViewHelper {

    public interface OnDeleteFinishListener {
        /** The book's files are gone (called on the main thread). */
        void onDeleteFinish(IBook book);
    }

    /** Removes the files of a book the user deleted from a category of the shelf. */
    public void deleteBookFromCategory(IBook book, OnDeleteFinishListener listener) {
        deleteBookFromStorage(book, listener);
    }

    /**
     * Removes the book's unpacked folder and any archive of it left from a download; the
     * listener, when there is one, is told afterwards.
     */
    public void deleteBookFromStorage(final IBook book, final OnDeleteFinishListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String bookID = String.valueOf(book.getBookID());
                deleteRecursively(new File(Utils.getBookFolderPathCompat(bookID, book.getBookISBN())));
                new File(Constants.ALLBOOKROOTPATH + bookID + ".zip").delete();
                new File(Constants.ALLBOOKROOTPATH + bookID + ".tar").delete();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (listener != null) {
                    listener.onDeleteFinish(book);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
