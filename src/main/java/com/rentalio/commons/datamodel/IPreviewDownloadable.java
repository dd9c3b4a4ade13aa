/*
 * Serializable contract for a downloadable preview: it supplies a book id and preview URI, takes a
 * state listener, and receives completion or error callbacks.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.downloadbook.listener.DownloadPreviewStateListener;

import java.io.Serializable;

public interface IPreviewDownloadable extends Serializable
{
	public void downloadPreviewCompleted();

	public void downloadPreviewError();
	
	public void setDownloadPreviewStateListener(DownloadPreviewStateListener downloadPreviewStateListener);

	long getBookID();

    String getPreviewUri();
}
