/*
 * Builds a focusable popup in code: a white vertical container holding a glyph line, a one-pixel
 * grey separator and a seek bar running from 0 to MAX_SIZE, starting at the selected size. Slider
 * moves made by the user reach OnSizeChangedListener as the raw progress index. Dismissing the
 * popup, however it happens, calls onSizeDismiss. The listener can be set after construction,
 * because both callbacks read the field when they fire. Setters let the host hide the separator or
 * glyph, swap the progress drawable and give the popup a rounded, bordered background.
 */
package com.rentalio.customui.pentool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The pen's thickness popup: a slider of the sizes a pen can draw with, under the item that opened
 * it. Its host hears the size chosen and that the popup closed.
 */
public class ColorSizeDialogDash extends PopupWindow implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Highest thickness index, so the seek bar offers five sizes, 0 to 4; PentoolHelper clamps the
	 * stored pen size into this range.
	 */
	public static final int MAX_SIZE = 4;

	public interface OnSizeChangedListener {
		void OnSizeChanged(int size);

		void onSizeDismiss();
	}

	private final LinearLayout container;
	private final View separatorLine;
	private final TextView penSizeImage;
	private final SeekBar seekbar;
	private OnSizeChangedListener listener;

	public ColorSizeDialogDash(Context context, int selectedSize) {
		super(context);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(20, 20, 20, 20);
		container.setBackgroundColor(Color.WHITE);
		penSizeImage = new TextView(context);
		penSizeImage.setText("\u2501");
		separatorLine = new View(context);
		separatorLine.setBackgroundColor(Color.LTGRAY);
		seekbar = new SeekBar(context);
		seekbar.setMax(MAX_SIZE);
		// Set before this is registered as the change listener, so the starting value fires no
		// callback.
		seekbar.setProgress(selectedSize);
		seekbar.setOnSeekBarChangeListener(this);
		container.addView(penSizeImage);
		container.addView(separatorLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		container.addView(seekbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(container);
		// 220 dp in pixels; for example, density 3.0 gives 660 px.
		setWidth((int) (220 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Null until setOnSizeChangedListener is called; a popup dismissed before then
				// tells no one.
				if (listener != null) {
					listener.onSizeDismiss();
				}
			}
		});
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	public SeekBar getSeekbar() {
		return seekbar;
	}

	public void setSeparatorLineVisibility(int visibility) {
		separatorLine.setVisibility(visibility);
	}

	public void setPenSizeImageVisibility(int visibility) {
		penSizeImage.setVisibility(visibility);
	}

	public void setSeekbarDrawable(Drawable drawable) {
		if (drawable != null) {
			seekbar.setProgressDrawable(drawable);
		}
	}

	/** The border colour ("#RRGGBB") of the popup. */
	public void setBackgroundColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
		// border colour must be a valid colour string.
		container.setBackgroundDrawable(com.rentalio.commons.utils.Utils.getRectAngleDrawable(Color.WHITE,
				new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(color)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser skips programmatic changes, such as setProgress through getSeekbar(), so only
		// the user's drags are reported.
		if (fromUser && listener != null) {
			listener.OnSizeChanged(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
