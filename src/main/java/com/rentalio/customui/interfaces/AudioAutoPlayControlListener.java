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

	/** The audio player's state; a host that plays no link audio keeps these empty. */
	default void pageChangeForAutoPlay(boolean isLastPlayer) {
	}

	default void getCurrentPageAudioSyncList(String data) {
	}

	default void disableAudioSync() {
	}

	default void onAudioStart() {
	}

	default void onAudioSpeedChanged(LinkAudioView.AudioSpeed speed) {
	}

	default void onAudioPageChanged() {
	}

	default void pauseAudio(boolean sync) {
	}

	default void onResumeAudioSync() {
	}

	default void onAudioClose() {
	}

	default void onAudioStop() {
	}

	default void AudioStateChanged(View audioHighlight) {
	}
}
