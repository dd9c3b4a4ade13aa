/*
 * Measures the soft keyboard with a transparent, zero-width, full-height popup that resizes with
 * the input method. After each layout pass, the bottom of the popup's visible frame is compared
 * with the height of the activity's decor view. Call start once the activity's content view is
 * attached, and close to stop. The observer is told only when the bottom inset changes.
 */
package com.rentalio.customui.textAnnotation;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Watches the soft keyboard while a text annotation is written: an invisible full-height popup
 * whose visible frame shrinks when the keyboard opens; the observer hears the keyboard's insets.
 */
public class TextAnnotationKeyboardHeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
	private final Activity activity;
	private final View popupView;
	private TextAnnotationKeyboardHeightObserver observer;
	/**
	 * -1 is never a measured value, so the first measurement is always reported, even 0.
	 */
	private int lastBottom = -1;

	public TextAnnotationKeyboardHeightProvider(Activity activity) {
		super(activity);
		this.activity = activity;
		popupView = new LinearLayout(activity);
		setContentView(popupView);
		// ADJUST_RESIZE makes the popup shrink when the keyboard opens, so its visible frame
		// tracks the keyboard's top edge.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// Zero width keeps the popup from covering anything on screen.
		setWidth(0);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0));
		popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setKeyboardHeightObserver(TextAnnotationKeyboardHeightObserver observer) {
		this.observer = observer;
	}

	/** Starts watching once the activity's window is there. */
	public void start() {
		final View parent = activity.findViewById(android.R.id.content);
		// Without a window token the popup cannot be shown, so an early start does nothing and
		// must be called again later.
		if (!isShowing() && parent != null && parent.getWindowToken() != null) {
			showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	public void close() {
		// The observer is cleared first, so layout passes during or after dismiss report nothing.
		observer = null;
		dismiss();
	}

	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		popupView.getWindowVisibleDisplayFrame(rect);
		View root = activity.getWindow().getDecorView();
		// Example: a decor view 2000 px high with a visible bottom of 1200 gives 800. Clamped so
		// it is never below 0.
		int bottom = Math.max(0, root.getHeight() - rect.bottom);
		// lastBottom moves only while an observer is set, so a change seen with no observer is
		// still reported on a later pass after one is set.
		if (bottom != lastBottom && observer != null) {
			lastBottom = bottom;
			observer.onTextAnnotationKeyboardHeightChanged(bottom, rect.left, rect.top, rect.right);
		}
	}
}
