package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Hears the answer picked in a drop-down (fill in the blank) activity of a page.
 */
public interface FIBCallbackListener {
	void setOnDropDownItemSelected(int position, long linkID, LinkVO link, String[] options);

	/** A fill-in answer typed by the user; isSubmit when it is handed in. */
	void onSavingTheUserAnswer(LinkVO link, String userAnswer, boolean isSubmit);
}
