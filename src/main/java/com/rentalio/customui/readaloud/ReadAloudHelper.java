/*
 * Keeps the look and the last chosen speed of the read-aloud speed popup, and builds a new popup
 * each time openSizePopup is called. The three openSizePopup* setters only store values, which the
 * next openSizePopup copies into the new popup before showing it under the anchor. The popup's
 * listener wraps the caller's listener: it records the chosen speed, so the next popup opens at
 * that speed, and then passes the speed on.
 */
package com.rentalio.customui.readaloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

/**
 * Opens the read-aloud speed popup under the speed item of the read-aloud bar.
 */
public class ReadAloudHelper {
	private final Context context;
	private final ThemeUserSettingVo themeUserSettingVo;
	private ColorSizeDialogDashReadAloud sizePopup;
	private int separatorLineVisibility = View.VISIBLE;
	private int speedLabelVisibility = View.VISIBLE;
	private Drawable seekbarDrawable;
	/**
	 * Starts at NORMAL and changes only when a popup reports a new speed.
	 */
	private LinkAudioView.AudioSpeed currentSpeed = LinkAudioView.AudioSpeed.NORMAL;

	public ReadAloudHelper(Context context, ThemeUserSettingVo themeUserSettingVo) {
		this.context = context;
		this.themeUserSettingVo = themeUserSettingVo;
	}

	public void openSizePopupSeparatorLineVisibility(int visibility) {
		separatorLineVisibility = visibility;
	}

	public void openSizePopupImagePenSizeVisibility(int visibility) {
		speedLabelVisibility = visibility;
	}

	public void openSizePopupSeekbarDrawable(Drawable drawable) {
		seekbarDrawable = drawable;
	}

	public void openSizePopup(View anchor, FragmentManager fragmentManager, final ColorSizeDialogDashReadAloud.OnSizeChangedListener listener) {
		// The old popup is dismissed before the field is replaced, because no reference to it
		// would be left to dismiss it later.
		if (sizePopup != null && sizePopup.isShowing()) {
			sizePopup.dismiss();
		}
		sizePopup = new ColorSizeDialogDashReadAloud(context, currentSpeed);
		sizePopup.setSeparatorLineVisibility(separatorLineVisibility);
		sizePopup.setSpeedLabelVisibility(speedLabelVisibility);
		sizePopup.setSeekbarDrawable(seekbarDrawable);
		sizePopup.setOnSizeChangedListener(new ColorSizeDialogDashReadAloud.OnSizeChangedListener() {
			@Override
			public void onAudioSpeedChanged(LinkAudioView.AudioSpeed speed) {
				// The speed is recorded before the caller hears of it, so a popup opened from
				// inside the caller's callback already starts at the new speed.
				currentSpeed = speed;
				listener.onAudioSpeedChanged(speed);
			}
		});
		sizePopup.showAsDropDown(anchor);
	}

	/**
	 * Does nothing before the first openSizePopup; the colour is not stored, so a popup opened
	 * later does not get it.
	 */
	public void setOpenSizePopupBackgroundColor(String color) {
		if (sizePopup != null) {
			sizePopup.setBackgroundColor(color);
		}
	}

	public ColorSizeDialogDashReadAloud getSizePopup() {
		return sizePopup;
	}
}
