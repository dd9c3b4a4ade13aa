package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.renderClient.action.SaveAction
import com.rentalio.commons.renderClient.bus.EventBus
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.ExoPlaybackException
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.io.File
import org.apache.commons.io.FilenameUtils

// A view that drives audio and video book playback: chapter navigation, click handling,
// player state events and volume controls.
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {


    private val mContext: Context
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener? = null
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var rxBus: EventBus? = null
    private lateinit var audioSeekBar: AudioBookSeekBar
    private lateinit var progreesbar: ProgressBar
    private var mAudioBookService: AudioBookService? = null
    private var isMediaLoadingCompleted: Boolean = false
    private var playingChapterPosition: Int = 0
    private var intent: Intent? = null
    private var isPlaying: Boolean = false
    private var isSubsTitleOn: Boolean = false
    private var isManualPause: Boolean? = null
    private var isMediaAudio: Boolean = false
    private lateinit var mMediaUrl: String
    private lateinit var bookMarkVOs: ArrayList<BookMarkVO>


    override fun onClick(v: View) {
        when {
            v.id == R.id.audioBookMarkTextViewView || v.id == R.id.videoBookMarkImageView -> {
                // The player must already be set; the !! throws if this is tapped before
                // simpleExoPlayer is assigned.
                val tickToAdd = this.simpleExoPlayer!!.currentPosition
                Log.e("tickToAdd", "" + tickToAdd)
                // A zero position is ignored, so no bookmark is ever offered at the very start of
                // the media.
                if (tickToAdd == 0L) return
                var isBookMarkExist = false
                for (i in 0 until bookMarkVOs.size) {
                    // Positions are compared in whole seconds (2,500 ms becomes 2), so a bookmark
                    // counts as a duplicate when it lies within one second either side of an
                    // existing one's currentTime.
                    if ((tickToAdd.toInt() / 1000) == bookMarkVOs[i].currentTime) {
                        isBookMarkExist = true
                        break
                    } else if ((tickToAdd.toInt() / 1000) == (bookMarkVOs[i].currentTime - 1)) {
                        isBookMarkExist = true
                        break
                    } else if ((tickToAdd.toInt() / 1000) == (bookMarkVOs[i].currentTime + 1)) {
                        isBookMarkExist = true
                        break
                    }
                }
                if (isBookMarkExist) {
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.audio_book_bookmark_already_exist),
                            Toast.LENGTH_SHORT
                    ).show()
                } else {
                    navigateToBookMarkPopUp(
                            stringForTime(simpleExoPlayer!!.currentPosition.toInt()),
                            simpleExoPlayer!!.currentPosition.toInt()
                    )
                }
            }
            v.id == R.id.audioPlayPauseButtonTextView || v.id == R.id.videoPlayPauseTextView -> {
                // For video only, a pause by tap is marked as manual before the controller toggles
                // playback.
                if (!isMediaAudio) {
                    if (isPlaying) {
                        isManualPause = true
                    }
                }
                HDKitabooAudioBookController.playAndPause()
            }
            v.id == R.id.audioForwardTextViewView || v.id == R.id.videoForwardTextView -> {
                HDKitabooAudioBookController.forward()
            }
            v.id == R.id.audioRewindTextView || v.id == R.id.rewindVideoTextView -> {
                HDKitabooAudioBookController.rewind()
            }
            v.id == R.id.audioSpeedTextView || v.id == R.id.videoSpeedTextView -> {
                navigateToSpeedUpPopUp()
            }
            v.id == R.id.nextChapVideoTextView -> {
                HDKitabooAudioBookController.playNextChapter()
            }
            v.id == R.id.prevPosVideoTextView -> {
                HDKitabooAudioBookController.playPreviousChapter()
            }
            v.id == R.id.videoNextTextView -> {
                HDKitabooAudioBookController.playNextVideo()
            }
            v.id == R.id.prevVideoTextView -> HDKitabooAudioBookController.playPreviousVideo()
            v.id == R.id.videoMoreTextView -> {
                val moreView = findViewById<TextView>(R.id.videoMoreTextView)
                showMoreVideoOptionPopupMenu(moreView)
            }
            v.id == R.id.videoCCTextView -> {
                // Flips the subtitle flag and passes the new state to the controller.
                if (isSubsTitleOn) {
                    isSubsTitleOn = false
                    HDKitabooAudioBookController.onOffSubtitle(isSubsTitleOn)
                } else {
                    isSubsTitleOn = true
                    HDKitabooAudioBookController.onOffSubtitle(isSubsTitleOn)
                }
            }
            v.id == R.id.btn_sound -> {
                val btn_sound = findViewById<TextView>(R.id.btn_sound)
                // The button's own label is the record of mute state, so the label and the sound
                // setting must be changed together.
                if (btn_sound.text == PlayerUIConstants.SOUND_ON) {
                    setSoundOff()
                    val btn_sound = findViewById<TextView>(R.id.btn_sound)
                    btn_sound.text = PlayerUIConstants.SOUND_OFF

                } else {
                    setSoundOn()
                    val btn_sound = findViewById<TextView>(R.id.btn_sound)
                    btn_sound.text = PlayerUIConstants.SOUND_ON

                }

            }
            v.id == R.id.backButtonTextView -> {
                HDKitabooAudioBookController.backButtonPressed()
            }
            v.id == R.id.fullscreen -> {
                setFullScreenforVideo()
            }
        }
    }


    fun nextChapter() {
        if (isMediaAudio) {
            // Chapter 0 and positions at or past the end are skipped, so the toc index read below
            // stays in range.
            if (playingChapterPosition > 0 && playingChapterPosition < hdAudioBookModel.toc.size) {
                if (!isPlaying) {
                    // The chapter url carries its start offset in seconds after the first "=";
                    // "x?t=90" seeks to 90,000 ms. A url without "=" throws
                    // IndexOutOfBoundsException, and a non-numeric offset throws
                    // NumberFormatException.
                    this.simpleExoPlayer!!.seekTo((hdAudioBookModel.toc[this.playingChapterPosition].url).split("=")[1].toLong() * 1000)

                    // The range check above already guarantees this, so the increment always
                    // happens here; the title then reads index position - 1, the entry just seeked
                    // to.
                    if (this.playingChapterPosition < hdAudioBookModel.toc.size)
                        this.playingChapterPosition++

                    findViewById<TextView>(R.id.audioTitleTextView).text =
                            hdAudioBookModel.toc[this.playingChapterPosition - 1].name
                    // Shows the 1-based chapter number, which after the increment equals the new
                    // playingChapterPosition.
                    findViewById<TextView>(R.id.chapterOfTextView).text =
                            mContext.getString(
                                    R.string.chapter_of,
                                    this.playingChapterPosition,
                                    hdAudioBookModel.toc.size
                            )

                    // The seek bar works in whole seconds, so milliseconds are divided by 1000.
                    audioSeekBar.setProgress((simpleExoPlayer!!.currentPosition).toInt() / 1000)
                    updateChaptersInFragment()

                } else {
                    // While playing, only the seek happens; chapter position and labels are left
                    // for other player callbacks to update.
                    this.simpleExoPlayer!!.seekTo((hdAudioBookModel.toc[this.playingChapterPosition].url).split("=")[1].toLong() * 1000)
                }
            }

            // SaveAction is only posted when someone is listening on the bus, and it is posted
            // even when no seek happened.
            if (rxBus != null && rxBus!!.hasObservers()) {
                rxBus!!.post(SaveAction())
            }
        } else {
            if (playingChapterPosition > 0 && playingChapterPosition < hdVideoBookModel.content.size) {
                if (!isPlaying) {
                    // Video chapters store seek_time in seconds; 45 becomes a 45,000 ms seek.
                    this.simpleExoPlayer!!.seekTo(hdVideoBookModel.content[this.playingChapterPosition].seek_time.toLong() * 1000)

                    if (this.playingChapterPosition < hdVideoBookModel.content.size)
                        this.playingChapterPosition++

                    findViewById<TextView>(R.id.videoTitleTextView).text =
                            hdVideoBookModel.content[this.playingChapterPosition - 1].title
                    findViewById<TextView>(R.id.chapterOfVideoTextView).text =
                            mContext.getString(
                                    R.string.chapter_of,
                                    this.playingChapterPosition,
                                    hdVideoBookModel.content.size
                            )

                    audioSeekBar.setProgress((simpleExoPlayer!!.currentPosition).toInt() / 1000)
                    updateChaptersInFragment()

                } else {
                    this.simpleExoPlayer!!.seekTo(hdVideoBookModel.content[this.playingChapterPosition].seek_time.toLong() * 1000)
                }
            }
        }
    }


    fun onDestroyCalled(configChange: Boolean) {
        if (!configChange) {
            // The derived path inserts "_encrypt" before the extension: "/a/book.mp3" becomes
            // "/a/book_encrypt.mp3". It is only removed on a real destroy, not on a configuration
            // change.
            val fileName = FilenameUtils.removeExtension(mMediaUrl) + "_encrypt." +
                            FilenameUtils.getExtension(mMediaUrl)
            val file = File(fileName)
            if (file.exists()) {
                file.delete()
            }
        }

        // The service is unbound on every destroy, but only stopped when the destroy is not a
        // configuration change, so playback can survive a rotation.
        unbindService()

        if (!configChange && intent != null) {
            mContext.stopService(intent)
        }
        // On a configuration change the countdown is only stopped; otherwise the sleep timer is
        // dissolved.
        if (configChange) {
            stopCountDownTimer()
        }  else{
           dissolvedTimer()
        }

    }

    fun onOffSubtitle(isOn: Boolean) {
        if (isOn) setSubtitleOn() else setSubtitleOff()
    }



    override fun onPlayerError(error: ExoPlaybackException) {
        onPlayerError(true)
    }


    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.e("playerState", "Service onPlayerStateChanged " + playbackState)
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                progreesbar.visibility = View.VISIBLE
            }
            Player.STATE_READY -> {
                // only on the first ready state
                if (!isMediaLoadingCompleted) {
                    onMediaReady()
                    // The flag is set before prepareVideoData so the setup cannot run again if
                    // that call triggers another READY state.
                    isMediaLoadingCompleted = true
                    prepareVideoData()
                }
                progreesbar.visibility = View.GONE
                setProgress()
            }
            // At the end of media, playback is shown as paused and any sleep timer is cleared
            // through the listener before the timer state is reset.
            Player.STATE_ENDED -> {
                setPlayPause(false)
                updateChaptersInFragment()
                sleepTimerSetListener?.isTimeSet(false)
                sleepTimeFinished()
                stopTimeOnExoStateEnd()
            }
        }
    }

    /**
     * Nothing is restored until the player exists; pLastPlayedPosition is not applied here.
     */
    fun onRestoreInstanceState(isPlaying: Boolean, speedPos: Int,pLastPlayedPosition : Int) {
        if (simpleExoPlayer != null) {
            setPlayPause(isPlaying)
            setAudioSpeed(speedPos)
        }
    }

    fun onResume() {
        if (mAudioBookService != null) {
            setPlayPause(mAudioBookService!!.getPlayStatus())
        }
    }

    /**
     * The timer popup opens before the listener is stored, so a listener set before this call is
     * the one in place while the popup opens.
     */
    fun onSleepTimerClicked(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        openSleepTimer(sleepTimerSetListener)
        this.sleepTimerSetListener = sleepTimerSetListener
    }

    fun onStopCalled() {
        if (!isMediaAudio) {
            if (simpleExoPlayer != null) {
                // Only video is paused when the view stops; audio keeps playing in the background.
                simpleExoPlayer!!.playWhenReady = false
            }
        }
    }

    fun onVolumeDown(audioManager: AudioManager?) {
        // Gives a 0..1 ratio of the music stream; 0 of 15 yields 0f. A null audioManager throws
        // here.
        val volumeLevel =
            audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC
            )
        // Sound is only switched off when the stream is at zero; lowering the volume above zero
        // leaves the button as it is.
        if (volumeLevel == 0f) {
            setSoundOff()
            val btn_sound = findViewById<TextView>(R.id.btn_sound)
            btn_sound.text = PlayerUIConstants.SOUND_OFF
        }
    }

    fun onVolumeUp() {
        val btn_sound = findViewById<TextView>(R.id.btn_sound)
        // Any volume-up press while muted restores sound, whatever the new level.
        if (btn_sound.text == PlayerUIConstants.SOUND_OFF) {
            setSoundOn()
            val btn_sound = findViewById<TextView>(R.id.btn_sound)
            btn_sound.text = PlayerUIConstants.SOUND_ON

        }
    }

    fun playBookMark(bookMark: BookMarkVO) {
        if (simpleExoPlayer != null) {
            // Playback is started before the seek, so the bookmark position plays immediately;
            // bookmark times are in seconds.
            if (!isPlaying) {
                simpleExoPlayer!!.playWhenReady = true
                isPlaying = true
            }
            setPlayPause(isPlaying)
            simpleExoPlayer!!.seekTo(bookMark.currentTime.toLong() * 1000)
        }
    }

    fun playPause() {
        if (isMediaAudio) {
            // For audio, focus moves to the play/pause button before toggling.
            findViewById<TextView>(R.id.audioPlayPauseButtonTextView).requestFocus()
        }
        setPlayPause(!isPlaying)
    }


}
