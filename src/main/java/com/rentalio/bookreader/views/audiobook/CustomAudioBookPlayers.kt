package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.media.AudioManager
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.renderClient.bus.EventBus
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.util.Assertions

class CustomAudioBookPlayers(private val mContext: Context,
                             private val audioVideoBookTheme: AudioVideoBookThemeVo,
                             isAudio: Boolean,
                             private val typeFace: Typeface) : RelativeLayout(mContext), View.OnClickListener, Player.EventListener {

    companion object {
        /**
         * Shared across all instances through the companion object, so the mute state is common to
         * every player.
         */
        var isSoundMute: Boolean = false
    }

    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var bookId: Long = 0
    private lateinit var audioSeekBar: AudioBookSeekBar
    private lateinit var countDownTimer: CountDownTimer
    private var progreesbar: ProgressBar? = null
    lateinit var hdAudioBookModel: HDAudioBookModel
    private var _audioList: ArrayList<String>? = null
    private var _videoFrameList: ArrayList<String>? = null
    private var _ccList: ArrayList<String>? = null
    private var isMediaAudio: Boolean = false
    var currentAudioPos: Int = 0
    var currentSubtitlePos: Int = 0
    var currentQualityPos: Int = 0
    private var isOnlineVideoPlaying: Boolean = false
    private var playingChapterPosition: Int = 0
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var isPlayingSong: Int = 0
    private var defaultTimerSelectedPosition: Int = 0
    private lateinit var connection: ServiceConnection
    private var rxBus: EventBus? = null
    private var mAudioBookService: AudioBookService? = null
    private var fileName: String? = null
    private var hasNullCC: Boolean = false
    private var selectedMode: Int = 0
    private var preMode: Int = 0
    private var mIsFullScreenClicked: Boolean = false
    private var intent: Intent? = null
    private var fullScreen: Int = 0
    private var mAudioManager: AudioManager? = null
    private var isFullScreen: Boolean = false
    private var handlers: Handler? = null


    private var isSubsTitleOn: Boolean = false

    private var lastPlayedPosition: Int = 0

    private lateinit var sleepTimeModel: AudioSleepTimerModel

    private var isPlaying: Boolean = false

    private lateinit var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener

    lateinit var folioTimeIndexList: List<FolioTimeIndex>

    private var isMediaLoadingCompleted: Boolean = false

    private var currentFragment: Fragment? = null

    init {
        // Constructor arguments decide once whether the audio or the video layout is built.
        if (isAudio) initAudioLayoutView() else initVideoLayoutView()
    }

    private var isManualPause: Boolean? = false
    /**
     * The starting speed index is 2 into the speed option list.
     */
    private var speedPosition: Int = 2
    private var bookMarkVOs: ArrayList<BookMarkVO> = ArrayList()
    private var mMediaUrl: String = ""
    private var audioImageUrl: String = ""

    private fun addExoplayerControlListener() {
        simpleExoPlayer!!.addListener(this)
    }

    /**
     *Method for changing the audioTrack
     */
    private fun changeAudioTrack(track: Int) {
        try {
            currentAudioPos = track
            // Throws when no track info is mapped yet, for example before media is prepared; the
            // empty catch then drops the change, but currentAudioPos has already been set.
            var mappedTrackInfo = Assertions.checkNotNull(trackSelector!!.getCurrentMappedTrackInfo())
            val parametersBuilder = trackSelector!!.getParameters().buildUpon()
            for (i in 0 until mappedTrackInfo.rendererCount) {
                // renderer type 1 is audio
                if (mappedTrackInfo.getRendererType(i) == 1) {
                    // Existing overrides on the audio renderer are cleared and the renderer
                    // re-enabled before the new override is applied.
                    parametersBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)

                    val trackIndex: Int = currentAudioPos
                    // The audio track index picks the track group, and track 0 inside that group
                    // is always chosen.
                    val override = DefaultTrackSelector.SelectionOverride(trackIndex, *intArrayOf(0))
                    parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override)
                }
            }
            trackSelector!!.setParameters(parametersBuilder)
            // Saved per book under a key ending in bookId, so each book keeps its own audio track
            // choice.
            Utils.insertSharedPrefernceIntValues(mContext, "currentAudioTrack", "AUDIO_TRACK_" + bookId, track)
        } catch (e: Exception) {

        }
    }

    /**
     * Method for destroy sleep timer
     * */
    private fun dissolvedTimer() {
        stopCountDownTimer()
        Log.d("tick", "cancelled")
        if (findViewById<TextView>(R.id.tvSleepTime) != null) {
            var tvSleepTime = findViewById<TextView>(R.id.tvSleepTime)
            tvSleepTime.visibility = View.GONE
        }

        if (mContext != null) {
            // Zeroing the stored hours, minutes, seconds and position clears any saved sleep timer
            // state.
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
        }

    }

    /*
     * Method for fetching bookmarks and storing them
     * */
    private fun fetchAndSetBookMarkFromDB(afterResponse: Boolean) {
        // The cached list is reused unless it is empty or afterResponse forces a fresh database
        // read.
        this.bookMarkVOs = if (null != bookMarkVOs && bookMarkVOs.isNotEmpty() && !afterResponse) {
            bookMarkVOs
        } else {
            /*To get bookmarks for this particular book*/
            DatabaseManager.getInstance(mContext).getBookMarks(HDKitabooAudioBookController.userId, bookId)
        }
    }

    /*to fetch folio from time in the first Element given*/
    private fun fetchFolioFromTime(currentTime: Int): String {
        var chapterName: String
        chapterName = if (isMediaAudio) {
            // playingChapterPosition is treated as one-based, so position 3 reads toc[2], while 0
            // also reads the first entry.
            hdAudioBookModel.toc[if (playingChapterPosition == 0) playingChapterPosition else playingChapterPosition - 1].name
        } else {
            hdVideoBookModel.content[if (playingChapterPosition == 0) playingChapterPosition else playingChapterPosition - 1].title
        }
        var folioTimeIndex = ArrayList<FolioTimeIndex>()
        for (folioTimeIndex1 in folioTimeIndexList) {
            if (folioTimeIndex1.chapterTitle == chapterName) {
                folioTimeIndex.add(folioTimeIndex1)
            }
        }
        // Only the first content item of the first matching entry decides whether a time lookup is
        // attempted; the content list must hold at least one element.
        if (folioTimeIndex.isNotEmpty() && !TextUtils.isEmpty(folioTimeIndex[0].content?.get(0)?.folio)) {
            if ((!TextUtils.isEmpty(folioTimeIndex[0].content?.get(0)?.time)) && (folioTimeIndex[0].content?.get(0)?.time?.contains("-")!!)) {
                // An entry matches only when its first dash-separated number is at least
                // currentTime and its second is at most currentTime, for example "120-60" matches
                // currentTime 90; a part that is not an integer throws NumberFormatException.
                val matchingItems = folioTimeIndex[0].content?.filter { content -> (content?.time?.split("-")!![0].toInt() >= currentTime) && (content.time!!.split("-")[1].toInt() <= currentTime) }
                if (!matchingItems.isNullOrEmpty()) return matchingItems[0]?.folio!!
            }
        }
        // "0" is returned when no chapter entry, folio or time range matches.
        return "0"
    }

    /*
    * to get the index of the audio track matching the given language
    * */
    private fun getCurrentAudioLang(currentAudioLang: String): Int {
        // This is a substring match, so the first track whose label contains the language wins; -1
        // means no match, and a null _audioList throws.
        for ((index, value) in _audioList!!.withIndex()) {
            if (value.contains(currentAudioLang)) {
                return index
            }
        }
        return -1
    }

    /*
   * to get the index of the video quality matching the given bit rate
   * */
    private fun getCurrentQuality(currentBitRate: String): Int {
        // As with audio, the first entry containing the bit rate string wins; -1 means no match.
        for ((index, value) in _videoFrameList!!.withIndex()) {
            if (value.contains(currentBitRate)) {
                return index
            }
        }
        return -1
    }

}
