package com.rentalio.downloadbook.listener;

import com.rentalio.commons.datamodel.IDownloadable;

/** Told by the SDKDownloadManager when a queued download ends. */
public interface SDKDownloadCompleteListener {

	public void downloadCompleted(IDownloadable downloadable, boolean isSuccess);

	public void downloadIntrrupted(IDownloadable downloadable);
}
