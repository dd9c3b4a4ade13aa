package com.rentalio.bookreader.views.audiobook

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.squareup.picasso.Picasso
import java.util.ArrayList

// Player view for audiobooks and video books. It stores the media details,
// restores saved preferences, and wires the navigation controls.
class CustomAudioBookPlayers @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null) : RelativeLayout(mContext), View.OnClickListener, Player.EventListener {
    internal lateinit var hdAudioBookModel: HDAudioBookModel
    private lateinit var bookMarkVOs: ArrayList<BookMarkVO>
    internal lateinit var hdVideoBookModel: HDVideoBookModel
    var folioTimeIndexList: List<FolioTimeIndex> = ArrayList()

    private var fullScreen: Int = 0

    internal var currentSubtitlePos: Int = 0
    private var preMode: Int = 0
    internal var currentQualityPos: Int = 0
    internal var currentAudioPos: Int = 0
    private lateinit var audioSeekBar: AudioBookSeekBar
    internal var _audioList: ArrayList<String> = ArrayList()
    internal var _ccList: ArrayList<String> = ArrayList()
    internal var _videoFrameList: ArrayList<String> = ArrayList()
    private var isMediaLoadingCompleted: Boolean = false
    private lateinit var progreesbar: ProgressBar
    private var isOnlineVideoPlaying: Boolean = false
    private lateinit var audioImageUrl: String
    private var isPlayingSong: Int = 0
    private var speedPosition: Int = 0
    private lateinit var mMediaUrl: String
    private var bookId: Long = 0
    private var lastPlayedPosition: Int = 0
    private lateinit var fileName: String
    private var isSubsTitleOn: Boolean = false
    private var isMediaAudio: Boolean = false

    fun initVideo(disablePrevious: Boolean, disableNext: Boolean, playNextPrev: Int, bookId: Long, isOnlinePlaying: Boolean, lastPlayedPosition: Int, mAudioUrl: String, audioImageUrl: String?, isPlayingSong: Int, speed: Int, fullScreen: Int, isAudio: Boolean, lastBookMarkVOs: ArrayList<BookMarkVO>, hdVideoBookModel: HDVideoBookModel, videoTimeIndexItem: List<FolioTimeIndex>, typeFace: Typeface) {
        Log.e("TAG", "playNextPrev: $playNextPrev isPlayingSong: $isPlayingSong")
        progreesbar.visibility = View.VISIBLE
        this.isMediaAudio = isAudio
        this.bookId = bookId
        this.isOnlineVideoPlaying = isOnlinePlaying
        this.mMediaUrl = mAudioUrl
        // The !! turns a null image URL into a NullPointerException before any other state below
        // is set, so the player is left half initialised.
        this.audioImageUrl = audioImageUrl!!
        this.isPlayingSong = isPlayingSong
        this.bookMarkVOs = lastBookMarkVOs
        this.hdVideoBookModel = hdVideoBookModel
        this.folioTimeIndexList = videoTimeIndexItem
        this.fullScreen = fullScreen
        this.isMediaLoadingCompleted = false
        this.lastPlayedPosition = lastPlayedPosition
        // Track, subtitle and frame lists are replaced rather than cleared, so lists from the
        // previously loaded video are not carried over.
        this._audioList = ArrayList()
        this._ccList = ArrayList()
        this._videoFrameList = ArrayList()
        // Subtitle, quality and audio-track choices and the subtitle switch are stored per book,
        // keyed by bookId, and fall back to 0 or false when never saved.
        this.currentSubtitlePos = Utils.getSharedPreferenceIntValue(mContext, "currentSubTitle", "AUDIO_SUBTITLE_$bookId", 0)!!
        this.currentQualityPos = Utils.getSharedPreferenceIntValue(mContext, "currentVideoFrame", "VIDEO_FRAME_$bookId", 0)!!
        this.currentAudioPos = Utils.getSharedPreferenceIntValue(mContext, "currentAudioTrack", "AUDIO_TRACK_$bookId", 0)!!
        this.isSubsTitleOn = Utils.getSharedPreferenceBooleanValue(mContext, "SUBTITLE_STATUS_$bookId", false)


        // A value of -1 means no speed was given, so the previous speedPosition is kept; it
        // indexes the narration speed list, so it must stay within that list's bounds.
        if (speed != -1) {
            speedPosition = speed
        }
        // -1 means no playing state was passed; any other value overrides the one assigned above.
        if (isPlayingSong != -1) {
            this@CustomAudioBookPlayers.isPlayingSong = isPlayingSong
        }
        // Full screen value 1 switches the controller to zoomed mode and records it in preMode.
        if (fullScreen == 1) {
            HDKitabooAudioBookController.setZoomInOutStatus(true)
            preMode = 1

        }

        // A disabled button is dimmed to half alpha and loses its click listener, so taps do
        // nothing; enabling restores full alpha and this view as the listener.
        if (disablePrevious) {
            findViewById<TextView>(R.id.prevVideoTextView).alpha = 0.5f
            findViewById<TextView>(R.id.prevVideoTextView).isEnabled = false
            findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(null)
        } else {
            findViewById<TextView>(R.id.prevVideoTextView).alpha = 1.0f
            findViewById<TextView>(R.id.prevVideoTextView).isEnabled = true
            findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(this)
        }

        if (disableNext) {
            findViewById<TextView>(R.id.videoNextTextView).alpha = 0.5f
            findViewById<TextView>(R.id.videoNextTextView).isEnabled = false
            findViewById<TextView>(R.id.videoNextTextView).setOnClickListener(null)
        } else {
            findViewById<TextView>(R.id.videoNextTextView).alpha = 1.0f
            findViewById<TextView>(R.id.videoNextTextView).isEnabled = true
            findViewById<TextView>(R.id.videoNextTextView).setOnClickListener(this)
        }

        findViewById<TextView>(R.id.videoSpeedTextView).text = (HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[this@CustomAudioBookPlayers.speedPosition] as AudioNarrationSpeedModel).speed


        // Bookmarks are loaded before being handed to the controller and the seek bar, so both see
        // the same list and the tick marks match the stored bookmarks.
        fetchAndSetBookMarkFromDB(false)

        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)

