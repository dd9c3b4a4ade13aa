package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentalio.bookreader.views.BookPageView;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.printPage.PrintPageIconView;

/**
 * One page of the book: the page bitmap, fitted into the space the page is given and centred,
 * and above it the page's overlay (links, annotations, pen) and its bookmark. The bitmap is drawn
 * in the background; once it is shown, the page's content is loaded. A zoom of the container
 * draws the page again at the zoomed size.
 */
public abstract class PageRenderer extends ViewGroup {

	/** 0-based index of the page drawn by this view. */
	protected int bitmapSource = -1;
	protected BookPageView bookPageView;
	protected BookMarkView bookmarkView;

	private final ImageView pageImage;
	private PointF pageSize;
	private float sourceScale;
	private float zoomScale = 1f;
	private final Rect contentRect = new Rect();
	private PageSizeTask<Void, Void, Bitmap> drawTask;
	private boolean contentLoaded;

	public PageRenderer(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		pageImage = new ImageView(context);
		pageImage.setScaleType(ImageView.ScaleType.FIT_XY);
		pageImage.setBackgroundColor(Color.WHITE);
		addView(pageImage);
		bookmarkView = new BookMarkView(context);
		bookmarkView.setVisibility(View.GONE);
	}

	public static class LinkInfo {
		public final RectF rect;

		public LinkInfo(RectF rect) {
			this.rect = rect;
		}
	}

	protected abstract LinkInfo[] getLinkInfo();

	protected abstract Bitmap renderPageBitmapWithFlag(int bmpWidth, int bmpHeight, int patchX, int patchY,
			int patchWidth, int patchHeight, float pixelSizeX, boolean antiAlias);

	protected abstract Bitmap renderPageBitmap(int bmpWidth, int bmpHeight, int patchX, int patchY,
			int patchWidth, int patchHeight, float zoom);

	/** Gives the overlay its annotation and pen managers. */
	protected abstract void setupManagers();

	/** Loads the links, annotations and pen marks of the page, once its bitmap is shown. */
	protected abstract void loadPageContent();

	protected abstract RendererPdfium getRendererPdfium();

	public abstract void onImageUpdated(boolean isAnnotFirstTime, ImageView img, BitmapDrawable bmp);

	public abstract PDFPage getData();

	public void setPageIndex(int pageIndex) {
		bitmapSource = pageIndex;
	}

	public int getPage() {
		return bitmapSource;
	}

