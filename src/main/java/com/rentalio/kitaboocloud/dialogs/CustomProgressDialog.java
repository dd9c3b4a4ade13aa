package com.rentalio.kitaboocloud.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait indicator shown while a request is on its way.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setCancelable(false);
	}
}
