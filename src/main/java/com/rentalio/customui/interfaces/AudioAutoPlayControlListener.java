package com.rentalio.customui.interfaces;

import android.view.View;

import com.rentalio.bookreader.views.link.LinkAudioView;

/**
 * The reader screen that plays a page's audio: told by the audio player of its state, when to go
 * on, or that there is none.
 */
public interface AudioAutoPlayControlListener {
	void playNextAudio();

	void noAudiosFoundForThePage();

	void pageChangeForAutoPlay(boolean isLastPlayer);

	void getCurrentPageAudioSyncList(String data);

	void disableAudioSync();

	void onAudioStart();

	void onAudioSpeedChanged(LinkAudioView.AudioSpeed speed);

	void onAudioPageChanged();

	void pauseAudio(boolean sync);

	void onResumeAudioSync();

	void onAudioClose();

	void onAudioStop();

	void AudioStateChanged(View audioHighlight);
}
