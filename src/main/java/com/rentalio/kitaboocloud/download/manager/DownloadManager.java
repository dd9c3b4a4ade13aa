/*
 * Downloads book archives over HTTP into the book root folder, extracts them into a per-book
 * folder, and reports progress and outcome back to each queued item and its listener. addToQue
 * stores each item with its task and listener in a shared weak, synchronized map and runs the task
 * on a global thread pool. The task resumes partial files with a Range request, then picks zip or
 * tar extraction from the URI. Background steps never touch items directly: they post state
 * messages through setState to a Handler, which looks the item up by book ID, updates it and
 * removes finished or failed entries. A partial wake lock is released once the queue empties.
 */
package com.rentalio.kitaboocloud.download.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;

import com.rentalio.database.controller.DBController;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Class provides functionality for downloading books, unzipping them. It also
 * provides support for pausing them and resuming them.
 */
public class DownloadManager implements IDestroyable {
    private Context mContext;
    /**
     * Maps each queued item to its task and completion listener. WeakHashMap keys are dropped once
     * nothing else holds the item, and the synchronized wrapper locks on the map itself, which the
     * blocks below use as their monitor.
     */
    private Map<IDownloadable, LoaderListener> mQueLoader;
    private String bookFolder = Constants.ALLBOOKROOTPATH;
    private static final String FILEEXT_TAR = ".tar";
    private static final String FILEEXT_ZIP = ".zip";
    private boolean mIsrunning = false;
    /**
     * Static, so extraction is serialized across every DownloadManager instance: unZipFile and
     * untar both hold it while writing files.
     */
    private static Object mLockObj = new Object();

    public DownloadManager(Context context) {
        mContext = context;
        mQueLoader = Collections.synchronizedMap(new WeakHashMap<IDownloadable, LoaderListener>());
    }

    /**
     * Reports activity from the queue size alone, so it turns false as soon as the last entry is
     * removed.
     */
    public boolean isRunning() {
        return mQueLoader.size() > 0;
    }

    /**
     * Acquires the wake lock when true and releases it when false.
     */
    public void setIsRunning(boolean isrunning) {
        mIsrunning = isrunning;

        if (isrunning) {
            acquireLock();
        } else {
            releaseLock();
        }
    }

