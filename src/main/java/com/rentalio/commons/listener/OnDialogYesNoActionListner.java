package com.rentalio.commons.listener;

/**
 * Hears the answer to a yes/no alert; the alert hands back the object it was shown for.
 */
public interface OnDialogYesNoActionListner {
	void onPostiveClick(Object object);

	void onNegativeClick(Object object);
}
