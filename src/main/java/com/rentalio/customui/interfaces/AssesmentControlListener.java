package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.UserPageVO;

import java.util.ArrayList;

/**
 * The reader screen, driven by the teacher's review (assessment) bar.
 */
public interface AssesmentControlListener {
	void loadReviewdataToPage(UserPageVO userPageVO);

	void closeTeacherAssesmentbar(ArrayList<UserPageVO> pageList);

	void showNoDataSubmittedPopup();
	/** Dims the review bar's previous and next items at the first and last page. */
	void setNextAndPreviousDisable(boolean isPrevious, boolean isNext);
}
