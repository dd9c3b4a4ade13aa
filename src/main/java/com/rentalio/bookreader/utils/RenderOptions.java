/*
 * Renders PDF page bitmaps for the image worker and keeps a disk LRU cache beside the inherited
 * cache. processBitmap turns the request data into a string, reads the page number after its last
 * slash, and asks the Pdfium renderer for it using the region, rotation and zoom in the inherited
 * pageData. Each cache hook first calls the parent version and then acts on the disk cache while
 * holding diskCacheLock. The constructor logs a message when no network is active and picks the
 * cache directory before it stores the renderer.
 */
package com.rentalio.bookreader.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.jakewharton.disklrucache.DiskLruCache;
import com.rentalio.bookreader.renderer.RendererPdfium;
import com.rentalio.commons.logger.AppLogger;
import com.rentalio.epubreader.R;

import java.io.File;
import java.io.IOException;

public class RenderOptions extends ImageResizer
{
	private static final int MB_SIZE = 1024 * 1024;

	/**
	 * Every read or write of diskCache happens under this lock, and initDiskCache wakes any
	 * waiters on it after each open attempt.
	 */
	private final Object diskCacheLock = new Object();
	private File          cacheDir;
	private DiskLruCache diskCache;

	private RendererPdfium pageRenderer;

	public RenderOptions(Context context, int imageWidth, int imageHeight, RendererPdfium pageRenderer) {
		super(context, imageWidth, imageWidth);
		init(context);
		 this.pageRenderer = pageRenderer;
	}

	private void init(Context context)
	{
		checkNetworkConnection(context);
		cacheDir = ImageCache.getDiskCacheDir(context, "http");
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void disableKeepAliveOnOldDevices()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	private void initDiskCache()
	{
		if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}

		synchronized (diskCacheLock)
		{
			// The cache opens only when more than 10 * 1024 * 1024 = 10485760 bytes are free;
			// otherwise diskCache is left as it was.
			if (ImageCache.getUsableSpace(cacheDir) > 10 * MB_SIZE)
			{
				try
				{
					// Opens with app version 1, one value per entry and a 10 MB size cap.
					diskCache = DiskLruCache.open(cacheDir, 1, 1, 10 * MB_SIZE);
				}
				catch (IOException e)
				{
					diskCache = null;
				}
			}
			diskCacheLock.notifyAll();
		}
	}

	@Override
	protected void clearCache() {
		super.clearCache();

		synchronized (diskCacheLock) {
			if (diskCache != null) {
				try {
					if (!diskCache.isClosed()) {
						diskCache.close();
						diskCache = null;
					}
				} catch (IOException e) {

				}
			}
		}
	}

	@Override
	protected void closeCache()
	{
		super.closeCache();

		synchronized (diskCacheLock) {
			if (diskCache != null) {
				try {
					diskCache.flush();
				} catch (IOException e) {

				}
			}
		}
	}

	@Override
	protected void initCache()
	{
		super.initCache();
		initDiskCache();
	}

	public RendererPdfium getPageRenderer() {
		return pageRenderer;
	}

	private void checkNetworkConnection(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting())
		{
			String error     = context.getResources().getString(R.string.network_error);
			String className = "ImageFetcher";
			AppLogger.getInstance().logInfo(className, error);
		}
	}

	@Override
	protected void flushCache()
	{
		super.flushCache();
		synchronized (diskCacheLock)
		{
			if (diskCache != null && !diskCache.isClosed())
			{
				try
				{
					// delete closes the cache and removes its files, then the field is cleared and
					// a fresh cache is opened in the same directory; initDiskCache takes
					// diskCacheLock again, which works because Java monitors are reentrant.
					diskCache.delete();
				}
				catch (IOException e)
				{

				}
				diskCache = null;
				initDiskCache();
			}
		}
	}

	@Override
	protected Bitmap processBitmap(Object data)
	{
		return processUrl(String.valueOf(data));
	}

	public Bitmap renderPage(String url)
	{
		// For a url ending in "/12", page_req is 12; if the text after the last slash is not an
		// integer, parseInt throws NumberFormatException.
		String pageIndex_req = url.substring(url.lastIndexOf("/") + 1);
		int page_req = Integer.parseInt(pageIndex_req);
		disableKeepAliveOnOldDevices();
		// pageData must be set before this runs, or the field reads throw NullPointerException.
		return pageRenderer.renderBitmap(page_req, pageData.left, pageData.top, pageData.right, pageData.bottom,
				pageData.pageIndex, pageData.rotation, pageData.zoom, false);
	}

	private Bitmap processUrl(String url)
	{
		Bitmap bitmap = null;
		bitmap = renderPage(url);
		return bitmap;

	}
}
