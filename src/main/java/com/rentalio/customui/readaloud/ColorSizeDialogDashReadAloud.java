/*
 * Builds a focusable popup in code: a white vertical container holding a label, a one-pixel grey
 * separator and a seek bar whose positions are the AudioSpeed constants in declared order. Each
 * change, even a programmatic one, updates the label to the new speed. Only the user's drags reach
 * OnSizeChangedListener. Setters let the host hide the separator or label, swap the progress
 * drawable and give the popup a rounded, bordered background.
 */
package com.rentalio.customui.readaloud;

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

import com.rentalio.bookreader.views.link.LinkAudioView;

/**
 * The read-aloud speed popup: a slider over the speeds the audio can play at. Its host hears the
 * speed chosen.
 */
public class ColorSizeDialogDashReadAloud extends PopupWindow implements SeekBar.OnSeekBarChangeListener {

	public interface OnSizeChangedListener {
		void onAudioSpeedChanged(LinkAudioView.AudioSpeed speed);
	}

	private final LinearLayout container;
	private final View separatorLine;
	private final TextView speedLabel;
	private final SeekBar seekbar;
	private OnSizeChangedListener listener;

	public ColorSizeDialogDashReadAloud(Context context, LinkAudioView.AudioSpeed selected) {
		super(context);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(20, 20, 20, 20);
		container.setBackgroundColor(Color.WHITE);
		speedLabel = new TextView(context);
		// Shows the enum constant's toString; a null speed would throw here.
		speedLabel.setText(selected.toString());
		separatorLine = new View(context);
		separatorLine.setBackgroundColor(Color.LTGRAY);
		seekbar = new SeekBar(context);
		// One position per constant; for example, five speeds give positions 0 to 4.
		seekbar.setMax(LinkAudioView.AudioSpeed.values().length - 1);
		// Set before this is registered as the change listener, so the starting speed fires no
		// callback.
		seekbar.setProgress(selected.ordinal());
		seekbar.setOnSeekBarChangeListener(this);
		container.addView(speedLabel);
		container.addView(separatorLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		container.addView(seekbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(container);
		setWidth((int) (220 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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

	public void setSpeedLabelVisibility(int visibility) {
		speedLabel.setVisibility(visibility);
	}

	public void setSeekbarDrawable(Drawable drawable) {
		if (drawable != null) {
			seekbar.setProgressDrawable(drawable);
		}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for an unparsable string, so pass a valid
	 * colour string.
	 */
	public void setBackgroundColor(String color) {
		container.setBackgroundDrawable(com.rentalio.commons.utils.Utils.getRectAngleDrawable(Color.WHITE,
				new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(color)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is used directly as an index into values(); the seek bar's maximum is length -
		// 1, so it stays in range.
		LinkAudioView.AudioSpeed speed = LinkAudioView.AudioSpeed.values()[progress];
		speedLabel.setText(speed.toString());
		// fromUser skips changes made through getSeekbar(), so the host hears only the user's
		// picks.
		if (fromUser && listener != null) {
			listener.onAudioSpeedChanged(speed);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
