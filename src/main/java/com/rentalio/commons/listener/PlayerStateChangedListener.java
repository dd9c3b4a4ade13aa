package com.rentalio.commons.listener;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * A page that follows the reader's mode (navigation, highlight, pen ...) and hears when it changes.
 */
public interface PlayerStateChangedListener {
	void playerStateChanged();

	/** The page's auto-played links are to be played again. */
	void playerPageRefresh();

	/** An audio-sync link was added to the page. */
	void playerAudioSyncAdd(LinkVO link);

	/** The audio-sync word of the folio is to be shown (isDeleted: taken off). */
	void playerAudioSyncRefresh(String folioId, boolean isDeleted);

	void playerHighlightRefresh();

	/** The page's audio links are to be shown. */
	void AddViews();

	void AudioPageRefresh(boolean isEnabled);

	/** The page's audio links are to be taken off. */
	void RemoveMarkupsFromPage();

	void refreshReviewPage();
}
