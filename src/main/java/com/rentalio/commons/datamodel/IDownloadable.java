package com.rentalio.commons.datamodel;

import com.rentalio.kitaboocloud.enums.BookState;

/**
 * Something the SDK download manager can fetch: it names its file and hears how the download goes.
 */
public interface IDownloadable {
	long getBookID();

	String getDownloadURI();

	void setCurrentState(BookState state);

	void updateProgress(float downloadedSize, float totalSize);

	void downloadCompleted();

	void downloadError();
}
