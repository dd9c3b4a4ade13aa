/*
 * Declares the playback commands a player must carry out: skipping back and forward, seeking,
 * moving between chapters or videos, and picking subtitle, audio language or video quality by list
 * position.
 */
package com.rentalio.bookreader.views.audiobook.controllers

/** The player that HDKitabooAudioBookController hands the user's playback actions to. */
interface HDAudioBookPlayer {
    fun rewindAudio()
    fun forwardAudio()
    fun seekBarDragged(progress: Int, fromUser: Boolean)
    fun playPreviousChapter()
    fun playNextChapter()
    fun playOrPause()
    fun changeSubTitle(pos: Int)
    fun changeAudioLanguage(pos: Int)
    fun changeVideoQuality(pos: Int)
    fun onOffSubtitle(isOn: Boolean)
    fun playNextVideo()
    fun playPreviousVideo()
}
