package com.rentalio.bookreader.custom_package;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.listener.BookEventListener;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.notifier.GlobalDataManager;

import java.lang.ref.WeakReference;

import reader.fixedlayout.FixedLayoutAdapter;

/**
 * Pager of the PDF book's page spreads. It keeps the page view of each position it shows, loads
 * the book into a FixedLayoutAdapter, zooms the current spread, and swipes only while the spread
 * is not zoomed and no tool (pen, highlight, note...) is on.
 */
public class ControlledViewPager extends ViewPager {

	private final SparseArray<WeakReference<ZoomablePage>> pageViews = new SparseArray<>();
	private BookEventListener callBackEvent;
	private float zoomScale;

	public ControlledViewPager(Context context) {
		super(context);
		init();
	}

	public ControlledViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** A selection on a page is dropped as soon as the user starts turning the page. */
	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_DRAGGING && callBackEvent != null) {
					callBackEvent.onClearSelection();
				}
			}
		});
	}

	public void setCallBackEvent(BookEventListener callBackEvent) {
		this.callBackEvent = callBackEvent;
	}

	/** Largest zoom of a spread; 0 keeps the default. */
	public void setZoomScale(float zoomScale) {
		this.zoomScale = zoomScale;
	}

	public void loadBook(Activity activity, String bookPath, String isbn, long bookId, boolean jumpToBookInNative) {
		loadBookAtPage(activity, bookPath, isbn, bookId, 0, jumpToBookInNative);
	}

	/** Opens the book in the folder bookPath at the pager position page. */
	public void loadBookAtPage(Activity activity, String bookPath, String isbn, long bookId, int page,
			boolean jumpToBookInNative) {
		pageViews.clear();
		FixedLayoutAdapter adapter = new FixedLayoutAdapter(activity, bookPath, isbn, bookId, callBackEvent, false);
		adapter.setFocusPage(page);
		setAdapter(adapter);
		setCurrentItem(page, false);
	}

	public void registerPage(ZoomablePage page, int position) {
		if (zoomScale > 1f) {
			page.setMaxScale(zoomScale);
		}
		pageViews.put(position, new WeakReference<>(page));
	}

	/** The page view shown at the position, or null when the pager holds none there. */
	public View getPageView(int position) {
		WeakReference<ZoomablePage> reference = pageViews.get(position);
		return reference == null ? null : reference.get();
	}

	public int getViewPagerCurrentItem() {
		return getCurrentItem();
	}

	/** Before the layout changes, every spread goes back to its unzoomed size. */
	public void prepareForConfigChange() {
		for (int i = 0; i < pageViews.size(); i++) {
			ZoomablePage page = pageViews.valueAt(i).get();
			if (page != null) {
				page.zoomAt(0, 0, 1f, false);
			}
		}
	}

	public void releasePages() {
		pageViews.clear();
	}

	public void zoomInLandscape(int x, int y, int scale) {
		zoomCurrentPage(x, y, scale);
	}

	public void zoomInPortrait(int x, int y, int scale) {
		zoomCurrentPage(x, y, scale);
	}

	public void zoomOutLandscape(int x, int y, int scale) {
		zoomCurrentPage(x, y, -scale);
	}

	public void zoomOutPortrait(int x, int y, int scale) {
		zoomCurrentPage(x, y, -scale);
	}

	private void zoomCurrentPage(int x, int y, int step) {
		ZoomablePage page = (ZoomablePage) getPageView(getCurrentItem());
		if (page != null) {
			page.zoomAt(x, y, page.getmScale() + step, true);
		}
	}

	private boolean canSwipe() {
		ZoomablePage page = (ZoomablePage) getPageView(getCurrentItem());
		return GlobalDataManager.getInstance().isFlingEnabled()
				&& GlobalDataManager.getInstance().isInDefaultMode()
				&& (page == null || page.getmScale() <= 1f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return canSwipe() && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return canSwipe() && super.onTouchEvent(event);
	}
}
