package com.rentalio.bookreader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.rentalio.bookreader.listener.BookEventListener;
import com.rentalio.commons.notifier.GlobalDataManager;

/**
 * Holds the row of page views shown at one pager position and zooms it: pinch to zoom; while no
 * tool is on, double tap to zoom and drag to move the zoomed row; a single tap that no view on the
 * page took is passed to the book's listener, one that a view took only clears the selection.
 */
public abstract class PageContainer extends FrameLayout {

	private float maxScale = 4f;

	private final BookEventListener bookEventListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private float scale = 1f;
	private boolean scaling;
	private long lastEventTime = -1;
	private int lastAction = -1;
	/** The down time of the last touch that came to the container itself, no view on the page taking it. */
	private long pageDownTime = -1;

	public PageContainer(Context context, BookEventListener bookEventListener) {
		super(context);
		this.bookEventListener = bookEventListener;
		init(context);
	}

	public PageContainer(Context context, AttributeSet attrs, BookEventListener bookEventListener) {
		super(context, attrs);
		this.bookEventListener = bookEventListener;
		init(context);
	}

	public PageContainer(Context context, AttributeSet attrs, int defStyle, BookEventListener bookEventListener) {
		super(context, attrs, defStyle);
		this.bookEventListener = bookEventListener;
		init(context);
	}

	/** Passes the container's scale on to the page views of the row. */
	protected abstract void applyScale(View pageView);

	/** Told when a zoom ends, to draw the pages again at the new scale. */
	protected abstract void onZoomFinished(View pageView);

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				scaling = true;
				GlobalDataManager.getInstance().setZoomInProgress(true);
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomAt(detector.getFocusX(), detector.getFocusY(), scale * detector.getScaleFactor(), false);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				scaling = false;
				onZoomFinished(getChildAt(0));
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (bookEventListener != null && e.getDownTime() == pageDownTime) {
					bookEventListener.onPageTapped();
				} else if (bookEventListener != null) {
					bookEventListener.onClearSelection();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (GlobalDataManager.getInstance().isInDefaultMode()) {
					zoomAt(e.getX(), e.getY(), scale > 1f ? 1f : 2f, true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > 1f && !scaling && GlobalDataManager.getInstance().isInDefaultMode()) {
					View row = getChildAt(0);
					moveTo(row, row.getTranslationX() - distanceX, row.getTranslationY() - distanceY);
				}
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public float getmScale() {
		return scale;
	}

	/**
	 * Zooms the row to newScale (1 to the largest scale) keeping the point (x, y) of the container in
	 * place; with finish the pages are drawn again at once.
	 */
	public void zoomAt(float x, float y, float newScale, boolean finish) {
		View row = getChildAt(0);
		if (row == null) {
			return;
		}
		newScale = Math.max(1f, Math.min(maxScale, newScale));
		float factor = newScale / scale;
		scale = newScale;
		row.setPivotX(0);
		row.setPivotY(0);
		row.setScaleX(scale);
		row.setScaleY(scale);
		moveTo(row, x - (x - row.getTranslationX()) * factor, y - (y - row.getTranslationY()) * factor);
		applyScale(row);
		if (finish) {
			onZoomFinished(row);
		}
	}

	/** Moves the zoomed row, never past its edges. */
	private void moveTo(View row, float translationX, float translationY) {
		float minX = getWidth() - getWidth() * scale;
		float minY = getHeight() - getHeight() * scale;
		row.setTranslationX(Math.max(minX, Math.min(0, translationX)));
		row.setTranslationY(Math.max(minY, Math.min(0, translationY)));
	}

	/** Feeds the detectors each event once, whether it comes through intercept or touch. */
	private void detect(MotionEvent event) {
		if (event.getEventTime() == lastEventTime && event.getActionMasked() == lastAction) {
			return;
		}
		lastEventTime = event.getEventTime();
		lastAction = event.getActionMasked();
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		detect(event);
		// two fingers zoom; one finger moves the zoomed page, unless a tool (pen, highlight...) is on
		return event.getPointerCount() > 1 || scaling
				|| (scale > 1f && event.getActionMasked() == MotionEvent.ACTION_MOVE
						&& GlobalDataManager.getInstance().isInDefaultMode());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pageDownTime = event.getDownTime();
		detect(event);
		return true;
	}
}
