package com.rentalio.commons.listener;

import android.view.View;

/**
 * Hears the OK button of an alert.
 */
public interface OnDialogOkActionListner {
	void onOKClick(View view);
}
