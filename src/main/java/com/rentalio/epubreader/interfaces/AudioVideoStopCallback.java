/*
 * Two-method callback; ReflowableWebView calls onAudioVideoStop after certain flings.
 */
package com.rentalio.epubreader.interfaces;

public interface AudioVideoStopCallback {

	void onAudioVideoStop();
	void onAudioVideoResume();

}
