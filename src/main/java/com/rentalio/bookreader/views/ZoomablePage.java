/*
 * Lays out one or more PDF pages side by side inside a zoomable container and passes player and
 * zoom events on to them. loadPages must run first: it adds a horizontal LinearLayout as the
 * container's first child and fills it with one PdfPageView per PDFPage. Each player callback
 * reads that first child, and the zoom hooks read the view they are given; both scan the children
 * and act only on those whose class is exactly PdfPageView. Page sizes come from a per-instance
 * cache keyed by zero-based page index. On a cache miss, a background sizing task fetches the size
 * and then renders the page.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalio.bookreader.listener.BookEventListener;
import com.rentalio.bookreader.renderer.PageSizeTask;
import com.rentalio.bookreader.renderer.PdfPageView;
import com.rentalio.bookreader.utils.RenderOptions;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;

public class ZoomablePage extends PageContainer implements PlayerStateChangedListener{
	/**
	 * Page currently being built; loadPages sets it before each createPageView call, so after
	 * loading it holds the last page of the array.
	 */
	public PDFPage page;
	private KitabooFixedBook book;
    /**
     * Cache of measured page sizes keyed by zero-based page index, only ever written with
     * non-empty sizes from the sizing task.
     */
    private final SparseArray<PointF> pageSizes = new SparseArray<PointF>();

	private PdfPageView pageView;

	public ZoomablePage(Context context, BookEventListener bookEventListener) {
		super(context, bookEventListener);
	}

	public ZoomablePage(Context context, AttributeSet attrs,
			BookEventListener bookEventListener) {
		super(context, attrs, bookEventListener);
	}

	public ZoomablePage(Context context, AttributeSet attrs, int defStyle,
			BookEventListener bookEventListener) {
		super(context, attrs, defStyle, bookEventListener);
	}

	public void refreshPage() {

		if(pageView != null)
			pageView.refresh();
	}

	@Override
	public void playerPageRefresh() {

		// Relies on loadPages having added the LinearLayout as child 0; before that the child is
		// null and the loop cannot run.
		ViewGroup innerViewGroup = (ViewGroup) getChildAt(0);

		for(int j = 0; j < innerViewGroup.getChildCount(); j ++) {
			// An exact class match skips subclasses of PdfPageView and any other child views.
			if(innerViewGroup.getChildAt(j).getClass() == PdfPageView.class) {
				PdfPageView pageView = (PdfPageView)innerViewGroup.getChildAt(j);

				if(pageView != null)
				{
					pageView.finishPlayback();
				}
			}
		}



	}
	@Override
	public void playerAudioSyncAdd(LinkVO dvo) {

		ViewGroup innerViewGroup = (ViewGroup) getChildAt(0);

		for(int j = 0; j < innerViewGroup.getChildCount(); j ++) {
			if(innerViewGroup.getChildAt(j).getClass() == PdfPageView.class) {
				PdfPageView pageView = (PdfPageView)innerViewGroup.getChildAt(j);
				if(pageView != null)
				{
					pageView.openLink(dvo);
				}
			}
		}
	}
	
	@Override
	public void playerAudioSyncRefresh(String appendableString,
			boolean isDeleted) {

		ViewGroup innerViewGroup = (ViewGroup) getChildAt(0);

		for(int j = 0; j < innerViewGroup.getChildCount(); j ++) {
			if(innerViewGroup.getChildAt(j).getClass() == PdfPageView.class) {
				PdfPageView pageView = (PdfPageView)innerViewGroup.getChildAt(j);
				
				if(pageView != null)
				{
					pageView.highlightText(appendableString, isDeleted);
				}
			}
		}

	
	}
	@Override
	public void playerHighlightRefresh() {
		
		ViewGroup innerViewGroup = (ViewGroup) getChildAt(0);

		for(int j = 0; j < innerViewGroup.getChildCount(); j ++) {
			if(innerViewGroup.getChildAt(j).getClass() == PdfPageView.class) {
				PdfPageView pageView = (PdfPageView)innerViewGroup.getChildAt(j);
				
				if(pageView != null)
				{
					pageView.resetPlayback();
				}
			}
		}

	}
	
	@Override
	public void playerStateChanged() {
		
		ViewGroup innerViewGroup = (ViewGroup) getChildAt(0);

		for(int j = 0; j < innerViewGroup.getChildCount(); j ++) {
			if(innerViewGroup.getChildAt(j).getClass() == PdfPageView.class) {
				PdfPageView pageView = (PdfPageView)innerViewGroup.getChildAt(j);
				
				if(pageView != null && pageView.getAssetsViewGroup() != null && pageView.getAssetsViewGroup().getHighlightManager() != null)
				{
					pageView.getAssetsViewGroup().getHighlightManager().invalidateView();
				}
			}
		}
	}


	/**
	 * Despite the name, this starts playback on every page view in the layout.
	 */
	@Override
	public void AddViews() {

		ViewGroup innerViewGroup = (ViewGroup) getChildAt(0);

		for(int j = 0; j < innerViewGroup.getChildCount(); j ++) {
			if(innerViewGroup.getChildAt(j).getClass() == PdfPageView.class) {
				PdfPageView pageView = (PdfPageView)innerViewGroup.getChildAt(j);
				if(pageView != null)
				{
					pageView.startPlayback();
				}
			}
		}


	}

	@Override
	public void AudioPageRefresh(boolean isEnabled) {

		ViewGroup innerViewGroup = (ViewGroup) getChildAt(0);

		for(int j = 0; j < innerViewGroup.getChildCount(); j ++) {
			if(innerViewGroup.getChildAt(j).getClass() == PdfPageView.class) {
				PdfPageView pageView = (PdfPageView)innerViewGroup.getChildAt(j);
				if(pageView != null)
				{
					pageView.setInteractive(isEnabled);
				}
			}
		}
	}

	/**
	 * Pauses playback on each page view rather than touching markups.
	 */
	@Override
	public void RemoveMarkupsFromPage() {

		ViewGroup innerViewGroup = (ViewGroup) getChildAt(0);

		for(int j = 0; j < innerViewGroup.getChildCount(); j ++) {
			if(innerViewGroup.getChildAt(j).getClass() == PdfPageView.class) {
				PdfPageView pageView = (PdfPageView)innerViewGroup.getChildAt(j);
				if(pageView != null)
				{
					pageView.pausePlayback();
				}
			}
		}
	}
	
	/**
	 * Stops playback on each page view in the layout.
	 */
	@Override
	public void refreshReviewPage() {
		
		ViewGroup innerviewGroup = (ViewGroup) getChildAt(0);

		for(int j = 0; j < innerviewGroup.getChildCount(); j ++) {
			if(innerviewGroup.getChildAt(j).getClass() == PdfPageView.class) {
				PdfPageView pageView = (PdfPageView)innerviewGroup.getChildAt(j);
				if(pageView != null)
				{
					pageView.stopPlayback();
				}
			}
		}
	}
	
	public void setLoaderColor(int loaderColor) {

	}


	/**
	 * Pushes the container's current scale to each page view found among the given group's direct
	 * children.
	 */
	@Override
	protected void applyScale(View pageView) {
		ViewGroup pageViewGroup = (ViewGroup) pageView;

		for(int i = 0; i < pageViewGroup.getChildCount(); i++) {

			if(pageViewGroup.getChildAt(i).getClass() == PdfPageView.class) {

				PdfPageView view = (PdfPageView)pageViewGroup.getChildAt(i);

				if(view != null)
					view.setScaleInfo(getmScale());
			}
		}
	}

	@Override
	protected void onZoomFinished(View pageView) {
		// The global zoom flag is cleared first, so other code sees zooming as finished even when
		// no page view is found.
		GlobalDataManager.getInstance().setZoomInProgress(false);
		ViewGroup pageViewGroup = (ViewGroup) pageView;

		// The null check sits in the loop condition, so a null group simply skips the loop; the
		// flag above is still cleared.
		for(int i = 0; pageViewGroup != null && i < pageViewGroup.getChildCount(); i++) {

			if(pageViewGroup.getChildAt(i).getClass() == PdfPageView.class) {
				PdfPageView page = (PdfPageView)pageViewGroup.getChildAt(i);

				if(page != null) {
					// Passes the page group's bounds in its parent's coordinates as the
					// high-quality region; postInvalidate then schedules a redraw.
					page.setHQ(new Rect((int) (pageView.getLeft()), (int) (pageView.getTop()),
							(int) (pageView.getRight()), (int) (pageView.getBottom())));
					page.postInvalidate();
				}
			}
		}
	}

	public void loadPages(Context context, int noOfPage, PDFPage[] pageVO,
			RenderOptions renderOptions, KitabooFixedBook fixedBook, boolean isScrolled) {
		
		LinearLayout linearLayout = new LinearLayout(context);
		// The layout fills the container, and each page added below uses weight 1, so with the
		// default horizontal orientation two pages each get half the width.
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		addView(linearLayout);
		
		book = fixedBook;
		Bitmap[] bitmaps = new Bitmap[pageVO.length];
		for(int index = 0; index < pageVO.length; index++) {
			try {
				// Must be set before createPageView, which reads the field rather than taking the
				// page as an argument.
				page = pageVO[index];
				// Page IDs are one-based and the cache index is zero-based, so page ID 5 becomes
				// index 4.
				ViewGroup pageView = createPageView(context, pageVO[index].getPageID()-1, pageVO.length, isScrolled && (bitmaps[index] != null), bitmaps[index], renderOptions);

				pageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));

				linearLayout.addView(pageView);


			} catch (Exception e) {
				// A failure is printed and only that page is left out; the remaining pages are
				// still added.
				e.printStackTrace();
			}				
					
		}
	}
	
	/**
	 * Renders at once when the size is cached; otherwise it returns an unrendered view and
	 * rendering happens once the background lookup finishes.
	 */
	private PdfPageView createPageView(Context context, final int pageIndex, final int pagesCount, final boolean isScrolled, final Bitmap bitmapm, RenderOptions renderOptions) {

		final PdfPageView pageView = new PdfPageView(context, renderOptions);
		pageView.loadPage(page, book);
		// Lookup by the zero-based index, the same key the sizing task writes back.
		final PointF size = pageSizes.get(pageIndex);
		pageView.setPageIndex(pageIndex);
		if (size != null) {
			pageView.renderPage(pageIndex, size, pagesCount, isScrolled, bitmapm);
		} else {

			// Page size is not cached yet: measure it in the background, then render
			PageSizeTask<Void, Void, PointF> sizingTask = new PageSizeTask<Void, Void, PointF>() {
				@Override
				protected PointF doInBackground(Void... args) {
					PointF tempSize = null;

					try {
						// Any exception from the lookup falls back to an empty PointF, so
						// onPostExecute always gets a non-null result.
						tempSize = GlobalDataManager.getInstance().getPageSize(pageIndex);
					} catch (Exception e) {
						tempSize = new PointF();
					}
					return tempSize;
				}

				@Override
				protected void onPostExecute(PointF result) {
					super.onPostExecute(result);
					// An empty PointF from a failed lookup is not cached, so later views of this
					// page index measure again.
					if (result.x != 0 || result.y != 0)
						pageSizes.put(pageIndex,result);
					// Renders only if the view still reports the index it was built for, so a
					// result that arrives after the view has been given another page is not drawn.
					if (pageView.getPage() == pageIndex) {
						pageView.renderPage(pageIndex, result, pagesCount, isScrolled, bitmapm);
					}
				}
				
				@Override
				public int getPriority() {
					return 3;
				}
			};

			// The task is attached to the view before it starts executing.
			pageView.setSizingTask(sizingTask);
			// Below API level 11 a null executor is passed; newer levels use the shared urgent
			// pool.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				sizingTask.executeOnExecutor(null, new Void[]{null});
			else
				sizingTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT, new Void[]{null});
		}

		return pageView;
	}

}
