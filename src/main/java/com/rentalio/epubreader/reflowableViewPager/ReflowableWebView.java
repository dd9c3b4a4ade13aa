/*
 * Shows a reflowable EPUB chapter in a WebView and routes touches by the reading direction that
 * SDKManager reports. When the direction is "HORIZONTAL", each touch goes first to the enclosing
 * ReflowableWebViewPager and then to PagedGestureListener, which snaps the page back when the
 * pager leaves a fling unhandled. Any other direction uses UserGestureListener, which leaves
 * scrolling to the WebView and reports scroll offsets. setup() must run once the view has a
 * parent, and before touches, loadPage or showPage, because it creates the handler, finds the
 * pager and builds the gesture detector. JavaScript can set the horizontal scroll through scrollX.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.ReaderWebHelper;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.interfaces.AudioVideoStopCallback;

public class ReflowableWebView extends WebView {

	private GestureDetectorCompat gestureDetector;
	/**
	 * Width in density-independent units, rounded up, set in onLayout: a 1080 px width at density
	 * 2.75 gives 392.7, stored as 393.
	 */
	private int pageCount;
	/**
	 * Set at once by loadPage and showPage, before their posted pager call runs.
	 */
	private int currentPage = 0;

	private ProgressBar progressBar;
	private ScrollListener scrollListener;
	private ReflowableWebViewPager pager;
	private AudioVideoStopCallback audioVideoStopCallback;
	private ReaderWebHelper engine;

	private TextView productLogo;
	private boolean coverPage;
	private PageTapListener pageEventListener;
	private float density;
	private Handler handler;
	/**
	 * Set to USER by the scroll and fling callbacks of both gesture listeners.
	 */
	private ScrollCause scrollCause;
	public String loadedFileName;
	/**
	 * A copy made with MotionEvent.obtain in PagedGestureListener.onDown; each new down gesture
	 * replaces it.
	 */
	private MotionEvent lastDownEvent;

	public String getLoadedFileName() {
		return loadedFileName;
	}

	public void setLoadedFileName(String loadedFileName) {
		this.loadedFileName = loadedFileName;
	}

	public ReaderWebHelper getEngine() {
		return engine;
	}

	public void setEngine(ReaderWebHelper engine) {
		this.engine = engine;
	}

	public TextView getProductLogo() {
		return productLogo;
	}

	public void setProductLogo(TextView productLogo) {
		this.productLogo = productLogo;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public ReflowableWebView(Context context) {
		super(context);
	}

	public ReflowableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReflowableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Needs a parent that is a View, since the pager is looked up through getParent(); the Handler
	 * is bound to the calling thread's looper, so posted page calls run on that thread.
	 */
	private void initialize() {
		handler = new Handler();
		if (pager ==null) {
			pager = (ReflowableWebViewPager) ((View) getParent()).findViewById(R.id.webViewPager);
		}

		density = getResources().getDisplayMetrics().density;
		// The match ignores case, and any other value selects UserGestureListener.
		if (SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
			gestureDetector = new GestureDetectorCompat(getContext(), new PagedGestureListener());
		} else {
			gestureDetector = new GestureDetectorCompat(getContext(), new UserGestureListener());
		}
	}


	/**
	 * Must come before the first touch and before loadPage or showPage, which use the detector and
	 * handler it creates.
	 */
	public void setup() {
		initialize();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		float pageWidth = getMeasuredWidth();
		float webViewWidth = pageWidth / density;
		pageCount = (int) Math.ceil(webViewWidth);

	}

	public boolean isCoverPage() {
		return coverPage;
	}

	public void setCoverPage(boolean value) {
		this.coverPage = value;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		SDKManager.getInstance().setPageInScroll(true);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * The detector only observes here and its result is ignored; the WebView still handles every
	 * event, so native vertical scrolling keeps working.
	 */
	private boolean handleDefaultTouch(MotionEvent rawEvent) {
		gestureDetector.onTouchEvent(rawEvent);
		return super.onTouchEvent(rawEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {
		SDKManager.getInstance().setFromUserTouch(true);
		if (SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL")) {
			return handlePagedTouch(rawEvent);
		} else {
			return handleDefaultTouch(rawEvent);
		}
	}

	/**
	 * The pager sees every event first so it can swipe between pages. When the detector consumes
	 * an event (a down, through onDown, or a fling), the WebView's own handler is skipped; moves
	 * and taps reach it, because onScroll and onSingleTapUp return false.
	 */
	private boolean handlePagedTouch(MotionEvent rawEvent) {
		pager.dispatchTouchEvent(rawEvent);
		if (gestureDetector.onTouchEvent(rawEvent)) {
			return true;
		}
		return super.onTouchEvent(rawEvent);
	}

	private enum ScrollCause {
		USER,
		PROGRAMMATIC,
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		ScrollCause currentCause = ScrollCause.PROGRAMMATIC;
	}

	/**
	 * Used for non-horizontal reading; every callback returns false, so the WebView scrolls as
	 * usual.
	 */
	private class UserGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			ReflowableWebView.this.scrollCause = ScrollCause.USER;
			if(SDKManager.getInstance().isFromUserTouch()){
				GlobalDataManager.getInstance().pauseAudio(false);
			}
			float y = e1.getY();
			int lengthY = getContext().getResources().getDisplayMetrics().heightPixels;
			// A fling that starts in the lower half of the screen stops audio/video playback
			if (y > (lengthY / 2)) {
				if (audioVideoStopCallback != null) {
					audioVideoStopCallback.onAudioVideoStop();
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			ReflowableWebView.this.scrollCause = ScrollCause.USER;
			if(SDKManager.getInstance().isFromUserTouch()){
				GlobalDataManager.getInstance().pauseAudio(false);
			}
			if (scrollListener != null) {
				scrollListener.onScrolled(ReflowableWebView.this.getScrollY());
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (pageEventListener != null) {
				pageEventListener.onPageTapped();
			}
			return false;
		}
	}


	/**
	 * Records the page at once but defers the pager call to the handler; the runnable uses the
	 * page index passed to this call.
	 */
	public void loadPage(final int pageIndex, final String jsCode) {
		currentPage = pageIndex;
		handler.post(new Runnable() {

			@Override
			public void run() {
				pager.loadPageContent(pageIndex, jsCode);
			}
		});
	}

	/**
	 * Works like loadPage, but passes the string to the pager's showPageContent.
	 */
	public void showPage(final int pageIndex, final String all) {
		currentPage = pageIndex;
		handler.post(new Runnable() {

			@Override
			public void run() {
				pager.showPageContent(pageIndex,
						all);
			}
		});
	}

	/**
	 * Each page is one view width: page 3 at width 1080 gives x = 3240; before the first layout
	 * the width is 0, so every page maps to 0.
	 */
	public int pageToScrollX(int page) {
		return page * this.getMeasuredWidth();
	}

	public void setScrollListener(ReflowableWebView.ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setEpubPageEventListener(PageTapListener listener) {
		pageEventListener = listener;
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		return newActionMode();
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type) {
		return newActionMode();
	}

	/**
	 * Receives the vertical scroll offset from UserGestureListener.onScroll.
	 */
	public interface ScrollListener {
		public void onScrolled(int scrollY);
	}

	/**
	 * Every setter ignores its argument and every getter returns null.
	 */
	public ActionMode newActionMode() {
		return new ActionMode() {
			@Override
			public void setTitle(CharSequence title) {
			}

			@Override
			public void setTitle(int resId) {
			}

			@Override
			public void setSubtitle(CharSequence subtitle) {
			}

			@Override
			public void setSubtitle(int resId) {
			}

			@Override
			public void setCustomView(View view) {
			}

			@Override
			public void invalidate() {
			}

			@Override
			public void finish() {
			}

			@Override
			public Menu getMenu() {
				return null;
			}

			@Override
			public CharSequence getTitle() {
				return null;
			}

			@Override
			public CharSequence getSubtitle() {
				return null;
			}

			@Override
			public View getCustomView() {
				return null;
			}

			@Override
			public MenuInflater getMenuInflater() {
				return null;
			}
		};
	}

	public void setParentFragment(PageFragment pageFragment) {

	}

	public void setAudioVideoStopCallback(AudioVideoStopCallback audioVideoStopCallback) {
		this.audioVideoStopCallback = audioVideoStopCallback;
	}

	/**
	 * Used for "HORIZONTAL" reading, with the pager driving page changes.
	 */
	private class PagedGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			lastDownEvent = MotionEvent.obtain(e);
			ReflowableWebView.super.onTouchEvent(e);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			ReflowableWebView.this.scrollCause = ScrollCause.USER;
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!pager.isFlingHandled()) {
				// Snap back to the pager's current page
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ReflowableWebView.this.scrollTo(pageToScrollX(pager.getCurrentItem()), 0);
					}
				}, 100);
			}
			ReflowableWebView.this.scrollCause = ScrollCause.USER;
			// Returning true makes handlePagedTouch skip super.onTouchEvent for the up event that
			// ends the fling.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (pageEventListener != null) {
				pageEventListener.onPageTapped();
			}
			return false;
		}

	}

	@JavascriptInterface
	public void scrollX(final int newX) {
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(newX, 0);
			}
		});
	}

}
