/*
 * Shows a download state in place of the button's label. setProgress truncates the percent and
 * stores it, then picks the text by range: 0 gives the idle text, 100 the complete text, a
 * negative value the error text, and anything else a percentage or nothing. It then calls
 * invalidate, and onDraw strokes an arc over the text only while the stored value lies strictly
 * between 0 and 100. The idle text is whatever last went through setText, while state changes
 * write through super.setText so they leave it untouched. In indeterminate mode each onDraw asks
 * for another frame, so the ring keeps turning until the progress leaves that range.
 */
package com.rentalio.kitaboocloud.views.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that turns into a progress ring while a book downloads: progress 0 shows the button's
 * own text, 1 to 99 the ring and the percentage (or an endless ring in indeterminate mode), 100
 * the complete text, -1 the error text.
 */
public class CircularProgressButton extends AppCompatButton {

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRingBounds = new RectF();
	/**
	 * The text shown at progress 0, and the fallback when no complete or error text has been set.
	 */
	private CharSequence mIdleText;
	private String mCompleteText;
	private String mErrorText;
	private boolean mIndeterminateProgressMode;
	private int mProgress;

	public CircularProgressButton(Context context) {
		this(context, null);
	}

	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingPaint.setStyle(Paint.Style.STROKE);
		// Converts 4 dp to pixels, so a screen density of 2 gives an 8 px stroke.
		mRingPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		// Reading getText() after super makes the idle text the label inflated from the
		// attributes.
		mIdleText = getText();
	}

	public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
		mIndeterminateProgressMode = indeterminateProgressMode;
	}

	public void setCompleteText(String completeText) {
		mCompleteText = completeText;
		// The complete text shows only at progress 100, so the new text is put on screen at once
		// only in that state.
		if (mProgress == 100) {
			super.setText(completeText, BufferType.NORMAL);
		}
	}

	public void setErrorText(String errorText) {
		mErrorText = errorText;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Records the caller's text as the idle text; the state changes call super.setText
		// directly so a label like "42%" never becomes the idle text.
		mIdleText = text;
		super.setText(text, type);
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(float percent) {
		// The cast truncates toward zero, so 99.9 gives 99 and -0.5 gives 0, which shows the idle
		// text rather than the error text. A value over 100 lands in the last branch and shows its
		// percentage, but onDraw draws no ring for it.
		int progress = (int) percent;
		mProgress = progress;
		if (progress == 0) {
			super.setText(mIdleText, BufferType.NORMAL);
		} else if (progress == 100) {
			super.setText(mCompleteText != null ? mCompleteText : mIdleText, BufferType.NORMAL);
		} else if (progress < 0) {
			super.setText(mErrorText != null ? mErrorText : mIdleText, BufferType.NORMAL);
		} else {
			// Indeterminate mode empties the label so only the turning arc shows.
			super.setText(mIndeterminateProgressMode ? "" : progress + "%", BufferType.NORMAL);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mProgress > 0 && mProgress < 100) {
			float inset = mRingPaint.getStrokeWidth();
			// Gives the largest centred square that fits with the stroke inside the view. For a
			// 200x120 view with an 8 px stroke, size is 120 - 16 = 104, left is 48 and top is 8.
			float size = Math.min(getWidth(), getHeight()) - 2 * inset;
			float left = (getWidth() - size) / 2f;
			float top = (getHeight() - size) / 2f;
			mRingBounds.set(left, top, left + size, top + size);
			mRingPaint.setColor(getCurrentTextColor());
			// Determinate mode sweeps in proportion to progress: 25 gives 90 degrees. A start of
			// -90 puts the arc's start at the top, because canvas angles run clockwise from 3
			// o'clock.
			float sweep = mIndeterminateProgressMode ? 90f : 360f * mProgress / 100f;
			// Advances the quarter arc one degree every 3 ms and wraps at 360.
			float start = mIndeterminateProgressMode ? (System.currentTimeMillis() / 3 % 360) : -90f;
			canvas.drawArc(mRingBounds, start, sweep, false, mRingPaint);
			if (mIndeterminateProgressMode) {
				// Schedules the next frame, which keeps the spinner moving for as long as progress
				// stays between 1 and 99.
				postInvalidateOnAnimation();
			}
		}
	}
}
