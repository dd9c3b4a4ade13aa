package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Hears the answers given in a page's activities: picked in a drop-down, or typed into a blank.
 */
public interface FIBCallbackListener {
	void setOnDropDownItemSelected(int position, long linkID, LinkVO link, String[] options);

	void onSavingTheUserAnswer(LinkVO link, String userAnswer, boolean isSubmit);
}
