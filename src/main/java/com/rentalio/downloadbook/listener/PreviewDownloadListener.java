/*
 * Callback contract for preview downloads, with one method for a finished download and one for an
 * interrupted download.
 */
package com.rentalio.downloadbook.listener;

import com.rentalio.commons.datamodel.IPreviewDownloadable;

public interface PreviewDownloadListener {

	public void onDownloadCompleted(IPreviewDownloadable downloadable);

	public void onDownloadInterrupted(IPreviewDownloadable downloadable);
}
