/*
 * Declares the requests a player controller makes of its hosting screen: media loaded, zoom
 * toggle, sleep timer, five orientation choices, default or full-screen mode, back navigation and
 * the media's size.
 */
package com.rentalio.bookreader.views.audiobook.controllers

/** The screen hosting the player: media state, orientation and screen-mode requests. */
interface IHDKitabooAudioControllerCallBack {
    fun onMediaLoaded()
    fun clickOnZoomInOut(status: Boolean)
    fun onSleepTimerClicked(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener)
    fun setOrientationToLand()
    fun setOrientationLandHalf()
    fun setOrientationToLandReq()
    fun setOrientationToPort()
    fun setOrientationSensor()
    fun setDefaultSCreenMode()
    fun setFullScreenMode()
    fun didTapOnBackButton()
    /**
     * Height comes before width here.
     */
    fun updateMediaAspectRatio(mediaHieght: Int, mediaWidth: Int)
}
