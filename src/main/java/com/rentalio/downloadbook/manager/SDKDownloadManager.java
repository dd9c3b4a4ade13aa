/*
 * Downloads book archives over HTTP, resumes partial files with Range requests, then unpacks zip
 * or tar archives into a folder named after the book ID. addToQue builds one AsyncTask per item,
 * stores it with its listener in a synchronized weak-keyed map, and runs it on the shared thread
 * pool. Background steps report each state through setState, which posts a message to a Handler.
 * The handler finds the queued item by book ID, updates its state and progress, and on final
 * states removes the entry and calls the listener. Extraction holds one static lock, so only one
 * archive unpacks at a time across all instances.
 */
package com.rentalio.downloadbook.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.downloadbook.listener.SDKDownloadCompleteListener;
import com.rentalio.epubreader.R;
import com.rentalio.kitaboocloud.enums.BookState;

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
import java.util.WeakHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class SDKDownloadManager implements IDestroyable {

	private String bookFolder = Constants.ALLBOOKROOTPATH;

	private boolean mIsrunning = false;
	private Context mContext;
	/**
	 * It is static, so zip and tar extraction is serialized across every manager instance, not
	 * just this one.
	 */
	private static Object mLockObj = new Object();
	private final String WAKE_LOG_TAG = "WakelockTag";

	PowerManager.WakeLock mWakeLock;

	/**
	 * An entry disappears once its IDownloadable key is no longer referenced elsewhere. The
	 * synchronized wrapper guards single calls, while compound steps below lock the map itself.
	 */
	private Map<IDownloadable, QueueEntry> mQueLoader;

	private static final String FILEEXT_ZIP = ".zip";
	private static final String FILEEXT_TAR = ".tar";

	/**
	 * Handler that updates task states and displays error msg on UI thread.
	 */
	private final Handler messageHandler = new Handler() {
		/**
		 * Handle message received by UI.
		 * <li>1st- the state of the task
		 * <li>2nd- the book id, or the error text to display in a dialog
		 * <li>3rd and 4th- optional progress values
		 * 
		 * @param message
		 *            : Message that needs to be handled.
		 */
		public void handleMessage(Message message) {
			try {

				// setState posts four elements: state, book ID and two progress floats. The
				// no-space paths post only two, with the alert text in place of the book ID.
				Object[] values = (Object[]) message.obj;
				BookState state = (BookState) values[0];
				String bookID = values[1].toString();

				// The no-space paths put the alert text where the book ID would be, so it is
				// recognised by containment and shown as an OK dialog instead of being looked up
				// in the queue.
				if (bookID
						.contains(mContext.getResources().getString(
								R.string.alert_no_space_left_on_device))) {
					DialogUtils
							.showOKAlert(
									null,
									0,
									mContext,
									bookID,
									mContext.getResources()
											.getString(
													R.string.alert_no_space_left_msg),
									null);
				} else {
					float downloadsize = 0;
					float maxsize = 0;

					// The length checks keep two-element messages from reading missing progress
					// slots; their progress stays 0.
					if (values.length >= 3) downloadsize = (Float) values[2];
					if (values.length >= 4) maxsize = (Float) values[3];						
	
					IDownloadable downloadTask = findTaskFromQueue(bookID);
	
					// Messages for a book no longer in the map, for example one already removed
					// after finishing, are dropped here.
					if (downloadTask == null
							|| !(downloadTask.getBookID() + "")
									.equalsIgnoreCase(bookID)) {
						return;
					}
	
					switch (state) {
					case DOWNLOADING:
						downloadTask
								.setCurrentState(BookState.DOWNLOADING);
						downloadTask.updateProgress(downloadsize, maxsize);
						break;
					// A cancelled download is treated like an error: the item is told about the
					// failure, removed from the queue, and its listener gets downloadIntrrupted.
					case PAUSED:
						downloadTask
								.setCurrentState(BookState.PAUSED);
						downloadTask.downloadError();
						onTaskError(downloadTask);
						break;
					case DOWNLOAD_ERROR:
						downloadTask
								.setCurrentState(BookState.DOWNLOAD_ERROR);
						onTaskError(downloadTask);
						break;
					// COMPLETED only records the state. The entry stays queued because extraction
					// still follows.
					case COMPLETED:
						downloadTask.setCurrentState(BookState.COMPLETED);
						break;
					case UNZIPPING:
						downloadTask.setCurrentState(BookState.UNZIPPING);
						downloadTask.updateProgress(downloadsize, maxsize);
						break;
					case UNZIP_ERROR:
						downloadTask.setCurrentState(BookState.UNZIP_ERROR);
						downloadTask.downloadError();
						onTaskError(downloadTask);
						break;
					// This is the only state that calls onTaskComplete, so a listener hears of
					// success only after extraction has finished.
					case UNZIPPED:
						downloadTask.setCurrentState(BookState.UNZIPPED);
						downloadTask.downloadCompleted();
						onTaskComplete(downloadTask);
						break;
					default:
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	public SDKDownloadManager(Context context) {
		mContext = context;
		mQueLoader = Collections
				.synchronizedMap(new WeakHashMap<IDownloadable, QueueEntry>());

	}

	/**
	 * It creates single AsyncTask for Download
	 * 
	 * @param downloadable
	 *            - contains info for download
	 * @return
	 */
	private AsyncTask<Void, Void, Void> createTask(
			final IDownloadable downloadable, final long freeSpaceInUserSdk) {

		// The background work downloads the archive and then unpacks it with the extractor that
		// matches the extension. Results reach the UI only through setState messages; the task's
		// own result is always null.
		return new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				
				try{
					Bundle bundle;
					bundle = new Bundle();
					String fileExt = FILEEXT_ZIP;
					File fo;

					// The extension is chosen by substring: any URI containing ".tar" is untarred,
					// and every other URI is treated as a zip.
					if (downloadable.getDownloadURI().contains(FILEEXT_TAR)) {
						fileExt = FILEEXT_TAR;
					}

					fo = downloadFile(SDKDownloadManager.this, downloadable,
							this, fileExt);
					// A null file means the download failed or was cancelled, and its error or
					// PAUSED state has already been posted, so extraction is skipped.
					if (fo != null) {
						if (fileExt.equals(FILEEXT_ZIP)) {
							unZipFile(freeSpaceInUserSdk,
									SDKDownloadManager.this, downloadable,
									fileExt);
						} else if (fileExt.equals(FILEEXT_TAR)) {
							untar(SDKDownloadManager.this, downloadable, fileExt);
						}
					}
				}

				catch (Exception ex) {
					ex.printStackTrace();
				}
				
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The entry is dropped whatever the outcome. If the handler already removed it on
				// UNZIPPED or an error state, this remove does nothing.
				mQueLoader.remove(downloadable);
			}

			@Override
			protected void onCancelled() {
				mQueLoader.remove(downloadable);
				super.onCancelled();
			}
		};
	}

	/**
	 * This method will delete whole temporary directory recursively
	 * 
	 * @param dir
	 * @return
	 */
	private boolean deleteDir(File dir) {
		// Deletes depth-first and stops at the first child that cannot be deleted, returning false
		// and leaving the remaining entries in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Children are removed before their parent. Each entry is renamed by appending
	 * System.currentTimeMillis() to its path and the renamed file is deleted; the final delete
	 * covers the case where the rename failed.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		File to = new File(fileOrDirectory.getAbsolutePath()
				+ System.currentTimeMillis());
		fileOrDirectory.renameTo(to);
		to.delete();
		fileOrDirectory.delete();

	}

	/**
	 * Method to download the file from given url.
	 * 
	 * @param downloadManager
	 * @param downloadable
	 * @return the downloaded file, or null if the download failed
	 * @throws Exception
	 */
	private File downloadFile(SDKDownloadManager downloadManager,
			IDownloadable downloadable, AsyncTask<Void, Void, Void> async,
			String fileExt) throws Exception {
		// Set when the server's reply shows there is nothing left to fetch; the existing file is
		// then returned without reading the body.
		boolean isFileAlreadyDownloaded = false;
		long downloadValue = 0;
		boolean downloadstatus = false;
		File fold = null;

		/** Defining Buffer Byte array for downloading. */
		byte buffer[] = new byte[4096];
		BufferedInputStream inputFile = null;
		URL url = null;
		HttpURLConnection connection = null;

		try {
			url = new URL(downloadable.getDownloadURI());
			RandomAccessFile fo = null;
			connection = (HttpURLConnection) url.openConnection();
			try {

				// A partial file from an earlier attempt stays at this path. Extraction removes it
				// after success or failure, so a new attempt normally starts without one.
				fold = new File(bookFolder, downloadable.getBookID()
						+ fileExt);
				// For example, with 1,000,000 bytes already on disk the request asks for
				// "bytes=1000000-", so only the rest is sent.
				if (fold.exists()) {
					long size = fold.length();
					connection.setAllowUserInteraction(true);
					connection.setRequestProperty("Range", "bytes=" + size
							+ "-");
				} else {
					fold.getParentFile().mkdirs();
				}

				connection.setConnectTimeout(14000);
				connection.setReadTimeout(20000);

				connection.connect();
				int responseCode = connection.getResponseCode();
				long startValue = 0;
				long endValue = 0;
				String rangevalue = null;

				// Any reply other than 200 is inspected for resume information, for example 206
				// for a partial body.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					// if file is already downloaded then it will skip to
					// download again.
					long lenghtOfFile = connection.getContentLength();
					// getContentLength returns -1 when the length is unknown or larger than an
					// int, so the raw Content-Length header is parsed as a fallback.
					if (lenghtOfFile == -1
							&& connection.getHeaderFields() != null
							&& connection.getHeaderFields()
									.get("Content-Length") != null
							&& connection.getHeaderFields()
									.get("Content-Length").size() > 0) {
						lenghtOfFile = Long.parseLong(connection
								.getHeaderFields().get("Content-Length")
								.get(0));
					}

					rangevalue = connection.getHeaderField("content-range");
					if (rangevalue != null) {
						String[] rangeArray = rangevalue.substring(6).split("-");
						try {
							startValue = Long.valueOf(rangeArray[0]);
						} catch (NumberFormatException e) {
							isFileAlreadyDownloaded = true;
						}
					}
					if (lenghtOfFile == fold.length()) {
						isFileAlreadyDownloaded = true;
					}

				}

				if (isFileAlreadyDownloaded) {
					// file is already downloaded, so it is not downloaded
					// again.
				} else {
					// Without a Content-Range reply the server sends the whole file, so an old
					// partial file is removed and writing starts at offset 0.
					if (rangevalue == null && fold.exists()) {
						fold.delete();
					}

					long lengthOfFile = 0;
					endValue = 0;
					if (connection.getContentLength() == -1) {
						if (connection.getHeaderFields() != null
								&& connection.getHeaderFields().get(
										"Content-Length") != null
								&& connection.getHeaderFields()
										.get("Content-Length").size() > 0) {
							lengthOfFile = Long.parseLong(connection
									.getHeaderFields().get("Content-Length")
									.get(0));
							// endValue is the final file size: bytes still to come plus the resume
							// offset, for example 500 + 500 = 1000.
							endValue = lengthOfFile + startValue;
						}
					} else {
						lengthOfFile = connection.getContentLength();
						endValue = lengthOfFile + startValue;
					}

					// The check requires twice the final size to be free, room for the archive
					// plus its unpacked copy; a 40 MB book needs 80 MB. The "ENOSPC" text routes
					// to the no-space alert in the outer catch.
					if (getAvailableSpaceInBytes() < (endValue * 2)) {
						throw new Exception("ENOSPC");
					}

					inputFile = new BufferedInputStream(
							connection.getInputStream());

					try {
						fo = new RandomAccessFile(fold, "rw");
						// Seeking to the resume offset makes the new bytes follow the ones already
						// on disk.
						fo.seek(startValue);

						if (null != inputFile) {
							int data;
							downloadValue = 0;

							setState(downloadable, BookState.DOWNLOADING,
									startValue, endValue);
							// The read happens before the percentage test, so once the previous
							// chunk brought progress to exactly 100 the next chunk read is not
							// written and the loop ends.
							while (((data = inputFile.read(buffer, 0, 4096)) != -1)
									&& (downloadValue != 100)) {

								// Cancellation is checked once per chunk. The exception lands in
								// the catch below, which reports PAUSED.
								if (async.isCancelled()) {
									throw new Exception("Stopping Download");
								}
								
								startValue = startValue + data;

								// Integer percentage: 250 of 1000 bytes gives 25. An unknown total
								// (endValue 0) always gives 0.
								downloadValue = endValue > 0 ? (int) ((startValue * 100) / endValue) : 0;

								setState(downloadable, BookState.DOWNLOADING,
										startValue, endValue);
								fo.write(buffer, 0, data);
							}
							// This is reached only when the loop ends without an exception, so a
							// failed or cancelled transfer returns null below.
							downloadstatus = true;
						}
					} catch (Exception e) {
						Message message = null;
						if (null != e.getMessage()
								&& e.getMessage().contains("ENOSPC")) {
							message = new Message();
							message.obj = new Object[] {
									BookState.DOWNLOAD_ERROR,
									mContext.getResources()
											.getString(
													R.string.alert_no_space_left_on_device) };
							messageHandler.sendMessage(message);
							setState(downloadable, BookState.DOWNLOAD_ERROR, 0, 0);
						} else {
							// A cancelled task is reported as PAUSED and any other failure as
							// DOWNLOAD_ERROR; the handler removes the entry in both cases.
							if (async.isCancelled()) {
								setState(downloadable, BookState.PAUSED, 0, 0);
							} else {
								setState(downloadable,
										BookState.DOWNLOAD_ERROR, 0, 0);
							}
						}
						e.printStackTrace();
					}
				}
			} catch (Exception c) {
				Message message = null;
				// This catch also receives the "ENOSPC" exception thrown by the space check before
				// the inner try and failures while connecting, and reports them the same way as
				// the inner catch.
				if (null != c.getMessage()
						&& c.getMessage().contains("ENOSPC")) {
					message = new Message();
					message.obj = new Object[] {
							BookState.DOWNLOAD_ERROR,
							mContext.getResources().getString(
									R.string.alert_no_space_left_on_device) };
					messageHandler.sendMessage(message);
					setState(downloadable, BookState.DOWNLOAD_ERROR, 0, 0);
				} else {
					if (async.isCancelled()) {
						setState(downloadable, BookState.PAUSED, 0, 0);
					} else {
						setState(downloadable, BookState.DOWNLOAD_ERROR, 0, 0);
					}
				}
				c.printStackTrace();

			} finally {

				if (null != fo) {
					fo.close();
					fo = null;
				}
			}

		} finally {

			if (null != inputFile) {
				inputFile.close();
				inputFile = null;
			}
		}
		
		// The file is returned when the server showed nothing left to fetch or the transfer loop
		// finished; in every other case null is returned.
		if (isFileAlreadyDownloaded) {
			return fold;
		} else if (downloadstatus) {
			return fold;
		} else {
			return null;
		}

	}

	/**
	 * Method to find task.
	 * 
	 * @param bookID
	 * @return
	 */
	private IDownloadable findTaskFromQueue(String bookID) {
		// Book IDs are compared as strings, ignoring case, and the first match wins.
		for (IDownloadable downloadable : mQueLoader.keySet()) {
			if ((downloadable.getBookID() + "").equalsIgnoreCase(bookID)) {
				return downloadable;
			}
		}
		return null;
	}

	/**
	 * To Check wheather space is available or not(return space in bytes).
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableSpaceInBytes() {
		long availableSpace = -1L;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Both factors are cast to long before multiplying: 1,000,000 blocks of 4096 bytes gives
		// 4,096,000,000, which is past the int range.
		availableSpace = (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();
		return availableSpace;
	}

	/**
	 * Removes the finished task from the queue and notifies its listener.
	 * 
	 * @param downloadable
	 */
	private void onTaskComplete(IDownloadable downloadable) {
		// The map lock makes the removal and the listener call one step with respect to the other
		// blocks that lock the map.
		synchronized (mQueLoader) {
			QueueEntry removedEntry = mQueLoader.remove(downloadable);
			removedEntry.listener.downloadCompleted(downloadable, true);
		}
		// When the queue becomes empty, the running flag is cleared; the wake lock is not touched
		// here.
		if (mQueLoader.size() == 0) {
			mIsrunning = false;
		}
	}

	/**
	 * Removes the failed task from the queue and notifies its listener.
	 * 
	 * @param downloadable
	 */
	private void onTaskError(IDownloadable downloadable) {
		synchronized (mQueLoader) {
			QueueEntry removedEntry = mQueLoader.remove(downloadable);
			removedEntry.listener.downloadIntrrupted(downloadable);
		}
		if (mQueLoader.size() == 0) {
			mIsrunning = false;
		}
	}

	/**
	 * It unZip the file into directory
	 * 
	 * @param freeSpaceInUserSdk
	 * @param downloadManager
	 * @param downloadable
	 * @param fileExt
	 */
	private void unZipFile(long freeSpaceInUserSdk,
			SDKDownloadManager downloadManager, IDownloadable downloadable,
			String fileExt) {
		File infile = new File(Constants.ALLBOOKROOTPATH
				+ downloadable.getBookID() + fileExt);
		File outFolder = new File(Constants.ALLBOOKROOTPATH
				+ downloadable.getBookID());

		 // The static lock makes a second extraction, even from another manager instance, wait
		 // until this one finishes.
		 synchronized (mLockObj) {
		try {

				ZipFile zipFile = new ZipFile(infile);
				List<FileHeader> list = zipFile.getFileHeaders();
				// Any output folder from an earlier extraction is removed first, so files from an
				// old copy do not mix with the new one.
				if (outFolder.exists())
					deleteDir(outFolder);
				if (!outFolder.exists())
					outFolder.mkdirs();
				for (int index = 0; index < list.size(); index++) {
					// Headers with an empty file name are skipped.
					if (!list.get(index).getFileName().equals("")) {
						zipFile.extractFile(list.get(index), outFolder.getAbsolutePath());
						// Progress is reported after each file as index of total, so a 10-entry
						// archive reports 0 through 9 of 10.
						setState(downloadable, BookState.UNZIPPING, index,
								list.size());
					}
				}
				// The archive is deleted only after every entry has been extracted, and only then
				// is UNZIPPED posted.
				infile.delete();
				setState(downloadable, BookState.UNZIPPED, 0, 0);

			} catch (Exception ex) {
				Message message = null;
				if (null != ex.getMessage()
						&& ex.getMessage().contains("ENOSPC")) {
					message = new Message();
					message.obj = new Object[] {
							BookState.UNZIP_ERROR,
							mContext.getResources().getString(
									R.string.alert_no_space_left_on_device) };
					messageHandler.sendMessage(message);
				}
				// After a failure both the archive and any partial output are removed, so the next
				// attempt downloads from byte 0 with no Range header.
				infile.delete();
				if (outFolder.isDirectory()) {
					deleteRecursive(outFolder);
				} else {
					outFolder.delete();
				}
				ex.printStackTrace();
				setState(downloadable, BookState.UNZIP_ERROR, 0, 0);
			}
		}
	}

	/**
	 * It untars the file into directory
	 * 
	 * @param managerDownload
	 * @param downloadable
	 * @param fileExt
	 */
	private void untar(SDKDownloadManager managerDownload,
			IDownloadable downloadable, String fileExt) throws IOException {

		File infile = new File(Constants.ALLBOOKROOTPATH
				+ downloadable.getBookID() + fileExt);
		File outFolder = new File(Constants.ALLBOOKROOTPATH
				+ downloadable.getBookID());
		TarArchiveInputStream tais = null;
		// The stream is opened before the lock is taken; a missing archive throws out of untar,
		// and doInBackground catches it.
		tais = new TarArchiveInputStream(new FileInputStream(infile));

		synchronized (mLockObj) {
			try {

				int i = 0;
				for (ArchiveEntry entry = tais
						.getNextEntry(); entry != null; entry = tais
						.getNextEntry()) {
					// Every "./" in the entry name is removed, not just a leading one.
					File newFile = new File(outFolder, entry.getName().replace(
							"./", ""));
					String outPath = outFolder.getCanonicalPath();
					String newPath = newFile.getCanonicalPath();
					// An entry whose canonical path is neither the output folder nor inside it
					// aborts extraction with an IOException, which the catch turns into
					// UNZIP_ERROR.
					if (!newPath.equals(outPath)
							&& !newPath.startsWith(outPath + File.separator)) {
						throw new IOException("Entry is outside the target dir: "
								+ entry.getName());
					}

					setState(downloadable, BookState.UNZIPPING, i,
							tais.getRecordSize());

					// Files are written into their target folder as they are read. mkdir creates
					// one level only, so a file's parent folder must come from an earlier
					// directory entry or already exist.
					if (!entry.isDirectory()) {
						FileOutputStream out = null;
						out = new FileOutputStream(newFile);

						byte[] buffer = new byte[8192];
						int n = 0;
						while (-1 != (n = tais
								.read(buffer))) {
							out.write(buffer, 0, n);
						}

						out.close();
						// i counts only regular files written so far and is posted as the progress
						// value.
						i++;
					} else {
						newFile.mkdir();
					}
				}
				setState(downloadable, BookState.UNZIPPED, 0, 0);
			} catch (Exception ex) {
				Message message = null;
				if (null != ex.getMessage()
						&& ex.getMessage().contains("ENOSPC")) {
					message = new Message();
					message.obj = new Object[] {
							BookState.UNZIP_ERROR,
							mContext.getResources().getString(
									R.string.alert_no_space_left_on_device) };
					messageHandler.sendMessage(message);
				}
				infile.delete();
				// delete removes the output folder only when it is empty, so files already
				// extracted can remain.
				outFolder.delete();
				ex.printStackTrace();
				setState(downloadable, BookState.UNZIP_ERROR, 0, 0);
			} finally {
				// The archive is deleted in every outcome, and the stream is closed only after the
				// loop has ended.
				infile.delete();
				tais.close();
			}
		}
	}

	/**
	 * Call this to acquire a wakelock.
	 * 
	 * @see #releaseLock()
	 */
	public void acquireLock() {
		// The null check keeps at most one lock held. A partial wake lock keeps the CPU running
		// while the screen is off, and releaseLock frees it.
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					WAKE_LOG_TAG);
			mWakeLock.acquire();
		}
	}

	/***
	 * To add task
	 * 
	 * @param downloadable
	 *            - downloadable item
	 * @param onDownloadListener
	 *            - listener
	 */
	public void addToQue(IDownloadable downloadable,
			long freeSpaceInUserSdkTmp,
			SDKDownloadCompleteListener onDownloadListener) {
		// The task is built before the duplicate check. If the item is already queued, the new
		// task is simply never executed and the earlier listener is kept.
		AsyncTask<Void, Void, Void> task = createTask(downloadable,
				freeSpaceInUserSdkTmp);
		QueueEntry queueEntry = new QueueEntry(task, onDownloadListener);
		if (!mQueLoader.containsKey(downloadable)) {
			mQueLoader.put(downloadable, queueEntry);
			downloadable.setCurrentState(BookState.IN_QUEUE);
			// Tasks run on the shared executor, so several books can download at the same time,
			// though extraction is still serialized by mLockObj.
			task.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,
					new Void[0]);
		}
	}

	@Override
	public void destroy() {
		stopAllDownloads();
	}

	/***
	 * Returns the items currently in the download queue.
	 * 
	 * @return
	 */
	public ArrayList<IDownloadable> getDownloadingQueue() {
		ArrayList<IDownloadable> returnTasks = new ArrayList<IDownloadable>();
		if (mQueLoader != null && !mQueLoader.isEmpty()) {
			returnTasks.addAll(mQueLoader.keySet());
		}
		return returnTasks;
	}

	/**
	 * Get whether the manager is currently running.
	 * 
	 * @return whether the manager is currently running.
	 */
	public boolean isRunning() {
		// The answer comes from the queue size, not from mIsrunning.
		return mQueLoader.size() > 0;
	}

	/**
	 * Releases the wakelock if it is held.
	 */
	public void releaseLock() {
		if (mWakeLock != null)
			mWakeLock.release();
		mWakeLock = null;
	}

	/**
	 * Set whether to download items or not.
	 * 
	 * @param shouldRun
	 *            : whether to run download items or not.
	 */
	public void setIsRunning(boolean shouldRun) {
		this.mIsrunning = shouldRun;
		// True takes the wake lock and false releases it; stopAllDownloads uses false before
		// cancelling.
		if (shouldRun) {
			acquireLock();
		} else {
			releaseLock();
		}
	}

	/**
	 * Cancels all queued downloads.
	 */
	public void stopAllDownloads() {
		synchronized (mQueLoader) {
			setIsRunning(false);
			// Only cancel is called here. Entries leave the map later, in each task's onCancelled.
			for (IDownloadable downloadable : mQueLoader.keySet()) {
				mQueLoader.get(downloadable).task.cancel(true);
			}
		}
	}

	/**
	 * Cancels the download of the given item.
	 * 
	 * @param downloadable
	 */
	public void stopDownload(IDownloadable downloadable) {
		if (mQueLoader.containsKey(downloadable)) {
			synchronized (mQueLoader) {
				// The waiting state is set before cancelling. The background task then posts
				// PAUSED, which the handler applies, and it removes the entry.
				downloadable.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				mQueLoader.get(downloadable).task.cancel(true);
			}
		}
	}

	/***
	 * Update task in Queue
	 * 
	 * @param downloadable
	 */
	public void updateInQueue(IDownloadable downloadable,
			SDKDownloadCompleteListener onDownloadListener) {
		String bookIDToBeFinded = downloadable.getBookID() + "";
		String bookID = "";
		IDownloadable downloadTask = null;

		// The lookup matches by book ID rather than by object, so a new IDownloadable for the same
		// book can take over the entry.
		for (IDownloadable task : mQueLoader.keySet()) {
			bookID = task.getBookID() + "";
			if (bookID.equalsIgnoreCase(bookIDToBeFinded)) {
				downloadTask = task;
				break;
			}
		}

		if (downloadTask != null) {

			synchronized (mQueLoader) {
				// The running task is kept; only the listener is replaced, and the entry is
				// re-keyed under the new object.
				QueueEntry queEntry = mQueLoader.remove(downloadTask);
				queEntry.listener = onDownloadListener;
				mQueLoader.put(downloadable, queEntry);
				downloadable.setCurrentState(BookState.IN_QUEUE);
			}
		}
	}

	public void setState(IDownloadable downloadTask, BookState state,
			float downloaded, float maxsize) {
		// This is the four-element layout that handleMessage expects: state, book ID, amount done
		// and total.
		Object[] values = new Object[] { state, (downloadTask.getBookID()),
				downloaded, maxsize };
		Message message = new Message();
		message.obj = values;
		messageHandler.sendMessage(message);
	}

	/**
	 * This class maintains queue entry
	 */
	private class QueueEntry {
		private AsyncTask<Void, Void, Void> task;
		private SDKDownloadCompleteListener listener;

		public QueueEntry(AsyncTask<Void, Void, Void> task,
				SDKDownloadCompleteListener listener) {
			this.task = task;
			this.listener = listener;
		}
	}

}
