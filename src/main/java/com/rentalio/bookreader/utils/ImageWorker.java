package com.rentalio.bookreader.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.PageRegion;

import java.lang.ref.WeakReference;

public abstract class ImageWorker {

	public int       pageIndex;
	public PageRegion pageData;
	private Boolean loaded = false;
	private ImageCache imageCache;
	private ImageCache.ImageCacheParams cacheParams;
	private Bitmap loadingBitmap;
	private boolean fadeIn             = true;
	private boolean exitTasksEarly     = false;
	protected boolean pauseWork        = false;
	private final Object pauseWorkLock = new Object();
	protected Resources resources;

	protected ImageWorker(Context context) {
		resources = context.getResources();
	}

	protected void closeCache()
	{
		if (imageCache != null)
		{
			imageCache.closeCache();
		}
	}

	protected void initCache()
	{
		if (imageCache != null)
		{
			imageCache.initCache();

		}
	}

	public static void cancelPotentialWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
			if (DebugConfig.enabled) {
				final Object bitmapData = bitmapWorkerTask.data;
				Log.d("ImageWorker", "cancelWork - cancelled work for " + bitmapData);
			}
		}
	}

	/**
	 * Returns the {@link com.rentalio.bookreader.utils.ImageWorker.BitmapWorkerTask} associated with
	 * a given ImageView.
	 *
	 * @param imageView any ImageView
	 * @return the associated BitmapWorkerTask
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}

		return null;
	}

	public void setImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		this.cacheParams = cacheParams;
		imageCache = ImageCache.getInstance(fragmentManager, this.cacheParams);
		new CacheControlTask().execute(1);
	}

	protected void clearCache() {
		if (imageCache != null) {
			imageCache.clearCache();
			imageCache = null;
		}
	}

	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	protected void flushCache() {
		if (imageCache != null) {
			imageCache.flush();
		}
	}

	public interface OnImageLoadedListener {
		/**
		 * Called when the work associated with the imageView has been completed.
		 *
		 * @param success     if the work was successful, false if there was an error
		 *                    loading the image
		 * @param imageView   the imageView associated with this work
		 * @param drawable the resulting drawable from the work
		 */
		void onImageLoaded(boolean success, ImageView imageView, BitmapDrawable drawable);
	}

	private class BitmapWorkerTask extends BackgroundTask<Void, Void, BitmapDrawable> {

		ImageWorker imageWorker;
		private Object    data;
		private WeakReference<ImageView> imageViewReference;
		private OnImageLoadedListener    listener;

		private ImageView getAttachedImageView()
		{
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}

		@Override
		protected void onPostExecute(BitmapDrawable drawable)
		{
			// If cancel was called on this task or this worker is set to pause and exit early
			// return null
			if (isCancelled() || imageWorker.exitTasksEarly) {
				drawable = null;
			}

			boolean success = false;
			final ImageView imageView = getAttachedImageView();

			if (drawable != null && imageView != null) {
				if (DebugConfig.enabled) {
					Log.d("ImageWorker", "onPostExecute - setting bitmap");
				}
				imageWorker.setImageDrawableWithFade(imageView, drawable);
				success = true;
			}

			if (listener != null) {
				listener.onImageLoaded(success, imageView, drawable);
				imageWorker.loaded = true;
				GlobalDataManager.getInstance().setPageStatus(imageWorker.pageIndex, true);
			}
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			if (DebugConfig.enabled) {
				Log.d("ImageWorker", "doInBackground - starting work");
			}

			BitmapDrawable drawable = null;
			Bitmap bitmap = null;

			// Wait here if work is paused and the task is not cancelled
			synchronized (imageWorker.pauseWorkLock) {
				while (imageWorker.pauseWork && !isCancelled()) {
					try {
						imageWorker.pauseWorkLock.wait();
					} catch (InterruptedException e) {}
				}
			}

			// Process the image unless the task was cancelled, detached or told to exit early
			if (!isCancelled() && getAttachedImageView() != null
					&& !imageWorker.exitTasksEarly) {
				bitmap = imageWorker.processBitmap(data);
			}

			if (bitmap != null) {
				drawable = new BitmapDrawable(imageWorker.resources, bitmap);
			}

			if (DebugConfig.enabled) {
				Log.d("ImageWorker", "doInBackground - finished work");
			}

			return drawable;
		}

		@Override
		protected void onCancelled(BitmapDrawable drawable) {
			super.onCancelled(drawable);
			synchronized (imageWorker.pauseWorkLock) {
				imageWorker.pauseWorkLock.notifyAll();
			}
		}
	}

	private static class AsyncDrawable extends BitmapDrawable {
		private WeakReference<BitmapWorkerTask> bitmapWorkerTaskRef;

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskRef.get();
		}
	}

	/**
	 * Called to process image data.
	 *
	 * @param data The data identifying the image. Typically this will
	 *             be a URL as a String.
	 * @return The processed bitmap
	 */
	protected abstract Bitmap processBitmap(Object data);

	protected class CacheControlTask extends BackgroundTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params)
		{
			final int cacheControl = (Integer) params[0];

			switch (cacheControl) {
				case 0:
					flushCache();
					break;
				case 1:
					initCache();
					break;
				case 2:
					closeCache();
					break;
				case 3:
					clearCache();
					break;
			}
			return null;
		}
	}

	private void setImageDrawableWithFade(ImageView imageView, Drawable drawable) {
		// Transition drawable with a transparent drawable and the final drawable
		if (fadeIn) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(android.R.color.transparent), drawable});

			// Set background to loading bitmap
			imageView.setBackgroundDrawable(new BitmapDrawable(resources, loadingBitmap));
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Flushes the cache on a background task.
	 */
	public void flush() {
		new CacheControlTask().execute(0);
	}

}
