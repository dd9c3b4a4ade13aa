/*
 * Callbacks from the EPUB settings panel to the reader screen: the panel being shown and
 * dismissed; typography (font family, font size, line spacing, margin, alignment); scroll, night
 * and sepia modes; and the panel's sound switches and speech seek bar, handed over for the host to
 * wire up.
 */
package com.rentalio.customui.interfaces;

import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The reader screen, told what the user changes in the EPUB settings panel.
 */
public interface IEpubSettingPanelListner {
	void onSettingPanelPopup(PopupWindow panelPopupWindow);

	void onSettingPanelDismiss();

	void setFontFamily(String fontFamilyName);

	void setPageFontFamily(String fontFamilyName);

	void fontSeekBarSize(int fontSize);

	void setPageLineSpacing(String lineSpacing);

	void setPageMargin(String margin);

	void setPageTextAlignment(String textAlignStyle);

	void setPageScrollMode(Boolean scrollSwitch);

	void onNightmodePressed(Boolean isNightOn);

	void onSepiaModeClicked(boolean sepiaModeState);

	void settingPanelComponentHandling(SwitchCompat soundOnSound, SwitchCompat soundOnRead, SeekBar seekBarSpeech);

	void settingPanelViewsCallback(SeekBar seekBar, SwitchCompat isSoundOn, SwitchCompat isRead);
}
