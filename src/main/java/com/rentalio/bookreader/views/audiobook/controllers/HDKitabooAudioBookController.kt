/*
 * Relays user actions from an audio or video book screen to the objects that carry them out.
 * Playback commands go to the registered HDAudioBookPlayer. Screen, orientation and lifecycle
 * events go to the registered IHDKitabooAudioControllerCallBack. Chapter, bookmark, theme and
 * typeface data go to HDAudioTOCController. Because this is a Kotlin object, its state is shared
 * by every caller in the process, and addCallBack and addPlayerCallBack must run before any method
 * that uses those fields.
 */
package com.rentalio.bookreader.views.audiobook.controllers

import android.graphics.Typeface
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.customui.datamodel.BookMarkVO
import java.util.ArrayList

object HDKitabooAudioBookController {

    /**
     * Set only through addPlayerCallBack; any player-forwarding method called earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hdAudioBookPlayer: HDAudioBookPlayer
    /**
     * Set only through addCallBack; reading it earlier throws
     * UninitializedPropertyAccessException, as onMediaReady or setFullScreen would.
     */
    lateinit var hdKitabooAudioBookCallBack: IHDKitabooAudioControllerCallBack
    var bookID: Long = 0L
    var userId: Long = 0L
    var userToken: String = ""
    var contentServerUrls: String? = ""
    var bookVersions: String = ""
    var thumbnail: String = ""
    /**
     * Holds the flag from the latest initializeAudios or initializeVideos call, and is overwritten
     * even when that call's model is null.
     */
    var isAudio = false

    private fun initializeHDNarrationSpeedController() {

    }

    /**
     * Chapter data is pushed before the theme, so the TOC controller already has its chapters when
     * the theme arrives.
     */
    private fun initializeHDAudioTOCController(hdAutoBookModel: HDAudioBookModel, audioVideoBookTheme: AudioVideoBookThemeVo, audio: Boolean) {
        HDAudioTOCController.setAudioChapterData(hdAutoBookModel)
        HDAudioTOCController.setTheme(audioVideoBookTheme)
    }

    private fun initializeHDVideoTOCController(hdVideoBookModel: HDVideoBookModel, audioVideoBookTheme: AudioVideoBookThemeVo, audio: Boolean) {
        HDAudioTOCController.setVideoChapterData(hdVideoBookModel)
        HDAudioTOCController.setTheme(audioVideoBookTheme)
    }

    fun onMediaReady() {
        hdKitabooAudioBookCallBack.onMediaLoaded()
    }

    fun setZoomInOutStatus(status: Boolean) {
        hdKitabooAudioBookCallBack.clickOnZoomInOut(status)
    }

    /**
     * The mode flag is stored before the null check, so a null model still switches isAudio, while
     * the TOC controller keeps its previous chapters and theme.
     */
    fun initializeAudios(hdAutoBookModel: HDAudioBookModel?, audio: Boolean, audioVideoBookTheme: AudioVideoBookThemeVo) {
        this.isAudio = audio
        if (hdAutoBookModel != null) {
            initializeHDAudioTOCController(hdAutoBookModel, audioVideoBookTheme, audio)
        }
    }

    /**
     * The stored flag is whatever the caller passes, so a video model can be registered with
     * isAudio true.
     */
    fun initializeVideos(hdVideoBookModel: HDVideoBookModel?, audio: Boolean, audioVideoBookTheme: AudioVideoBookThemeVo) {
        this.isAudio = audio
        if (hdVideoBookModel != null) {
            initializeHDVideoTOCController(hdVideoBookModel, audioVideoBookTheme, audio)

        }
    }

    /**
     * The listener is passed through unchanged; whoever shows the timer reports back through
     * isTimeSet or onSleepTimeSetError.
     */
    fun onSleepTimerClicked(sleepTimerSetListener: OnSleepTimerSetListener) {
        hdKitabooAudioBookCallBack.onSleepTimerClicked(sleepTimerSetListener)
    }

    fun rewind() {
        hdAudioBookPlayer.rewindAudio()
    }

    fun forward() {
        hdAudioBookPlayer.forwardAudio()
    }

    /**
     * Progress and the user flag are forwarded as given, with no range check at this layer.
     */
    fun audioSeekBarDragged(progress: Int, fromUser: Boolean) {
        hdAudioBookPlayer.seekBarDragged(progress, fromUser)
    }

