package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.widget.VideoView;

/**
 * The one video surface the inline players of the pages share; it knows the player that holds it.
 */
public class InlinePlayer extends VideoView {

	private InlineVideoPlayer playerRef;

	public InlinePlayer(Context context) {
		super(context);
	}

	public InlineVideoPlayer getPlayerRef() {
		return playerRef;
	}

	public void setPlayerRef(InlineVideoPlayer playerRef) {
		this.playerRef = playerRef;
	}
}
