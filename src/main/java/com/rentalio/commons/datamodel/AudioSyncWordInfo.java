package com.rentalio.commons.datamodel;

import android.graphics.RectF;

/**
 * One timed word of a read-aloud (audio sync) track: its cue points, the audio it plays from and
 * the box it covers on the page.
 */
public class AudioSyncWordInfo {
	public String linkId;
	public float startPoint;
	public float endPoint;
	public int groupId;
	public String groupStatus;
	public RectF rectWord;
	public String wordId;
	public String audioSrc;
}