    fun playPreviousChapter() {
        hdAudioBookPlayer.playPreviousChapter()
    }

    fun playNextChapter() {
        hdAudioBookPlayer.playNextChapter()
    }

    fun playAndPause() {
        hdAudioBookPlayer.playOrPause()
    }

    /**
     * Replaces any earlier callback, so only the most recently registered one receives events.
     */
    fun addCallBack(callbacks: IHDKitabooAudioControllerCallBack) {
        this.hdKitabooAudioBookCallBack = callbacks
    }

    fun addPlayerCallBack(callback: HDAudioBookPlayer) {
        this.hdAudioBookPlayer = callback
    }

    fun setBookId(bookId: Long) {
        this.bookID = bookId
    }

    fun setUser(userID: Long) {
        this.userId = userID
    }

    fun setToken(tokenValue: String) {
        this.userToken = tokenValue
    }

    fun setThumb(thumb: String) {
        this.thumbnail = thumb
    }

    fun setContentServerUrl(url: String?) {
        contentServerUrls = url
    }

    fun setBookVersion(bookVersion: String) {
        bookVersions = bookVersion
    }

    /**
     * The position is forwarded without bounds checking, and the same holds for the language and
     * quality setters below.
     */
    fun changeSubtitle(pos: Int) {
        hdAudioBookPlayer.changeSubTitle(pos)
    }

    fun changeAudioLanguage(pos: Int) {
        hdAudioBookPlayer.changeAudioLanguage(pos)
    }

    fun changeQuality(pos: Int) {
        hdAudioBookPlayer.changeVideoQuality(pos)
    }

    fun onOffSubtitle(isOn: Boolean) {
        hdAudioBookPlayer.onOffSubtitle(isOn)
    }

    /**
     * The list is handed over as-is, with no copy made here.
     */
    fun initAllBookMarks(bookMarkVOs: ArrayList<BookMarkVO>) {
        HDAudioTOCController.setBookMarkData(bookMarkVOs)
    }

    fun setLandScapeMode() {
        hdKitabooAudioBookCallBack.setOrientationToLand()
    }

    fun setLandHalfMode() {
        hdKitabooAudioBookCallBack.setOrientationLandHalf()
    }

    fun setLandReqMode() {
        hdKitabooAudioBookCallBack.setOrientationToLandReq()
    }

    fun setPortMode() {
        hdKitabooAudioBookCallBack.setOrientationToPort()
    }

    fun setSensor() {
        hdKitabooAudioBookCallBack.setOrientationSensor()
    }

    fun setDefaultScreen() {
        hdKitabooAudioBookCallBack.setDefaultSCreenMode()
    }

    fun setFullScreen() {
        hdKitabooAudioBookCallBack.setFullScreenMode()
    }

    fun setTypeface(typeface: Typeface) {
        HDAudioTOCController.addTypeface(typeface)
    }

    /**
     * Unlike initializeAudios, this sets only the chapters and leaves the theme and isAudio
     * unchanged.
     */
    fun initAudioChapterData(hdAutoBookModel: HDAudioBookModel) {
        HDAudioTOCController.setAudioChapterData(hdAutoBookModel)
    }

    fun initVideoChapterData(hdVideoBookModel: HDVideoBookModel) {
        HDAudioTOCController.setVideoChapterData(hdVideoBookModel)
    }

    fun playNextVideo() {
        hdAudioBookPlayer.playNextVideo()
    }

    fun playPreviousVideo() {
        hdAudioBookPlayer.playPreviousVideo()
    }

    fun initMediaThemeData(audioVideoBookTheme: AudioVideoBookThemeVo) {
        HDAudioTOCController.setTheme(audioVideoBookTheme)
    }

    fun backButtonPressed() {
        hdKitabooAudioBookCallBack.didTapOnBackButton()
    }

    /**
     * Implemented by the caller of onSleepTimerClicked and invoked by the code that handles the
     * timer.
     */
    interface OnSleepTimerSetListener {
        fun isTimeSet(isTimerSet: Boolean)
        fun onSleepTimeSetError()
    }

    /**
     * Height is passed before width, which is the order the callback receives them.
     */
    fun updateMediaAspectRatio(mediaHieght: Int, mediaWidth: Int) {
        hdKitabooAudioBookCallBack.updateMediaAspectRatio(mediaHieght, mediaWidth)
    }
}
