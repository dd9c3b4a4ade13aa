package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment
import com.rentalio.commons.renderClient.action.SaveAction
import com.rentalio.commons.renderClient.bus.EventBus
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class CustomAudioBookPlayers @JvmOverloads constructor(
        val mContext: Context,
        private val audioVideoBookTheme: AudioVideoBookThemeVo, val typeFace: Typeface, bookMarkVOs: ArrayList<BookMarkVO>?= null) : RelativeLayout(mContext), View.OnClickListener, Player.EventListener {
    private var isMediaAudio: Boolean = false
    private var mAudioBookService: AudioBookService? = null
    private var speedPosition:Int = 0
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var isPlaying: Boolean = false
    private var playingChapterPosition = 0

    private var rxBus: EventBus? = null

    private lateinit var audioSeekBar: AudioBookSeekBar

    private var bookMarkVOs: ArrayList<BookMarkVO> = ArrayList()
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    lateinit var folioTimeIndexList: List<FolioTimeIndex>

    init {
        bookMarkVOs?.let {
            this.bookMarkVOs = it
        }


    }

    private var currentFragment: Fragment? = null

    fun getCurrentPosition(): Long {
        val currentTime = simpleExoPlayer?.currentPosition ?: 0L
        return currentTime
    }

    fun getPlaying(): Boolean {
        var status = false
        if (mAudioBookService != null) {
            status = mAudioBookService!!.getPlayStatus()
        } else {
            simpleExoPlayer?.playWhenReady
        }
        return status
    }

    fun getSpeed(): Int {
        return speedPosition
    }

    fun getBookMarkList(): ArrayList<BookMarkVO> {
        return if (!bookMarkVOs.isNullOrEmpty()) {
            bookMarkVOs
        } else {
            ArrayList()
        }
    }

    var mAudioManager: AudioManager? = null

    // Chapter start times (in seconds) come from the part of the toc url after "=" for audio,
    // and from seek_time for video.
    fun doProgressChange(progress: Int,callfromUser :Boolean) {
        if(callfromUser) {
            simpleExoPlayer!!.seekTo((progress * 1000).toLong())
            audioSeekBar.progress = progress
        }

        val progressTime = progress.toLong()
        if (isMediaAudio) {
            if (this::hdAudioBookModel.isInitialized) {
                if (progressTime <= hdAudioBookModel.toc[0].url.split("=")[1].toLong()) {
                    if(currentFragment != null && (currentFragment is AudioChaptersFragment)){
                        (currentFragment as AudioChaptersFragment).updateList(-1,isPlaying)
                    }

                }
                for (i in 0 until hdAudioBookModel.toc.size) {
                    val startTime = hdAudioBookModel.toc[i].url.split("=")[1].toLong() - 1
                    var endTime: Long = 0
                    if (i != hdAudioBookModel.toc.size - 1) {
                        endTime = hdAudioBookModel.toc[i + 1].url.split("=")[1].toLong()
                    }
                    if (progressTime > startTime && (endTime == 0L || progressTime < endTime)) {
                        playingChapterPosition = i + 1
                        findViewById<TextView>(R.id.audioTitleTextView).text = hdAudioBookModel.toc[i].name

                        findViewById<TextView>(R.id.chapterOfTextView).text = mContext.getString(R.string.chapter_of,
                            playingChapterPosition, hdAudioBookModel.toc.size
                        )
                        if (rxBus != null && rxBus!!.hasObservers()) {
                            rxBus!!.post<SaveAction>(SaveAction())
                        }
                        updateChaptersInFragment()
                        setIconForBookMark(progressTime)
                    }
                }
                if (playingChapterPosition == 1) {
                    findViewById<TextView>(R.id.previousAudioTextView).setTextColor(
                            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.disabledNavigationArrowColor))
                } else {
                    findViewById<TextView>(R.id.previousAudioTextView).setTextColor(
                            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
                }
                if (playingChapterPosition == hdAudioBookModel.toc.size) {
                    findViewById<TextView>(R.id.nextAudioTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.disabledNavigationArrowColor))
                } else {
                    findViewById<TextView>(R.id.nextAudioTextView).setTextColor(
                            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
                }
            }
        } else {
            if (this::hdVideoBookModel.isInitialized) {
                if (progressTime <= hdVideoBookModel.content[0].seek_time.toLong()) {
                    if(currentFragment != null && (currentFragment is AudioChaptersFragment)){
                        (currentFragment as AudioChaptersFragment).updateList(-1,isPlaying)
                    }

                }
                for (i in 0 until hdVideoBookModel.content.size) {
                    val startTime = hdVideoBookModel.content[i].seek_time.toLong() - 1
                    var endTime: Long = 0
                    if (i != hdVideoBookModel.content.size - 1) {
                        endTime = hdVideoBookModel.content[i + 1].seek_time.toLong()
                    }
                    if (progressTime > startTime && (endTime == 0L || progressTime < endTime)) {
                        playingChapterPosition = i + 1
                        findViewById<TextView>(R.id.videoTitleTextView).text = hdVideoBookModel.content[i].title

                        findViewById<TextView>(R.id.chapterOfVideoTextView).text = mContext.getString(R.string.chapter_of,
                            playingChapterPosition, hdVideoBookModel.content.size
                        )
                        if (rxBus != null && rxBus!!.hasObservers()) {
                            rxBus!!.post<SaveAction>(SaveAction())
                        }
                        updateChaptersInFragment()
                        if (progressTime > 2) {
                            setIconForBookMark(progressTime)
                        }
                    }
                }
                if (playingChapterPosition == 1) {
                    findViewById<TextView>(R.id.prevPosVideoTextView).setTextColor(
                            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.disabledNavigationArrowColor))
                } else {
                    findViewById<TextView>(R.id.prevPosVideoTextView).setTextColor(
                            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
                }
                if (playingChapterPosition == hdVideoBookModel.content.size) {
                    findViewById<TextView>(R.id.nextChapVideoTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.disabledNavigationArrowColor))
                } else {
                    findViewById<TextView>(R.id.nextChapVideoTextView).setTextColor(
                            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
                }
            }
        }
    }

    // 15 sec forward
    fun forwardChapter() {

            var currentPosition=simpleExoPlayer!!.currentPosition
            if(currentPosition < simpleExoPlayer!!.duration.toInt() - 16000){
                simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition + 15000)
                if(!isPlaying){
                    audioSeekBar.progress = simpleExoPlayer!!.currentPosition.toInt() / 1000
                }
            }
        }

    fun getDateTime(): String {
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val date = c.time
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        df.timeZone = TimeZone.getTimeZone("UTC")
        return df.format(date)

    }

}
