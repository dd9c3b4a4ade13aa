package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.renderClient.action.SaveAction
import com.rentalio.commons.renderClient.bus.EventBus
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.PlaybackParameters
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.util.Formatter
import java.util.Locale

// Playback controls of the audio book player: chapter navigation, rewinding, bookmark saving,
// playback speed, the sleep timer and time formatting.
class CustomAudioBookPlayers(private val mContext: Context) : RelativeLayout(mContext),
        View.OnClickListener,
        Player.EventListener {

    private var bookId: Long = 0
    private lateinit var audioSeekBar: AudioBookSeekBar
    private var countDownTimer: CountDownTimer? = null
    private var currentFragment: Fragment? = null
    private var fileName: String? = null
    lateinit var folioTimeIndexList: List<FolioTimeIndex>
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var isMediaAudio: Boolean = false
    private var isPlaying: Boolean = false
    private var mAudioManager: AudioManager? = null
    private var mIsFullScreenClicked: Boolean = false
    private var isManualPause: Boolean? = null
    private var playingChapterPosition: Int = 0
    private var rxBus: EventBus? = null
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener? = null
    private var speedPosition: Int = 0
    private lateinit var bookMarkVOs: ArrayList<BookMarkVO>

    fun previousChapter() {
        if (isMediaAudio) {
            // playingChapterPosition is 1-based, so the list index is playingChapterPosition - 1.
            // Position 1 is the first chapter and has no previous one, and 0 is never decremented.
            if (playingChapterPosition > 1 && playingChapterPosition <= hdAudioBookModel.toc.size) {
                playingChapterPosition--
                // The chapter's start time in seconds follows the '=' in its URL
                if (!isPlaying) {
                    simpleExoPlayer!!.seekTo(hdAudioBookModel.toc[playingChapterPosition - 1].url.split("=")[1].toLong() * 1000)
                    findViewById<TextView>(R.id.audioTitleTextView).text = hdAudioBookModel.toc[playingChapterPosition - 1].name
                    findViewById<TextView>(R.id.chapterOfTextView).text = mContext.getString(R.string.chapter_of, playingChapterPosition, hdAudioBookModel.toc.size)
                    // The seek bar works in whole seconds, while the player position is in
                    // milliseconds.
                    audioSeekBar.progress = (simpleExoPlayer?.currentPosition?.toInt()!! / 1000)
                    updateChaptersInFragment()

                } else {
                    simpleExoPlayer!!.seekTo(hdAudioBookModel.toc[playingChapterPosition - 1].url.split("=")[1].toLong() * 1000)
                }
            }
            // The save is posted only when something is subscribed to the bus, so with no
            // observers the new position is not saved from here.
            rxBus?.apply {
                if (hasObservers()) {
                    post(SaveAction())
                }
            }
        } else {

            if (playingChapterPosition > 1 && playingChapterPosition <= hdVideoBookModel.content.size) {

                playingChapterPosition--
                if (!isPlaying) {
                    simpleExoPlayer!!.seekTo(hdVideoBookModel.content[playingChapterPosition - 1].seek_time!!.toLong() * 1000)
                    findViewById<TextView>(R.id.videoTitleTextView).text = hdVideoBookModel.content[playingChapterPosition - 1].title
                    findViewById<TextView>(R.id.chapterOfVideoTextView).text = mContext.getString(R.string.chapter_of, playingChapterPosition, hdVideoBookModel.content.size)
                    audioSeekBar.progress = (simpleExoPlayer?.currentPosition?.toInt()!! / 1000)
                    updateChaptersInFragment()
                } else {
                    simpleExoPlayer!!.seekTo(hdVideoBookModel.content[playingChapterPosition - 1].seek_time!!.toLong() * 1000)
                }
            }

        }


    }

    fun retryPlaying() {
        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioPlayPauseButtonTextView).requestFocus()
        }
        playMedia()
    }

    fun rewindChapter() {
        // Only rewinds once more than 16 s has played; at 16 s or less the position is left
        // unchanged rather than clamped to 0. A jump is always 15 s, e.g. 40000 ms seeks to 25000
        // ms.
        if (simpleExoPlayer!!.currentPosition > 16000) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition - 15000)
            if (!isPlaying)
                audioSeekBar.progress = (simpleExoPlayer?.currentPosition?.toInt()!! / 1000)
        }
    }

    fun saveBookMarkData(title: String, folioId: String, timeInInt: Int) {

        val bookMarkVO = BookMarkVO()
        bookMarkVO.bookmarkTitle = title
        if (isMediaAudio) {
            // A position of 0 is mapped to the first chapter, so saving before any chapter is
            // selected does not index -1.
            bookMarkVO.chaptername = hdAudioBookModel.toc[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].name
        } else {
            bookMarkVO.chaptername = hdVideoBookModel.content[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].title
        }
        bookMarkVO.fileName = fileName
        // currentTime is stored in seconds; timeInInt arrives in milliseconds, so 90500 becomes
        // 90.
        bookMarkVO.currentTime = (timeInInt / 1000).toLong()
        bookMarkVO.dateTime = getDateTime()
        bookMarkVO.mode = "N"
        bookMarkVO.folioID = folioId
        // folioId must be numeric, otherwise toInt() throws before anything is inserted.
        bookMarkVO.bookmarkPageID = folioId.toInt()
        bookMarkVO.syncStatus = false

        val id = DatabaseManager.getInstance(mContext).insertBookMark(bookMarkVO, HDKitabooAudioBookController.getUserId(), bookId)
        // insertBookMark returns -1 on failure. In that case no toast is shown and the in-memory
        // list, seek bar ticks and fragment stay unchanged.
        if (id.toInt() != -1) {
            bookMarkVO.localID = id
            Toast.makeText(mContext, mContext.getString(R.string.audio_book_bookmark_saved), Toast.LENGTH_SHORT).show()
            bookMarkVOs.add(bookMarkVO)
            audioSeekBar.setTickMarkCount(bookMarkVOs)
            HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
            setIconForBookMark(bookMarkVO.currentTime)
            updateBookMarksInFragment()
        }
    }

    fun setAudioSpeed(position: Int) {
        // -1 keeps the previously chosen speed and only reapplies it, for example after the player
        // is recreated.
        if (position != -1) {
            speedPosition = position
        }
        if (simpleExoPlayer != null) {
            // speedPosition indexes the narration speed list, so it must stay within that list's
            // bounds.
            simpleExoPlayer?.playbackParameters = PlaybackParameters(HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition].speedInfo)
        }
        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioSpeedTextView).text = HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition].speed
        } else {
            findViewById<TextView>(R.id.videoSpeedTextView).text = HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition].speed
        }


    }

    fun setCountDownTimer(hours: Int, minutes: Int, seconds: Int, isUserStarted: Boolean, sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        this.sleepTimerSetListener = sleepTimerSetListener
        // The timer length is in seconds, computed in Long so large hour values cannot overflow
        // Int once multiplied by 1000. For example, 1 h 2 min 3 s gives 3723 s, or 3723000 ms.
        val re = 60L * 60 * hours + 60L * minutes + seconds
        val sleepInMillis = re * 1000
        Log.d("tick", "new")
        // Any running timer is cancelled first, so only one sleep timer ever drives onFinish.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        countDownTimer = object : CountDownTimer(sleepInMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // The view may be absent, so the safe call skips the update rather than throwing.
                findViewById<TextView>(R.id.tvSleepTime)?.text = stringForTime(millisUntilFinished.toInt())
            }

            override fun onFinish() {
                // When the timer ends, playback is paused and the stored timer settings are reset.
                setPlayPause(false)
                stopTimeOnExoStateEnd()
            }
        }
        countDownTimer?.start()
        // Playback is resumed only when the user started the timer, not when a saved timer is
        // restored.
        if (isUserStarted) {
            setPlayPause(true)
        }
    }

    fun setCurrentFragmentData(fragment: Fragment) {
        this.currentFragment = fragment
        if (fragment is AudioBookMarkFragment) {
            // The bookmark list is re-sent to the controller before the fragment refreshes, so the
            // fragment reads the current list.
            HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
            (this.currentFragment as AudioBookMarkFragment).updateBookMarks()
        }

    }

    fun setFullScreenIcon() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenIconToZoomOut()
        }
    }

    fun setFullScreenIconToZoomOut() {
        // The fullscreen TextView shows an icon glyph chosen by this character.
        findViewById<TextView>(R.id.fullscreen)!!.text = "("
    }

    fun setFullScreenValue(isFullScreenClicked: Boolean) {
        this.mIsFullScreenClicked = isFullScreenClicked
    }

    fun setMAudioManager(mAudioManager: AudioManager?) {
        this.mAudioManager = mAudioManager
    }

    fun setManualPause(isManualPause: Boolean?) {
        this.isManualPause = isManualPause
    }

    fun speedSetCancel() {
        Log.e("used in future","")
    }

    fun stopCountDownTimer() {

        if (countDownTimer != null) {
            countDownTimer?.cancel()
            Log.d("tick", "cancelled")
        }

    }

    /**
     * This clears the persisted hours, minutes, seconds and position, so a restart will not
     * restore a finished timer. It also notifies the listener that no timer is set.
     */
    fun stopTimeOnExoStateEnd() {

        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        Log.d("tick", "cancelled")
        if (findViewById<TextView>(R.id.tvSleepTime) != null) {
            findViewById<TextView>(R.id.tvSleepTime).visibility = View.GONE
        }
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
        if (sleepTimerSetListener != null) {
            sleepTimerSetListener?.isTimeSet(false)
        }
    }

    fun stringForTime(timeMs: Int): String {
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        mFormatBuilder.setLength(0)
        // Hours appear only when non-zero. For example, 3723000 ms gives "1:02:03" and 65000 ms
        // gives "01:05". Negative input yields negative fields.
        return if (hours > 0) {
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }


}