        audioSeekBar.setTickMarkCount(bookMarkVOs)
        // Takes everything after the last slash as the file name; with no slash, lastIndexOf
        // returns -1 and the whole URL is used. For "a/b/c.mp3" this gives "c.mp3".
        fileName = mMediaUrl.substring(mMediaUrl.lastIndexOf("/") + 1, mMediaUrl.length)


        // A playNextPrev of 0 starts and inflates the service on first open; any other value means
        // a previous/next move, so playback starts on the existing setup.
        if (playNextPrev == 0) {
            startAndInflateService()
        } else {
            playMedia()
        }
    }

    /**
     * Audio counterpart of initVideo: it keeps the current subtitle and quality positions, loads
     * the cover image, and always starts the service.
     */
    fun initAudio(bookId: Long, isOnlinePlaying: Boolean, lastPlayedPosition: Int, mediaUrl: String, audioImageUrl: String?, isPlayingSong: Int, speed: Int, isAudio: Boolean, lastBookMarkVOs: ArrayList<BookMarkVO>, hdAutoBookModel: HDAudioBookModel, folioTimeIndexList: List<FolioTimeIndex>, typeFace: Typeface) {
        this.isMediaAudio = isAudio
        this.bookId = bookId
        this.isOnlineVideoPlaying = isOnlinePlaying
        this.mMediaUrl = mediaUrl
        this.audioImageUrl = audioImageUrl!!
        this.isPlayingSong = isPlayingSong
        this.lastPlayedPosition = lastPlayedPosition
        this.bookMarkVOs = lastBookMarkVOs
        this.hdAudioBookModel = hdAutoBookModel
        this.folioTimeIndexList = folioTimeIndexList
        this.isMediaLoadingCompleted = false


        if (speed != -1) {
            speedPosition = speed
        }
        if (isPlayingSong != -1) {
            this.isPlayingSong = isPlayingSong
        }

        fetchAndSetBookMarkFromDB(false)

        HDKitabooAudioBookController.initAllBookMarks(this.bookMarkVOs)
        audioSeekBar.setTickMarkCount(this.bookMarkVOs)
        findViewById<TextView>(R.id.audioSpeedTextView).text = (HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition] as AudioNarrationSpeedModel).speed

        // The placeholder shows until the image loads, and stays if the load fails.
        Picasso.with(mContext).load(this.audioImageUrl).placeholder(R.drawable.placeholder).into(findViewById<ImageView>(R.id.chapterThumbnailImageView))


        fileName = mediaUrl.substring(mediaUrl.lastIndexOf("/") + 1, mediaUrl.length)


        startAndInflateService()
    }
}
