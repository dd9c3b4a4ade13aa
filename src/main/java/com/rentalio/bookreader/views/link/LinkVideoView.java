package com.rentalio.bookreader.views.link;

import android.content.Context;

/**
 * The markup the reader screen gives a page's links (audio, video and the others): a LinkView
 * that can also be played from code, as a tap would.
 */
public class LinkVideoView extends LinkView {

	private final boolean autoPlay;

	public LinkVideoView(Context context, boolean autoPlay) {
		super(context);
		this.autoPlay = autoPlay;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	/** Opens the link as a tap does (audio sync plays the next link this way). */
	public void callAudioOnclick() {
		onClick(this);
	}
}
