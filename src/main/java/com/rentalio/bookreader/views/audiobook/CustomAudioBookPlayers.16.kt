package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.source.TrackGroupArray
import com.rentalio.exoplayer3.trackselection.TrackSelectionArray
import com.rentalio.exoplayer3.ui.SimpleExoPlayerView

// Player view for audio and video books: chapter play/pause and seek handling,
// bookmark refresh, player error handling and the sleep timer settings.
class CustomAudioBookPlayers(
    private val mContext: Context
) : RelativeLayout(mContext),
    View.OnClickListener, Player.EventListener {
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var playingChapterPosition = 0
    private var isPlaying = false
    private var isMediaAudio = false
    private var isMediaLoadingCompleted = false
    private lateinit var audioSeekBar: AudioBookSeekBar
    private lateinit var progreesbar: ProgressBar
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel

    companion object {

        var isSoundMute = false
    }

    fun tapOnPlayPause(
        content: TocItem,
        position: Int,
        selected: Boolean
    ) {
        // A tap on the chapter already playing toggles play and pause; a tap on any other chapter
        // always starts playback and seeks to that chapter's start.
        if (selected && isPlaying) {
            setPlayPause(false)
        } else if (selected && !isPlaying) {
            setPlayPause(true)
        } else {
            setPlayPause(true)
            val urlFromHDContentInfo = content.url.split("=")
            // The chapter url is split on "=" and the part after the first "=" is read as whole
            // seconds, so "x=90" seeks to 90000 ms; a url with no "=" throws an index error and a
            // non-numeric value throws on toLong.
            simpleExoPlayer!!.seekTo(urlFromHDContentInfo[1].toLong() * 1000)
            playingChapterPosition = position

            if (isMediaAudio) {
                findViewById<TextView>(R.id.audioTitleTextView).text = content.name
                findViewById<TextView>(R.id.chapterOfTextView).text = resources.getString(
                    R.string.chapter_of, playingChapterPosition,
                    hdAudioBookModel.toc.size
                )
            }
        }
    }

    /**
     * This method is used to change the player UI for video
     *
     * @param content  value of current content chapter which play
     * @param position currently playing chapter position
     * @param selected value to check chapter is same or not
     */
    fun tapOnVideoPlayPause(
        content: Content,
        position: Int,
        selected: Boolean
    ) {
        if (selected && isPlaying) {
            setPlayPause(false)
        } else if (selected && !isPlaying) {
            setPlayPause(true)
        } else {
            setPlayPause(true)
            // seek_time is in seconds and the player takes milliseconds, so a seek_time of 45
            // seeks to 45000 ms.
            simpleExoPlayer!!.seekTo(content.seek_time.toLong() * 1000)
            playingChapterPosition = position
            findViewById<TextView>(R.id.videoTitleTextView).setText(content.title)
            findViewById<TextView>(R.id.chapterOfVideoTextView).text = resources.getString(
                R.string.chapter_of, playingChapterPosition,
                hdVideoBookModel.content.size
            )
        }
    }

    private var bookMarkVOs = ArrayList<BookMarkVO>()

    fun updateBookmark() {
        // The bookmark list is loaded again before the controller and the seek bar read it, so
        // both see the same bookmarks.
        fetchAndSetBookMarkFromDB(true)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        // Each bookmark becomes a tick mark on the seek bar, so the count follows the list just
        // loaded.
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }

    // nextPreviousIndex: -1 moves to the next chapter, -2 to the previous one
    fun updatePlayAndProgress(
        playPauseAction: Boolean, playPause: Boolean, seekTime: Long,
        nextPreviousIndex: Int
    ) {
        if (nextPreviousIndex == -1) {
            nextChapter()
        } else if (nextPreviousIndex == -2) {
            // Chapter positions start at 1 here, so on the first chapter a previous request is
            // ignored rather than stepping below it.
            if (playingChapterPosition != 1) {
                previousChapter()
            }
        } else {
            // When this is not an explicit play or pause action, the current playWhenReady state
            // is applied again so the controls match what the player is already doing.
            if (playPauseAction) {
                setPlayPause(playPause)
            } else {
                if (simpleExoPlayer!!.playWhenReady) {
                    setPlayPause(true)
                } else {
                    setPlayPause(false)
                }
            }
        }
    }

    /**
     * Shows or hides the player's control buttons and seek bar
     */
    fun updatePlayerButtonVisibility(disable: Boolean) {
        findViewById<LinearLayout>(R.id.llCcLayout).visibility = if (disable) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.videoBookMarkImageView).visibility = if (disable) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.videoSpeedTextView).visibility = if (disable) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.videoMoreTextView).visibility = if (disable) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = if (disable) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.videoBottomRelativeLayout).visibility = if (disable) View.GONE else View.VISIBLE
        // The seek bar is only set once it has been initialised, since this can be called before
        // the views are set up.
        if (::audioSeekBar.isInitialized) audioSeekBar.visibility = if (disable) View.GONE else View.VISIBLE
    }

    /**
     * This is used to handle errors from the player
     *
     * @param fromPlayer whether the error came from the player
     */
    fun onPlayerError(fromPlayer: Boolean) {
        if (fromPlayer) {
            if (simpleExoPlayer != null && !isMediaAudio) {
                // For video the player is attached to the view again before the controls are
                // hidden.
                findViewById<SimpleExoPlayerView>(R.id.videoView).player = simpleExoPlayer
            }
            updatePlayerButtonVisibility(true)
            // The controller layout is shown again right after updatePlayerButtonVisibility hid
            // it, so that it and the progress bar stay visible while the error is shown.
            findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = VISIBLE
            progreesbar.visibility = VISIBLE
        }
        // Loading is marked as not completed for every error, whether or not it came from the
        // player.
        isMediaLoadingCompleted = false
    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {}

    private fun setSleepTimer(
        hr: Int,
        mins: Int,
        secs: Int,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {
        // Any running countdown is stopped before the new values are stored, so only one timer
        // runs at a time.
        stopCountDownTimer()
        // Each part of the duration is stored under its own key so it can be read back separately.
        Utils.insertSharedPrefernceIntValues(
            mContext, "sleep_hours",
            "sleep_hours", hr
        )
        Utils.insertSharedPrefernceIntValues(
            mContext, "sleep_mins",
            "sleep_mins", mins
        )
        Utils.insertSharedPrefernceIntValues(
            mContext, "sleep_secs",
            "sleep_secs", secs
        )
        setCountDownTimer(hr, mins, secs, true, sleepTimerSetListener)
    }
}
