/*
 * Fetches a book's preview zip on the global thread pool, unpacks it into a folder named after the
 * book ID and reports success or failure to the listener passed in. addToQue first puts the book
 * ID into a synchronized set and returns at once if the ID is already there, so a second request
 * for a book whose preview is still in flight gets no callback. onPostExecute takes the ID back
 * out before calling the listener, so a new request for that book is accepted after that.
 */
package com.rentalio.kitaboocloud.download.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import net.lingala.zip4j.core.ZipFile;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a book's sample preview (a zip of page images and pages.xml) from its preview URI and
 * unpacks it under thumbnailcache/preview/bookID in the books root, where the preview views read it.
 */
public class PreviewDownloadManager {
    private static final String FILEEXT_ZIP = ".zip";
    /**
     * IDs of previews in flight; Set.add returning false is how a duplicate request is detected.
     */
    private Set<Long> mQueLoader = Collections.synchronizedSet(new HashSet<Long>());

    public PreviewDownloadManager(Context context) {
    }

    public void addToQue(final IBook book, final DownloadPreviewListener listener) {
        if (!mQueLoader.add(book.getBookID())) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // For book 42 the pages land in ALLBOOKROOTPATH + "thumbnailcache/preview/42", and
                // the zip is saved beside it as ".../preview/42.zip".
                File previewFolder = new File(Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview",
                        book.getBookID() + "");
                File zippedFile = new File(previewFolder.getPath() + FILEEXT_ZIP);
                try {
                    // Timeouts are in milliseconds: 14 s to connect, 20 s for each read. A null or
                    // malformed preview URI throws here and takes the error path.
                    FileUtils.copyURLToFile(new URL(book.getPreviewUri()), zippedFile, 14000, 20000);
                    new ZipFile(zippedFile).extractAll(previewFolder.getAbsolutePath());
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure in the download or the unzip removes the partly filled folder,
                    // so no half preview is left for the views to read.
                    FileUtils.deleteQuietly(previewFolder);
                    return false;
                } finally {
                    // Runs on both paths, so only the unpacked folder remains.
                    zippedFile.delete();
                }
            }

            @Override
            protected void onPostExecute(Boolean isDownloaded) {
                // The ID is released on the main thread before the callback, so a listener may
                // queue the same book again.
                mQueLoader.remove(book.getBookID());
                if (isDownloaded) {
                    listener.downloadPreviewCompleted(book);
                } else {
                    listener.downloadPreviewError(book);
                }
            }
        }.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
    }
}
