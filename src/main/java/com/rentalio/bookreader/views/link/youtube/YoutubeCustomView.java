package com.rentalio.bookreader.views.link.youtube;

import android.content.Context;

import com.rentalio.bookreader.views.link.LinkView;

/**
 * The markup of a YouTube link on a page; it knows its link's id.
 */
public class YoutubeCustomView extends LinkView {
	private final boolean autoPlay;
	private final long linkId;

	public YoutubeCustomView(Context context, boolean autoPlay, long linkId) {
		super(context);
		this.autoPlay = autoPlay;
		this.linkId = linkId;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public long getLinkId() {
		return linkId;
	}
}