	/**
	 * Shows the page at pageIndex, whose size in PDF points is size, in a row of pagesCount pages.
	 * A bitmap given is shown until the page is drawn.
	 */
	public void renderPage(int pageIndex, PointF size, int pagesCount, boolean isScrolled, Bitmap bitmap) {
		if (pageIndex != bitmapSource) {
			contentLoaded = false;
		}
		bitmapSource = pageIndex;
		pageSize = size;
		if (bitmap != null) {
			pageImage.setImageBitmap(bitmap);
		}
		if (bookPageView == null) {
			bookPageView = new BookPageView(getContext());
			addView(bookPageView);
			setupManagers();
			// the reader screen may have given its own bookmark view already
			if (bookmarkView.getParent() == null) {
				addView(bookmarkView);
			}
		}
		requestLayout();
		if (getWidth() > 0) {
			fit(getWidth(), getHeight());
			draw(1f);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		fit(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == pageImage || child == bookPageView) {
				child.measure(MeasureSpec.makeMeasureSpec(contentRect.width(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(contentRect.height(), MeasureSpec.EXACTLY));
			} else {
				child.measure(MeasureSpec.makeMeasureSpec(contentRect.width(), MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(contentRect.height(), MeasureSpec.AT_MOST));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == pageImage || child == bookPageView) {
				child.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
			} else {
				// bookmarks and print icons sit in the page's top right corner
				child.layout(contentRect.right - child.getMeasuredWidth(), contentRect.top, contentRect.right,
						contentRect.top + child.getMeasuredHeight());
			}
		}
		if (changed) {
			fitAndDraw(right - left, bottom - top);
		}
	}

	/** Fits the page into width x height, keeping its proportions; false when nothing changed. */
	private boolean fit(int width, int height) {
		if (pageSize == null || pageSize.x <= 0 || pageSize.y <= 0 || width <= 0 || height <= 0) {
			return false;
		}
		float scale = Math.min(width / pageSize.x, height / pageSize.y);
		int contentWidth = (int) (pageSize.x * scale);
		int contentHeight = (int) (pageSize.y * scale);
		int x = (width - contentWidth) / 2;
		int y = (height - contentHeight) / 2;
		boolean changed = scale != sourceScale || contentRect.width() != contentWidth;
		sourceScale = scale;
		contentRect.set(x, y, x + contentWidth, y + contentHeight);
		if (bookPageView != null) {
			bookPageView.setScale(sourceScale);
		}
		GlobalDataManager.getInstance().setSourceScale(sourceScale);
		GlobalDataManager.getInstance().setScale(sourceScale);
		SDKManager.getInstance().setCurrentScale(sourceScale);
		SDKManager.getInstance().setPdfPageWidth(contentWidth);
		SDKManager.getInstance().setPdfPageHeight(contentHeight);
		return changed;
	}

	private void fitAndDraw(int width, int height) {
		if (fit(width, height) || pageImage.getDrawable() == null) {
			draw(1f);
		}
	}

	/** Draws the whole page at the fitted size times zoom, in the background. */
	private void draw(final float zoom) {
		if (contentRect.isEmpty()) {
			return;
		}
		if (drawTask != null) {
			drawTask.cancel(true);
		}
		final int width = (int) (contentRect.width() * zoom);
		final int height = (int) (contentRect.height() * zoom);
		final float scale = sourceScale * zoom;
		drawTask = new PageSizeTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				if (zoom > 1f) {
					return renderPageBitmapWithFlag(width, height, 0, 0, width, height, scale, true);
				}
				return renderPageBitmap(width, height, 0, 0, width, height, scale);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// a page whose screen has gone (the reader closed while it was drawn) shows nothing
				if (bitmap == null || bookPageView == null || !isAttachedToWindow()) {
					return;
				}
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				pageImage.setImageDrawable(drawable);
				// a printable page's image is what the reader screen prints
				if (getData() != null && getData().getPrintable()) {
					GlobalDataManager.getInstance().getBitmapList().put(getData().getPageID(), bitmap);
				}
				onImageUpdated(!contentLoaded, pageImage, drawable);
				if (!contentLoaded) {
					contentLoaded = true;
					loadPageContent();
				}
				postInvalidate();
			}

			@Override
			public int getPriority() {
				return 3;
			}
		};
		drawTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT);
	}

	/** Scale the page's container shows it at (1: fitted). */
	public void setScaleInfo(float scale) {
		zoomScale = scale;
	}

	/** After a zoom, draws the page again sharp enough for the zoom; the area is the zoomed one. */
	public void setHQ(Rect area) {
		draw(Math.min(Math.max(zoomScale, 1f), 3f));
	}

	/** Draws the overlay again. */
	public void refresh() {
		if (bookPageView != null) {
			bookPageView.postInvalidate();
		}
	}

	/** The current page bitmap, null before it is drawn. */
	public Bitmap getPageBitmap() {
		return pageImage.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) pageImage.getDrawable()).getBitmap() : null;
	}

	public void addToLayout(View child) {
		if (child.getParent() != null) {
			((ViewGroup) child.getParent()).removeView(child);
		}
		// A bookmark view given by the reader screen becomes the page's bookmark view.
		if (child instanceof BookMarkView && child != bookmarkView) {
			BookMarkVO shown = bookmarkView.getData();
			removeView(bookmarkView);
			bookmarkView = (BookMarkView) child;
			if (shown != null) {
				bookmarkView.setData(shown);
			}
		}
		// A print icon given by the reader screen prints this page.
		if (child instanceof PrintPageIconView) {
			((PrintPageIconView) child).setData(getData());
		}
		addView(child);
	}

	/** Adds the view in place of the one that has the same tag. */
	public void addToLayoutWithTag(View child, String tag) {
		View old = findViewWithTag(tag);
		if (old != null && old != child && old.getParent() == this) {
			removeView(old);
		}
		child.setTag(tag);
		addToLayout(child);
	}

	public void release() {
		if (drawTask != null) {
			drawTask.cancel(true);
			drawTask = null;
		}
	}

	/** Drops the page bitmap. */
	public void recycle() {
		pageImage.setImageDrawable(null);
		removeAllViews();
	}
}