    /**
     * Adds IDownloadable item to the downloading que
     */
    public void addToQue(IDownloadable downloadObj, long userID, DownloadCompleteListener listener) {
        // A task and listener pair is built on every call, but it is only executed when the item
        // is not already queued; otherwise both are discarded unstarted.
        AsyncTask<Void, Void, Void> task = createTask(downloadObj, userID);
        LoaderListener lsn = new LoaderListener(task, listener);

        // Lookup uses the item's own equals and hashCode, so a different object for the same book
        // counts as new here; stopDownloadCurrentObj and updateInQueue match by book ID instead.
        if (!mQueLoader.containsKey(downloadObj)) {
            mQueLoader.put(downloadObj, lsn);
            downloadObj.setCurrentState(BookState.IN_QUEUE);
            task.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Method to stop the downloading. The download will be stopped and it will
     * be removed from the downloading queue.
     * 
     * @param downloadObj
     *            - Downloadable object to be stopped downloading.
     */
    public void stopDownload(IDownloadable downloadObj) {
        // Cancellation does not remove the entry here; it is removed later by onCancelled or by
        // the PAUSED message that downloadFile posts when it sees the cancel.
        if (mQueLoader.containsKey(downloadObj)) {
            synchronized (mQueLoader) {
                downloadObj.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                mQueLoader.get(downloadObj).mLoader.cancel(true);
            }
        }
    }

    /**
     * Stops downloading the given downloadable object. Unlike the stopDownload
     * method, this method will match using string comparison for the bookID.
     * 
     * @param downloadObj
     */
    public void stopDownloadCurrentObj(IDownloadable downloadObj) {
        // Matches by book ID string, so a caller holding a different object for the same book can
        // still stop the queued one; the item found in the queue, not the argument, gets the new
        // state.
        if (downloadObj != null && findTaskFromQueue(downloadObj.getBookID() + "") != null) {
            synchronized (mQueLoader) {
                IDownloadable currentDownloadObj = findTaskFromQueue(downloadObj.getBookID() + "");
                currentDownloadObj.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                mQueLoader.get(currentDownloadObj).mLoader.cancel(true);
            }
        }
    }

    /**
     * Method to stop all downloads irrespective of bookID.
     */
    public void stopAllDownloads() {
        // Iterating a synchronized map's key set must be done while holding the map's lock.
        // setIsRunning(false) releases the wake lock before the tasks are cancelled.
        synchronized (mQueLoader) {
            setIsRunning(false);
            for (IDownloadable book : mQueLoader.keySet()) {
                mQueLoader.get(book).mLoader.cancel(true);
            }
        }
    }

    /**
     * Creates the AsyncTask that will be used in downloading the book and
     * unzipping them in the background thread.
     * 
     * @param downloadObj
     *            - The IDownloadable object that will be downloading.
     * @return AsyncTask performing downloading and unzipping in a background
     *         thread.
     */
    private AsyncTask<Void, Void, Void> createTask(final IDownloadable downloadObj,
            final long userID) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File zippedFile = null;
                String fileExt = null;
                try {
                    new Bundle();

                    // Any URI containing ".tar" anywhere is treated as tar; every other URI is
                    // treated as zip.
                    if (downloadObj.getDownloadURI().contains(FILEEXT_TAR)) {
                        fileExt = FILEEXT_TAR;
                    } else {
                        fileExt = FILEEXT_ZIP;
                    }
                    // A null result means the download failed or was cancelled and its state was
                    // already posted, so extraction is skipped.
                    zippedFile = downloadFile(DownloadManager.this, downloadObj, this, fileExt);

                    if (zippedFile != null) {
                        if (fileExt.equals(FILEEXT_ZIP)) {
                            unZipFile(userID, DownloadManager.this, downloadObj, fileExt);
                        } else if (fileExt.equals(FILEEXT_TAR)) {
                            untar(DownloadManager.this, downloadObj, fileExt);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                // a book queued again after it was stopped keeps its new task
                if (mQueLoader.containsKey(downloadObj) && mQueLoader.get(downloadObj).mLoader == this) {
                    mQueLoader.remove(downloadObj);
                }
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Clears the entry after a normal finish; the UNZIPPED handler path also removes
                // it through onTaskComplete.
                mQueLoader.remove(downloadObj);
            }
        };

        return task;
    }

    /**
     * Downloads the file from the download URI of the IDownloadable object,
     * resuming a partial download if one exists. Sets the progress of the
     * downloading every 4kb.
     * 
     * @return the downloaded file, or null if the download failed.
     * @throws Exception
     */
    private File downloadFile(DownloadManager context, IDownloadable downloadObj,
            AsyncTask<Void, Void, Void> task, String fileExt) throws Exception {
        File file1 = null;
        long skipBytes = 0;
        long fileSize = 0;
        boolean isDownloadComplete = false;
        BufferedInputStream stream = null;
        RandomAccessFile output = null;
        URL url = new URL(downloadObj.getDownloadURI());
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            // 4096 bytes at a time
            byte[] buffer = new byte[1024 * 4];

            int totalProgress = 0;

            // The partial or finished archive is named after the book ID plus extension in the
            // root folder, and its presence decides whether a ranged request is sent.
            file1 = new File(Constants.ALLBOOKROOTPATH, downloadObj.getBookID() + fileExt);

            // Asks only for the bytes after what is already on disk; for a 3000-byte partial file
            // the header is "bytes=3000-".
            if (file1.exists()) {
                urlConnection.setAllowUserInteraction(true);
                urlConnection.setRequestProperty("Range", "bytes=" + file1.length() + "-");
            }

            // Connect timeout 14 s and read timeout 20 s, in milliseconds.
            urlConnection.setConnectTimeout(14000);
            urlConnection.setReadTimeout(20000);
            urlConnection.connect();
            String currentRange = null;

            // Any code other than 200, such as 206 Partial Content, is treated as a reply to the
            // range request and inspected for the resume point or completion.
            if (urlConnection.getResponseCode() != 200) {

                fileSize = urlConnection.getContentLength();
                if (fileSize == -1 && urlConnection.getHeaderFields() != null
                        && urlConnection.getHeaderFields().get("Content-Length") != null
                        && urlConnection.getHeaderFields().get("Content-Length").size() > 0) {
                    fileSize = Long.parseLong(urlConnection.getHeaderFields().get("Content-Length").get(0));
                }

                currentRange = urlConnection.getHeaderField("content-range");

                if (currentRange != null) {
                    String data = currentRange.substring(6);
                    String[] splitData = data.split("-");

                    try {
                        skipBytes = Long.valueOf(splitData[0]);
                    } catch (NumberFormatException ex) {
                        isDownloadComplete = true;
                    }
                }

                // A body length equal to the bytes already on disk is also treated as finished;
                // the existing file is then returned as is.
                if (fileSize == file1.length()) {
                    isDownloadComplete = true;
                }

            }
            if (isDownloadComplete == false) {

                // Without a Content-Range the server sent the whole file, so any partial file is
                // deleted and writing starts over at offset 0.
                if (currentRange == null && file1.exists()) {
                    file1.delete();
                }

                // The full length is this response's body length plus the resume offset; for
                // example 2000 remaining bytes after 3000 on disk gives 5000. It stays 0 when no
                // length header exists.
                long lenghtOfFile = 0;

                if (urlConnection.getContentLength() == -1) {

                    if (urlConnection.getHeaderFields() == null
                            || urlConnection.getHeaderFields().get("Content-Length") == null
                            || urlConnection.getHeaderFields().get("Content-Length").size() <= 0) {
                        lenghtOfFile = 0;
                    } else {
                        lenghtOfFile = Long.parseLong(urlConnection.getHeaderFields().get("Content-Length").get(0));
                        lenghtOfFile = lenghtOfFile + skipBytes;
                    }
                } else {
                    lenghtOfFile = urlConnection.getContentLength();
                    lenghtOfFile = lenghtOfFile + skipBytes;
                }

                // Check for Space left on device [Start]
                long freeSpaceAvailableinPhone = DownloadManager.getAvailableSpaceInBytes();
                // Requires free space of at least twice the full length, e.g. 10000 bytes free for
                // a 5000-byte archive; otherwise the ENOSPC branch of the catch handles it.
                if (freeSpaceAvailableinPhone < 2 * lenghtOfFile) {
                    throw new Exception("ENOSPC");
                }
                // Check for Space left on device [End]

                stream = new BufferedInputStream(urlConnection.getInputStream());
                output = new RandomAccessFile(file1, "rw");
                // Writing starts at the resume offset, so new bytes follow the partial file; for a
                // fresh download the offset is 0.
                output.seek(skipBytes);

                BookState state = BookState.DOWNLOADING;
                context.setState(downloadObj, state, skipBytes, lenghtOfFile);
                int read;
                // Reading stops at end of stream or once computed progress reaches 100.
                while ((read = stream.read(buffer, 0, buffer.length)) != -1
                        && totalProgress != 100) {
                    // cancel(true) interrupts the thread, and this per-chunk check turns
                    // cancellation into an exception so the catch posts PAUSED.
                    if (task.isCancelled()) {
                        throw new Exception("Stopping Download");
                    }
                    skipBytes += read;
                    context.setState(downloadObj, BookState.DOWNLOADING, skipBytes, lenghtOfFile);
                    output.write(buffer, 0, read);
                    // This divides by the full length, so a length of 0 from a missing
                    // Content-Length leaves the progress at 0 and reading goes on to the end. For
                    // example, 2500 of 5000 bytes gives 50.
                    if (lenghtOfFile > 0) {
                        totalProgress = (int) (100 * skipBytes / lenghtOfFile);
                    }
                }
            }
            return file1;
        } catch (Exception ex) {
            if (ex.getMessage() != null && ex.getMessage().contains("ENOSPC")) {
                // The alert text travels in the book ID slot of the message; the handler
                // recognizes it there and shows the no-space dialog instead of updating an item.
                Message msg = new Message();
                Object[] obj = new Object[] { BookState.DOWNLOAD_ERROR,
                        mContext.getResources().getString(R.string.alert_no_space_left_on_device) };
                msg.obj = obj;
                messageHandler.sendMessage(msg);
                // the book leaves the queue: once there is room, its download button starts it again
                context.setState(downloadObj, BookState.DOWNLOAD_ERROR, 0, 0);
            } else if (task.isCancelled()) {
                // A cancelled download is reported as PAUSED rather than an error; the partial
                // file is kept, so a later request resumes from its length.
                context.setState(downloadObj, BookState.PAUSED, 0, 0);
            } else {
                context.setState(downloadObj, BookState.DOWNLOAD_ERROR, 0, 0);
            }
            ex.printStackTrace();
        } finally {
            // Both streams are closed only when the file was opened, and a failure while closing
            // is ignored.
            if (output != null) {
                try {
                    output.close();
                    stream.close();
                } catch (Exception e) {
                }
            }
        }

        // Reached only after an exception; the null tells the task not to extract.
        return null;
    }

    /**
     * Extracts the downloaded zip file into the book folder.
     * 
     * @param AUserID
     * @param context
     * @param downloadObj
     * @param fileExt
     */
    private void unZipFile(long AUserID, DownloadManager context, IDownloadable downloadObj,
            String fileExt) {

        // Joins root path and name by plain concatenation, while downloadFile uses File(parent,
        // child); both refer to the same file only when the root path ends with a separator.
        File inputFile = new File(Constants.ALLBOOKROOTPATH + downloadObj.getBookID() + fileExt);
        File outPutFileDir = null;

        outPutFileDir = new File(Constants.ALLBOOKROOTPATH + downloadObj.getBookID());

        // Extraction of one book at a time keeps parallel tasks from writing into the shared book
        // root together.
        synchronized (mLockObj) {
            try {
                ZipFile innerZipFile = new ZipFile(inputFile);

                List fileHeaderList = innerZipFile.getFileHeaders();

                if (outPutFileDir.exists()) {
                    deleteDir(outPutFileDir);
                }

                if (!outPutFileDir.exists()) {
                    outPutFileDir.mkdirs();
                }

                for (int i = 0; i < fileHeaderList.size(); i++) {

                    // Entries with an empty name are skipped.
                    if (((FileHeader) fileHeaderList.get(i)).getFileName().equals("")) {

                    } else {

                        String entryName = ((FileHeader) fileHeaderList.get(i)).getFileName();
                        // Each entry is checked before extraction; a name such as "../x" resolves
                        // outside the book folder and aborts the whole extraction through the
                        // catch.
                        if (!isInsideDir(outPutFileDir, new File(outPutFileDir, entryName))) {
                            throw new IOException("Invalid archive entry: " + entryName);
                        }
                        innerZipFile.extractFile((FileHeader) fileHeaderList.get(i),
                                outPutFileDir.getAbsolutePath());
                        // Progress is the zero-based index of the entry just written over the
                        // header count, so the last of 10 entries reports 9 of 10 before UNZIPPED
                        // follows.
                        context.setState(downloadObj, BookState.UNZIPPING, i, fileHeaderList.size());
                    }
                }

                // The archive is only deleted after every entry is extracted; a later request then
                // downloads it again from scratch.
                inputFile.delete();
                context.setState(downloadObj, BookState.UNZIPPED, 0, 0);

            } catch (Exception ex) {
                if (ex.getMessage() != null && ex.getMessage().contains("ENOSPC")) {
                    Message msg = new Message();
                    msg.obj = mContext.getResources().getString(R.string.alert_no_space_left_on_device);
                    messageHandler.sendMessage(msg);
                }
                // On any failure both the archive and the partly extracted folder are removed, so
                // a retry starts with a fresh download.
                inputFile.delete();
                if (outPutFileDir.isDirectory()) {
                    deleteRecursive(outPutFileDir);
                } else {
                    outPutFileDir.delete();
                }
                ex.printStackTrace();
                context.setState(downloadObj, BookState.UNZIP_ERROR, 0, 0);
            }
        }
    }

    /**
     * Deletes depth-first, children before their parent. Each entry is renamed to its path with
     * the current millisecond time appended and deleted under that name; the final delete covers
     * an entry whose rename failed and still has its original name.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();

            for (File f : children) {
                deleteRecursive(f);
            }
        }
        String path = fileOrDirectory.getAbsolutePath();
        File to = new File(path + System.currentTimeMillis());
        fileOrDirectory.renameTo(to);
        to.delete();
        fileOrDirectory.delete();
    }

    /**
     * Performs the extraction of the downloaded tar file
     * 
     * @param context
     * @param downloadObj
     * @param fileExt
     * @throws IOException
     */
    private void untar(DownloadManager context, IDownloadable downloadObj, String fileExt)
            throws IOException {
        int dataLen = 0;
        File inputFile = new File(Constants.ALLBOOKROOTPATH + downloadObj.getBookID() + fileExt);
        File outPutFileDir = null;

        outPutFileDir = new File(Constants.ALLBOOKROOTPATH + downloadObj.getBookID());

        // The stream is opened before the lock is taken, so a missing archive throws here to the
        // caller's catch without posting UNZIP_ERROR.
        TarArchiveInputStream tin = new TarArchiveInputStream(new FileInputStream(inputFile));
        synchronized (mLockObj) {
            try {
                ArchiveEntry tarEntry = tin.getNextEntry();
                int count = 0;
                while (tarEntry != null) {

                    // A leading "./" in entry names is removed before resolving them against the
                    // book folder, and the result must stay inside it.
                    File outputDir = new File(outPutFileDir, tarEntry.getName().replace("./", ""));
                    if (!isInsideDir(outPutFileDir, outputDir)) {
                        throw new IOException("Invalid archive entry: " + tarEntry.getName());
                    }

                    // count is the number of files written so far; directories do not advance it.
                    context.setState(downloadObj, BookState.UNZIPPING, count,
                            (int) tin.getRecordSize());
                    // File entries are copied in 8 KB chunks until the stream reports the end of
                    // that entry; directory entries only create a single directory level.
                    if (!tarEntry.isDirectory()) {
                        FileOutputStream fos = new FileOutputStream(outputDir);
                        byte[] buf = new byte[8192];

                        while (-1 != (dataLen = tin.read(buf))) {
                            fos.write(buf, 0, dataLen);
                        }

                        fos.close();
                        count++;
                    } else {
                        outputDir.mkdir();
                    }
                    tarEntry = tin.getNextEntry();
                }
                context.setState(downloadObj, BookState.UNZIPPED, 0, 0);
            } catch (Exception ex) {

                if (ex.getMessage() != null && ex.getMessage().contains("ENOSPC")) {
                    Message msg = new Message();
                    msg.obj = mContext.getResources().getString(R.string.alert_no_space_left_on_device);
                    messageHandler.sendMessage(msg);
                }
                inputFile.delete();

                outPutFileDir.delete();

                ex.printStackTrace();
                context.setState(downloadObj, BookState.UNZIP_ERROR, 0, 0);
            } finally {
                // Runs on success and failure alike, so the tar archive is always deleted after an
                // extraction attempt and the stream is closed.
                inputFile.delete();
                tin.close();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator keeps
     * a sibling with a longer name out: for base "/books/12", "/books/123/a" fails while
     * "/books/12/a" passes.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Free bytes on external storage are available blocks times block size, e.g. 1000 blocks of
     * 4096 bytes is 4096000; both are longs so the product does not overflow int.
     */
    public static long getAvailableSpaceInBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        return (availableBlocks * blockSize);
    }

    /**
     * Updates the Downloadable object in the current downloading queue with the
     * ID.
     * 
     * @param downloadObj
     */
    public void updateInQueue(IDownloadable downloadObj, DownloadCompleteListener listener) {

        // Finds the queued item with the same book ID, compared case-insensitively as strings.
        // Only the first match is used, and nothing happens when the book is not queued.
        IDownloadable oldTask = null;
        for (IDownloadable task : mQueLoader.keySet()) {
            if ((task.getBookID() + "").equalsIgnoreCase(downloadObj.getBookID() + "")) {
                oldTask = task;
                break;
            }
        }

        if (oldTask != null) {
            synchronized (mQueLoader) {
                LoaderListener lsn = mQueLoader.remove(oldTask);
                lsn.mListener = listener;
                // The running task and its pair move to the new object with the new listener;
                // progress messages then reach the new object because the handler looks items up
                // by book ID.
                mQueLoader.put(downloadObj, lsn);
                downloadObj.setCurrentState(BookState.IN_QUEUE);
            }
        }
    }

    /**
     * Removes the entry and gives its listener the downloaded item and the book record read from
     * the database.
     */
    private void onTaskComplete(IDownloadable downloadObj, IBook book) {
        DownloadCompleteListener lsn = null;
        synchronized (mQueLoader) {
            lsn = mQueLoader.remove(downloadObj).mListener;

            if (Utils.clientIDCheck(mContext).equals("porto")) {
                lsn.downloadCompleted(downloadObj, true, book);
            } else {
                lsn.downloadCompleted(downloadObj, true, book);
            }
        }

        // Once the last entry is gone the wake lock is released.
        if (mQueLoader.size() == 0) {
            setIsRunning(false);
        }
    }

    /**
     * Removes the entry and tells its listener the download was interrupted; used for paused,
     * download error and extraction error states alike.
     */
    private void onTaskError(IDownloadable downloadObj) {
        DownloadCompleteListener lsn = null;
        synchronized (mQueLoader) {
            lsn = mQueLoader.remove(downloadObj).mListener;
            lsn.downloadIntrrupted(downloadObj);
        }

        if (mQueLoader.size() == 0) {
            setIsRunning(false);
        }
    }

    @Override
    public void destroy() {
        // Cancels every queued task and releases the wake lock through stopAllDownloads.
        stopAllDownloads();
    }

    /**
     * Held while downloads run; a partial wake lock keeps the CPU awake while the screen may turn
     * off.
     */
    PowerManager.WakeLock mWakeLock;

    private final String WAKE_LOG_TAG = "WakelockTag";

    /**
     * Creates and acquires a lock only when none is held, so repeated calls keep a single lock.
     */
    public void acquireLock() {
        if (mWakeLock == null) {
            final PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOG_TAG);
            mWakeLock.acquire();
        }
    }

    /**
     * Releases any held lock and clears the field so the next acquireLock creates a new one.
     */
    public void releaseLock() {
        if (this.mWakeLock != null) {
            this.mWakeLock.release();
        }
        mWakeLock = null;
    }

    /**
     * Pairs a queued item's task with its listener; updateInQueue replaces the listener while
     * keeping the task.
     */
    private class LoaderListener {
        private AsyncTask<Void, Void, Void> mLoader = null;
        private DownloadCompleteListener mListener = null;

        public LoaderListener(AsyncTask<Void, Void, Void> task, DownloadCompleteListener lsn) {
            mLoader = task;
            mListener = lsn;
        }
    }

    /**
     * Called from the background task; it never touches the item, only posts state, book ID and
     * the two numbers, which autobox to Float and are unboxed by the handler on its own thread.
     */
    public void setState(IDownloadable obj, BookState state, float value, float total) {
        Object[] objArray = new Object[] { state, obj.getBookID(), value, total };
        Message msg = new Message();
        msg.obj = objArray;
        messageHandler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor during construction, so it runs messages on the
     * looper of the thread that builds this manager. All item updates and queue removals for state
     * changes happen here.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Object[] objArray = (Object[]) msg.obj;
                BookState state = (BookState) objArray[0];
                String bookId = objArray[1].toString();
                // A message whose second slot holds the no-space alert text shows the dialog and
                // updates no item.
                if (bookId.contains(mContext.getResources().getString(R.string.alert_no_space_left_on_device))) {
                    DialogUtils.showOKAlert(null, 0, mContext, bookId, mContext.getResources()
                            .getString(R.string.alert_no_space_left_msg), null);

                } else {

                    // Every setState message carries four slots; the length checks fall back to 0
                    // for shorter arrays.
                    float crrFileSize = objArray.length >= 3 ? (Float) objArray[2] : 0;
                    float fileSize = objArray.length >= 4 ? (Float) objArray[3] : 0;
                    // Items are found by book ID, so a message for a book no longer queued is
                    // ignored.
                    IDownloadable downloadObj = findTaskFromQueue(bookId);

                    if (downloadObj != null) {
                        if ((downloadObj.getBookID() + "").equalsIgnoreCase(bookId)) {
                            switch (state) {
                            case DOWNLOADING: {
                                downloadObj.setCurrentState(BookState.DOWNLOADING);
                                downloadObj.updateProgress(crrFileSize, fileSize);
                            }
                                break;
                            // A cancelled download is reported to the item as an error and its
                            // entry is removed, the same as a failure.
                            case PAUSED: {
                                downloadObj.setCurrentState(BookState.PAUSED);
                                downloadObj.downloadError();
                                onTaskError(downloadObj);
                            }
                                break;
                            case DOWNLOAD_ERROR:
                            {
                                downloadObj.setCurrentState(BookState.DOWNLOAD_ERROR);
                                downloadObj.downloadError();
                                onTaskError(downloadObj);
                            }
                                break;
                            case COMPLETED: {
                                downloadObj.setCurrentState(BookState.COMPLETED);
                            }
                                break;
                            case UNZIPPING:
                                downloadObj.setCurrentState(BookState.UNZIPPING);
                                downloadObj.updateProgress(crrFileSize, fileSize);
                                break;
                            case UNZIP_ERROR: {
                                downloadObj.setCurrentState(BookState.UNZIP_ERROR);
                                downloadObj.downloadError();
                                onTaskError(downloadObj);
                            }
                                break;
                            case UNZIPPED:

                            {
                                downloadObj.setCurrentState(BookState.UNZIPPED);

                                downloadObj.downloadCompleted();

                                // The finished book's record is read for the current user, with
                                // the ID string parsed as a long, and passed to the completion
                                // listener.
                                DBController dbController = DBController.getInstance(mContext);
                                UserBookVO book = dbController
                                        .getManager()
                                        .getAllBooksByUserIDAndBookId(
                                                UserController.getInstance(mContext).getUserVO()
                                                        .getUserID(), Long.parseLong(bookId));
                                onTaskComplete(downloadObj, book);

                                break;
                            }
                            default:
                                break;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception while handling is printed and dropped, so later messages are still
                // processed.
                e.printStackTrace();
            }

        }
    };

    /**
     * Returns a new list of the queued items; changing it does not change the queue, and it is
     * empty when nothing is queued.
     */
    public ArrayList<IDownloadable> getDownloadingQueue() {
        ArrayList<IDownloadable> arr = new ArrayList<IDownloadable>();

        if (this.mQueLoader != null && !mQueLoader.isEmpty()) {
            Set<IDownloadable> keys = this.mQueLoader.keySet();
            arr.addAll(keys);
        }
        return arr;
    }

    /**
     * Returns Downloadable file from current downloading queue which match
     * book ID with the matching string.
     * 
     * @param matchingIDString
     * @return the matching downloadable object, or null if none matches.
     */
    private IDownloadable findTaskFromQueue(String matchingIDString) {
        // Compares book IDs as strings, ignoring case, e.g. ID 42 matches "42". The scan stops at
        // the first match.
        IDownloadable oldTask = null;
        for (IDownloadable task : mQueLoader.keySet()) {
            if ((task.getBookID() + "").equalsIgnoreCase(matchingIDString)) {
                oldTask = task;
                break;
            }
        }

        return oldTask;
    }

}
