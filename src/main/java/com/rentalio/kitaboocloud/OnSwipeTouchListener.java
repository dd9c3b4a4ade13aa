/*
 * Turns touches into four swipe callbacks. onTouch passes every event to a GestureDetector, whose
 * listener classifies each fling by its longer axis and calls the matching hook. Each hook does
 * nothing unless a subclass overrides it.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells a fling in one of four directions. Subclasses override the directions
 * they need; onTouch hands the events to gestureDetector.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/**
	 * The minimum travel in pixels, and the minimum speed in pixels per second, that a fling needs
	 * in order to count.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	protected final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false here makes onTouch return false for the down event, leaving it to
			// the view's own handling.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling may be reported without its starting event; without both points no direction
			// can be worked out.
			if (e1 == null || e2 == null) {
				return false;
			}
			float diffY = e2.getY() - e1.getY();
			float diffX = e2.getX() - e1.getX();
			// The longer axis decides. With dx 150, dy -40 and x velocity 300, onSwipeRight is
			// called; with dx 80 and a smaller dy, the distance check fails and nothing fires.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffX > 0) {
						onSwipeRight();
					} else {
						onSwipeLeft();
					}
					return true;
				}
			} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffY > 0) {
					onSwipeBottom();
				} else {
					onSwipeTop();
				}
				return true;
			}
			return false;
		}
	}
}
