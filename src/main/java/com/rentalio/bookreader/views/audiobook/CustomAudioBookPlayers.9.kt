package com.rentalio.bookreader.views.audiobook

import core.common.util.user.UserIdProvider
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.util.Assertions
import java.util.ArrayList

class CustomAudioBookPlayers @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
) : RelativeLayout(
    context!!, attrs
), View.OnClickListener, Player.EventListener {

    private var isPlaying = false
    private var preMode = 0
    private var isMediaAudio = false
    private var isSubsTitleOn = false
    private lateinit var mContext: Context
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private lateinit var audioSeekBar: AudioBookSeekBar
    private var bookId: Long = 0

    private var mAudioManager: AudioManager? = null
    private var trackSelector: DefaultTrackSelector? = null
    private lateinit var bookMarkVOs: ArrayList<BookMarkVO>

    private var handlers: Handler? = null
    private var countDownTimer: CountDownTimer? = null

    private lateinit var audioVideoBookTheme: AudioVideoBookThemeVo

    private fun setIconForBookMark(currentTime: Long) {
        Log.e("currentprogress", "" + currentTime)
        // A bookmark counts as present if its stored time lies within one unit either side of the
        // current time, so 41 matches bookmarks at 40, 41 or 42.
        val min = currentTime - 1
        val max = currentTime + 1
        var isExist = false
        // Requires bookMarkVOs to be initialised before the first call, otherwise the lateinit
        // access throws.
        for (bookMarkVO in bookMarkVOs) {
            val time = bookMarkVO.currentTime
            if (min <= time && max >= time) {
                isExist = true
                break
            }
        }

        // The audio and video layouts use different bookmark views and theme colours; only the
        // audio branch changes colour between the set and unset states.
        if (isMediaAudio) {
            if (isExist) {
                findViewById<TextView>(R.id.audioBookMarkTextViewView)
                    .setText("\u018f")
                findViewById<TextView>(R.id.audioBookMarkTextViewView)
                    .setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.selectedIconBg))
                Log.e("set", "blue")
            } else {
                findViewById<TextView>(R.id.audioBookMarkTextViewView)
                    .setText("\u04bc")
                findViewById<TextView>(R.id.audioBookMarkTextViewView)
                    .setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor))
                Log.e("set", "kitaboo_main_color")
            }
        } else {
            if (isExist) {
                findViewById<TextView>(R.id.videoBookMarkImageView)
                    .setText("\u018f")
                findViewById<TextView>(R.id.videoBookMarkImageView)
                    .setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor))
                Log.e("set", "blue")
            } else {
                findViewById<TextView>(R.id.videoBookMarkImageView)
                    .setText("\u04bc")
                findViewById<TextView>(R.id.videoBookMarkImageView)
                    .setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor))
                Log.e("set", "kitaboo_main_color")
            }
        }
    }

    private fun setPlayPause(isPlayButtonClick: Boolean) {
        isPlaying = isPlayButtonClick
        // The flag is stored before the player is told, because the progress runnable reads
        // isPlaying to decide whether to keep polling.
        simpleExoPlayer!!.setPlayWhenReady(isPlaying)
        if (!isPlaying) {
            if (isMediaAudio) {
                findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setText(PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT)
            } else {
                findViewById<TextView>(R.id.videoPlayPauseTextView).setText(PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT)
            }
            // Seek bar units are whole seconds: a position of 65 400 ms becomes progress 65,
            // matching the max set in setProgress.
            audioSeekBar.progress = simpleExoPlayer!!.getCurrentPosition().toInt() / 1000

        } else {
            setProgress()
            importantForAccessibility
            if (isMediaAudio) {
                findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setText(PlayerUIConstants.DOWNLOAD_PAUSE_IC_TEXT)
            } else {
                findViewById<TextView>(R.id.videoPlayPauseTextView).setText(PlayerUIConstants.DOWNLOAD_PAUSE_IC_TEXT)
            }
        }
        updateChaptersInFragment()

    }

    private fun setPreviousMode() {

        // A portrait-only setting overrides the remembered mode, so preMode is ignored in that
        // case.
        if (UserIdProvider.isPortraitModeRequired(mContext)) {
            HDKitabooAudioBookController.setPortMode()
        } else {
            // preMode 1 restores portrait; any other value restores the landscape half mode and
            // shows the chapter titles again.
            if (preMode == 1) {
                HDKitabooAudioBookController.setPortMode()
            } else {
                HDKitabooAudioBookController.setLandHalfMode()
                findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility =
                    View.VISIBLE
            }
        }
    }

    private fun setProgress() {
        // Max is the duration in seconds, e.g. 3 725 000 ms gives 3725; the Long is narrowed to
        // Int before dividing, so durations beyond Int range in milliseconds would wrap.
        audioSeekBar.max = simpleExoPlayer!!.getDuration().toInt() / 1000
        if (isMediaAudio) {
            findViewById<TextView>(R.id.currentTimeTextView).setText(
                stringForTime(
                    simpleExoPlayer!!.getCurrentPosition().toInt()
                )
            )
            findViewById<TextView>(R.id.endTimeTextView).setText(
                stringForTime(
                    simpleExoPlayer!!.getDuration().toInt()
                )
            )
        } else {
            findViewById<TextView>(R.id.videoStartTime).setText(
                stringForTime(
                    simpleExoPlayer!!.getCurrentPosition().toInt()
                )
            )
            findViewById<TextView>(R.id.videoEndTime).setText(
                stringForTime(
                    simpleExoPlayer!!.getDuration().toInt()
                )
            )
        }

        // The handler is created lazily and reused, so every call to setProgress posts another
        // runnable onto the same queue; a new chain starts on each play press.
        if (handlers == null) handlers = Handler()

        handlers!!.post(object : Runnable {
            override fun run() {

                // The polling loop stops itself once isPlaying is false and is not reposted, so
                // pausing ends the 300 ms refresh without removing callbacks.
                if (isPlaying) {

                    audioSeekBar.progress = simpleExoPlayer!!.getCurrentPosition().toInt() / 1000

                    if (isMediaAudio) {
                        findViewById<TextView>(R.id.currentTimeTextView).setText(
                            stringForTime(
                                simpleExoPlayer!!.getCurrentPosition().toInt()
                            )
                        )
                        findViewById<TextView>(R.id.endTimeTextView).setText(
                            stringForTime(
                                simpleExoPlayer!!.getDuration().toInt()
                            )
                        )
                    } else {
                        findViewById<TextView>(R.id.videoStartTime).setText(
                            stringForTime(
                                simpleExoPlayer!!.getCurrentPosition().toInt()
                            )
                        )
                        findViewById<TextView>(R.id.videoEndTime).setText(
                            stringForTime(
                                simpleExoPlayer!!.getDuration().toInt()
                            )
                        )
                    }

                    // Reschedules itself every 300 ms while playing, so the time labels lag
                    // playback by at most about a third of a second.
                    handlers!!.postDelayed(this, 300)

                }
            }
        })
    }

    /**
     * A value of 0 cancels the timer; any other value is a duration in minutes.
     */
    private fun setSleepTimer(
        audioSleepTimerModel: AudioSleepTimerModel,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {

        if (audioSleepTimerModel.value == 0) {

            // All four stored sleep values are reset to zero so a later read finds no pending
            // timer.
            if (countDownTimer != null) countDownTimer!!.cancel()

            Log.d("tick", "cancelled")
            findViewById<TextView>(R.id.tvSleepTime).visibility = View.GONE

            Utils.insertSharedPrefernceIntValues(
                mContext,
                "sleep_hours", "sleep_hours", 0
            )

            Utils.insertSharedPrefernceIntValues(
                mContext,
                "sleep_mins", "sleep_mins", 0
            )

            Utils.insertSharedPrefernceIntValues(
                mContext,
                "sleep_secs", "sleep_secs", 0
            )

            Utils.insertSharedPrefernceIntValues(
                mContext,
                "position", "position", 0
            )

            sleepTimerSetListener.isTimeSet(false)

        } else {
            if (audioSleepTimerModel.value != 0) {
                // Any running countdown is stopped first so two timers never run at once.
                stopCountDownTimer()

                // The countdown is stored as hours, minutes and seconds; a value of 30 is saved as
                // 0 h, 30 min, 0 s.
                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "sleep_hours", "sleep_hours", 0
                )
                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "sleep_mins",
                    "sleep_mins",
                    audioSleepTimerModel.value
                )

                Utils.insertSharedPrefernceIntValues(
                    mContext,
                    "sleep_secs", "sleep_secs", 0
                )

                val mins = Integer.valueOf(audioSleepTimerModel.value.toString())
                setCountDownTimer(
                    0,
                    mins,
                    0,
                    true,
                    sleepTimerSetListener
                )
            }
        }
    }

    private fun setSoundOff() {
        isSoundMute = true
        // The current volume is saved before muting so it can be read back later.
        val currentVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

        Utils.insertSharedPrefernceIntValues(
            mContext, "kitabooSDKPreference", "last_audio_volume",
            currentVolume
        )

        // From API 23 the mute is done through adjustStreamVolume; older releases fall back to
        // setStreamMute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager!!.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0
            )
        } else {
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, true)
        }

    }

    private fun setSoundOn() {
        isSoundMute = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager!!.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 1
            )
        } else {
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, false)
        }
        // Sets the stream to its own current level, leaving the volume unchanged after unmuting.
        mAudioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC,
            mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC),
            0)
    }

    private fun setSubtitleOff() {

        try {
            isSubsTitleOn = false
            findViewById<TextView>(R.id.videoCCTextView).setText(PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT)
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.INVISIBLE
            // Throws when no track mapping exists yet (before the player has prepared media); the
            // empty catch then swallows it after the CC icon and flag have already been switched
            // off.
            val mappedTrackInfo = Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val selectorBuilder = trackSelector!!.parameters.buildUpon()
            for (i in 0 until mappedTrackInfo.rendererCount) {
                // renderer type 3 is the text (subtitle) renderer
                if (mappedTrackInfo.getRendererType(i) == 3) {
                    // Existing overrides are cleared and the text renderer disabled, so no
                    // subtitle track plays.
                    selectorBuilder.clearSelectionOverrides(i).setRendererDisabled(i, true)
                    val override =
                        DefaultTrackSelector.SelectionOverride(0, 0)
                    selectorBuilder.setSelectionOverride(
                        i,
                        mappedTrackInfo.getTrackGroups(i),
                        override
                    )
                }
            }
            trackSelector!!.setParameters(selectorBuilder)
            // The off state is saved per book, keyed by the book id.
            Utils.insertSharedPreferenceBooleanValue(
                mContext,
                "SUBTITLE_STATUS_" + bookId, false
            )
        } catch (e: Exception) {
        }

    }

    companion object {
        /**
         * Held in the companion object, so the muted state is shared by every player instance, not
         * kept per view.
         */
        private var isSoundMute = false
    }
}
