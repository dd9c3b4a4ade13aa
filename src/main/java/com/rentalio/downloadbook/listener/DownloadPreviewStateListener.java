package com.rentalio.downloadbook.listener;

/** Set on a preview downloadable to follow its preview download. */
public interface DownloadPreviewStateListener {
}
