package com.rentalio.customui.interfaces;

/**
 * The reader screen, told where the page scroll seek bar of a reflowable book stands.
 */
public interface ISliderChangeListner {
	void pageScrollSeekBarProgresChanged(String chapterName, String pageNumber, int scrollState);
}
