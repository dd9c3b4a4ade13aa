package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * The sign-out confirmation shown over the bookshelf.
 */
public class SignoutDialog extends Dialog {

	public SignoutDialog(Context context) {
		super(context);
	}
}
