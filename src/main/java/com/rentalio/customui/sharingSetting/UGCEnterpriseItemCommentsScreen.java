package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The comments of a shared note, shown inside the My Data panel.
 */
public class UGCEnterpriseItemCommentsScreen extends LinearLayout {

	public UGCEnterpriseItemCommentsScreen(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
}
