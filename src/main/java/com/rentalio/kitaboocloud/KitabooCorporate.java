package com.rentalio.kitaboocloud;

import android.view.View;

import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * The bookshelf of the enterprise shelf type (TAB_ENTERPRISE): the bookshelf screen, which also
 * hosts the inline book preview and answers its alerts.
 */
public class KitabooCorporate extends BookShelfActivity implements OnDialogOkActionListner {

	/** A book's download or delete finished in the preview: the shelf lists are loaded again. */
	public void updateUIAfterDownloadComplete(IBook book) {
		refreshBooklist();
	}

	@Override
	public void onOKClick(View view) {
	}
}
