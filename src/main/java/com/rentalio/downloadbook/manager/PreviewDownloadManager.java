/*
 * Tracks preview downloads in a synchronized weak map from each downloadable to the task running
 * it and the listener told when it ends, and can hold a partial CPU wake lock while they run. A
 * Handler bound to the constructing thread receives progress messages. It finds the matching entry
 * by book id and, on a terminal state, tells the downloadable, removes its entry and notifies the
 * listener. cancelAll, also reached through destroy, releases the wake lock and cancels every task
 * still in the map.
 */
package com.rentalio.downloadbook.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.IPreviewDownloadable;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.downloadbook.listener.PreviewDownloadListener;
import com.rentalio.kitaboocloud.enums.BookState;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PreviewDownloadManager implements IDestroyable
{
	/**
	 * Pairs a download's task with its listener; finishDownload and failDownload call the listener
	 * of the holder they remove.
	 */
	private class PreviewTaskHolder {
		private AsyncTask<Void, Void, Boolean> task;
		private PreviewDownloadListener listener;
	}
	private Map<IPreviewDownloadable,PreviewTaskHolder> downloads;
	private boolean keepAwake = false;
	private Context context;
	private Handler handler;
	
	public PreviewDownloadManager(Context context)
	{
		String allBooksPathRootPath = Constants.ALLBOOKROOTPATH + File.separator;
		this.context = context;
		// Keys are held weakly, so an entry can disappear once nothing else references its
		// downloadable. The synchronized wrapper guards single calls, but iterating its key set
		// needs synchronized on the map itself.
		downloads = Collections.synchronizedMap(new WeakHashMap<IPreviewDownloadable,PreviewTaskHolder>());
		// The no-argument Handler uses the looper of the thread running this constructor, so
		// handleMessage runs on that thread and the constructor must run where a Looper exists.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					// msg.obj must be an Object[] of BookState, Long book id, Float and Float; any
					// other shape throws a ClassCastException that the empty catch swallows.
					Object[] resultObjs = (Object[]) msg.obj;
					BookState state=(BookState) resultObjs[0];
					long bookId = ((Long) resultObjs[1]).longValue();
					float downloadPercentage =((Float)resultObjs[2]).floatValue();
					float unZippedPercentage = ((Float)resultObjs[3]).floatValue();
					
					IPreviewDownloadable downloadable = findDownloadById(bookId);
					if(downloadable != null && downloadable.getBookID() == bookId)
					{
						// Only UNZIPPED, DOWNLOAD_ERROR and UNZIP_ERROR act; any other state is
						// ignored.
						switch (state) {
						case UNZIPPED:
							downloadable.downloadPreviewCompleted();
							finishDownload(downloadable);
							break;
						case DOWNLOAD_ERROR:
							downloadable.downloadPreviewError();
							failDownload(downloadable);
							break;
						case UNZIP_ERROR:
							downloadable.downloadPreviewError();
							failDownload(downloadable);
							break;
						default:
							break;
						}
						
					}
				}
				catch (Exception e)	{
				}
			}
		};
	}
	
	public void cancelAll()
	{
		synchronized (downloads) 
		{
			setKeepAwake(false);
			
			// cancel(true) also interrupts a task that is already running; the entries themselves
			// stay in the map.
			for(IPreviewDownloadable downloadable: downloads.keySet())
			{
				AsyncTask task = downloads.get(downloadable).task;
				task.cancel(true);
			}
		}
	}

	@Override
	public void destroy() 
	{
		cancelAll();
	}
	
	/**
	 * If the entry is already gone, remove returns null and the listener call throws; when this is
	 * reached from handleMessage, its catch swallows that exception.
	 */
	private void failDownload(IPreviewDownloadable downloadable)
	{
		synchronized (downloads) 
		{
			downloads.remove(downloadable).listener.onDownloadInterrupted(downloadable);
		}
		
		if(downloads.size() == 0)
			keepAwake = false;
	}
	
	/**
	 * Call this method to keep CPU awake during downloading.
	 * Note! This method disables power management on your device 
	 * so make sure you release wake lock when you don't need downloading. 
	 * Pass 'false' in order to release wake lock.
	 * <p/>
	 * @param value
	 * 		Wake lock state
	 */
	public void setKeepAwake(boolean value)
	{
		// Acquiring twice is harmless because acquireWakeLock creates a lock only when none is
		// held.
		keepAwake = value;
		
		if(value)
			acquireWakeLock();
		else
			releaseWakeLock();
	}
	
	private void finishDownload(IPreviewDownloadable downloadable)
	{
		synchronized (downloads) 
		{
			downloads.remove(downloadable).listener.onDownloadCompleted(downloadable);
		}
		
		if(downloads.size() == 0)
			keepAwake = false;
	}

	/**
	 * Null whenever this manager holds no wake lock.
	 */
	PowerManager.WakeLock wakeLock;
	public void releaseWakeLock()
	{
		if(wakeLock != null)
		{
			wakeLock.release();
		}
		
		// Clearing the field lets the next acquireWakeLock create a fresh lock, and the null check
		// makes a second release a no-op.
		wakeLock = null;
	}

	public void acquireWakeLock()
	{
		if(wakeLock == null)
		{
			// A partial wake lock keeps the CPU running while the screen may turn off; acquire()
			// without a timeout holds it until release.
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakelockTag");
			
			wakeLock.acquire();
		}
	}
	private IPreviewDownloadable findDownloadById(long bookId)
	{
		// Linear scan in which the first key with the book id wins, so duplicate ids resolve to
		// whichever the key set yields first.
		Set<IPreviewDownloadable> downloadables = downloads.keySet();	
		for(IPreviewDownloadable downloadable : downloadables)
			if(downloadable.getBookID()==bookId)
				return downloadable;
		
		return null;
	}
}
