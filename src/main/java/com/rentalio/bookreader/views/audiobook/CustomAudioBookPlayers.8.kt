package com.rentalio.bookreader.views.audiobook

import app.common.helpers.util.UserIdProvider
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.commons.renderClient.action.AudioBookData
import com.rentalio.commons.renderClient.bus.EventBus
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.C
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.trackselection.MappingTrackSelector
import com.rentalio.exoplayer3.util.Assertions

/**
 * Reader view that plays book audio or video. It builds the quality, audio-language and caption
 * menus from the player's tracks and switches the video area between full screen and its normal
 * size.
 */
class CustomAudioBookPlayers(
        private val mContext: Context,
):RelativeLayout(mContext), View.OnClickListener,Player.EventListener {
    var _videoFrameList: ArrayList<String>? = null
    var _audioList: ArrayList<String>? = null
    var _ccList: ArrayList<String>? = null
    private var hasNullCC = false
    private var simpleExoPlayer: SimpleExoPlayer? = null

    private var mIsFullScreenClicked: Boolean = false;
    private var preMode:Int = 0;

    private var trackSelector: DefaultTrackSelector? = null


    private var isMediaAudio = false

    private var isOnlineVideoPlaying = false


    private var mMediaUrl: String = ""

    private var bookId: Long = -1

    lateinit var hdAudioBookModel: HDAudioBookModel

    private var audioImageUrl: String = ""
    var currentQualityPos = 0

    var currentAudioPos = 0

    private var rxBus: EventBus? = null


    private var isSubsTitleOn = false



    /**
     * Sends playback to the event bus instead of playing here. The audio-book model goes along
     * only for audio media. hdAudioBookModel is lateinit, so it has to be set before audio is
     * played.
     */
    private fun playMedia() {
        Log.e("TAG", "Service playMedia: Custom " )
        if (isMediaAudio) {
            rxBus?.post(
                AudioBookData(
                    mMediaUrl,
                    isOnlineVideoPlaying,
                    audioImageUrl,
                    bookId,
                    isMediaAudio,
                    hdAudioBookModel)
            )
        } else {
            rxBus?.post(AudioBookData(mMediaUrl, isOnlineVideoPlaying, audioImageUrl, bookId, isMediaAudio,null))
        }
    }


    private fun prepareVideoData() {
        try {


            // Tracks are collected only when all three lists are empty, so a second call with
            // already-filled lists skips the scan and reuses them. The lists must be non-null
            // before the call, or the NullPointerException is caught below and nothing is shown.
            if (_videoFrameList!!.isEmpty() && _audioList!!.isEmpty() && _ccList!!.isEmpty()) {

                val mappedTrackInfo =
                        Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo) as MappingTrackSelector.MappedTrackInfo
                trackSelector!!.parameters.buildUpon()

                for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                    val trackType = mappedTrackInfo.getRendererType(rendererIndex)


                    if (trackType == C.TRACK_TYPE_VIDEO) {
                        _videoFrameList = ArrayList()

                        for (groupIndex in 0 until mappedTrackInfo.getTrackGroups(rendererIndex).length) {
                            val group =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)[groupIndex]

                            for (trackIndex in 0 until group.length) {
                                _videoFrameList!!.add(group.getFormat(trackIndex).height.toString() + "p")
                            }
                        }
                    }

                    if (trackType == C.TRACK_TYPE_AUDIO) {
                        _audioList = ArrayList()
                        for (groupIndex in 0 until mappedTrackInfo.getTrackGroups(rendererIndex).length) {
                            val group =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)[groupIndex]
                            // Only the first format of each audio group supplies its label. A null
                            // label turns into the text "null" through toString(), so both the
                            // empty and the "null" cases are left out of the menu.
                            if (!TextUtils.isEmpty(group.getFormat(0).label.toString())) {
                                if(!group.getFormat(0).label.toString().contentEquals("null")){
                                    _audioList!!.add(group.getFormat(0).label.toString())
                                }
                            }
                        }
                    }

                    if (trackType == C.TRACK_TYPE_TEXT) {
                        _ccList = ArrayList()
                        // Reset here so an earlier scan cannot leave the flag set when every
                        // caption track now has a real label.
                        hasNullCC = false
                        for (groupIndex in 0 until mappedTrackInfo.getTrackGroups(rendererIndex).length) {
                            val group =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)[groupIndex]
                            // A caption track whose label is empty or "null" is recorded as unnamed
                            if (!TextUtils.isEmpty(group.getFormat(0).label.toString())) {
                                if(!group.getFormat(0).label.toString().contentEquals("null")){
                                    _ccList!!.add(group.getFormat(0).label.toString())
                                }else{
                                    hasNullCC = true
                                }
                            } else {
                                hasNullCC = true
                            }
                        }
                    }
                }
            }

            if (_ccList!!.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.llCcLayout).visibility = VISIBLE
                if (isSubsTitleOn) {
                    setSubtitleOn()
                } else {
                    setSubtitleOff()
                }
            } else {
                findViewById<LinearLayout>(R.id.llCcLayout).visibility = GONE
            }


            if (_videoFrameList!!.isNotEmpty()) {
                // The quality list holds heights such as "720p", but the lookup is given the video
                // width. The double !! throws when no video format is set yet, and that is caught
                // below.
                val currentQuality = getCurrentQuality(simpleExoPlayer!!.videoFormat!!.width.toString())
                // Reapplies the stored quality index when the player reports a different one. A
                // result of -1 means the current width matched no entry, and then nothing is
                // changed.
                if (currentQuality != -1 && currentQuality != currentQualityPos) {
                    setVideoFrame(currentQualityPos)
                }
            }

            if (_audioList!!.isNotEmpty()) {
                // An audio format without a label makes currentAudioLang null. Null differs from
                // both -1 and currentAudioPos, so the stored audio track is reapplied in that case
                // too.
                val currentAudioLang = simpleExoPlayer!!.audioFormat!!.label?.let {
                    getCurrentAudioLang(
                            it
                    )
                }
                if (currentAudioLang != -1 && currentAudioLang != currentAudioPos) {
                    changeAudioTrack(currentAudioPos)
                }
            }


            // The "more" menu is hidden only when there are no qualities, audio tracks or captions
            // to offer. It is never made visible again here.
            if (_audioList!!.isEmpty() &&
                    _ccList!!.isEmpty() &&
                    _videoFrameList!!.isEmpty())
            {
                findViewById<TextView>(R.id.videoMoreTextView).visibility = GONE
            }



        } catch (e: Exception) {
            Log.e("TAG", "prepareVideoData Exception: " + e.message)
        }
    }


    /**
     * Switches between full screen and the normal layout. mIsFullScreenClicked records which of
     * the two is showing now.
     */
    private fun setFullScreenforVideo(){
        val con = resources
        val orientation = con.configuration.orientation
        // The first branch runs only when the system setting for automatic rotation is on. A
        // missing setting reads as 0, which selects the manual branch below.
        if (Settings.System.getInt(
                        mContext.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // On a phone already in landscape, the view is treated as full screen already, so this
            // tap restores the normal layout instead of enlarging it.
            if(UserIdProvider.isPhone(mContext)){
                if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                    mIsFullScreenClicked = true
                }}

            if(!mIsFullScreenClicked){
                mIsFullScreenClicked = true
                val params = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams as LayoutParams
                params.width = LayoutParams.MATCH_PARENT
                params.height = LayoutParams.MATCH_PARENT;
                findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = params

                findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility = GONE

                val con2 = resources
                val orientation2 = con2.configuration.orientation
                if(orientation2 == Configuration.ORIENTATION_LANDSCAPE){
                    HDKitabooAudioBookController.setLandScapeMode()
                    // preMode records the orientation in use before full screen (0 landscape, 1
                    // portrait), presumably so setPreviousMode can restore it.
                    preMode = 0
                }else{
                    HDKitabooAudioBookController.setLandReqMode()
                    preMode = 1
                }
            }else{
                mIsFullScreenClicked = false
                setPreviousMode()
                val con2 = resources
                val orientation2 = con2.configuration.orientation
                val params = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams as LayoutParams
                params.width = LayoutParams.MATCH_PARENT;
                if(UserIdProvider.isPhone(mContext)){
                    if(orientation2 == Configuration.ORIENTATION_LANDSCAPE){
                        // Heights are given in dp and converted to pixels. For example, 220 dp at
                        // a density of 2.0 gives 440 px.
                        val scale = mContext.resources.displayMetrics.density
                        // Restored heights: phone 220 dp in landscape and 300 dp in portrait,
                        // tablet 400 dp in landscape and 350 dp in portrait.
                        params.height = (220 * scale).toInt()
                    }else{
                        val scale = mContext.resources.displayMetrics.density
                        params.height = (300 * scale).toInt()
                    }
                }else{
                    if(orientation2 == Configuration.ORIENTATION_LANDSCAPE){
                        val scale = mContext.resources.displayMetrics.density
                        params.height = (400 * scale).toInt()
                    }else{
                        val scale = mContext.resources.displayMetrics.density
                        params.height = (350 * scale).toInt()
                    }
                }
                findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = params

                findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility = VISIBLE
            }

            Handler(Looper.getMainLooper()).postDelayed(Runnable {
            }, 1500)
        }else{
            if(!mIsFullScreenClicked){
                mIsFullScreenClicked = true
                val con1 = resources
                val orientation1 = con1.configuration.orientation
                if(orientation1 == Configuration.ORIENTATION_LANDSCAPE){
                    HDKitabooAudioBookController.setLandScapeMode()
                    preMode = 0
                }else{
                    HDKitabooAudioBookController.setLandReqMode()
                    preMode = 1
                }
                // Unlike the auto-rotate branch, the manual branch also reports the zoom status to
                // the controller when it enters full screen.
                HDKitabooAudioBookController.setZoomInOutStatus(true)
                val params = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams as LayoutParams
                params.width = LayoutParams.MATCH_PARENT
                params.height = LayoutParams.MATCH_PARENT;
                findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = params

                findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility = GONE

            }else{
                mIsFullScreenClicked = false
                setPreviousMode()
                val con1 = resources
                val orientation1 = con1.configuration.orientation
                val params = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams as LayoutParams
                params.width = LayoutParams.MATCH_PARENT;
                if(UserIdProvider.isPhone(mContext)){
                    if(orientation1 == Configuration.ORIENTATION_LANDSCAPE){
                        val scale = mContext.resources.displayMetrics.density
                        params.height = (220 * scale).toInt()
                    }else{
                        val scale = mContext.resources.displayMetrics.density
                        params.height = (300 * scale).toInt()
                    }
                }else{
                    if(orientation1 == Configuration.ORIENTATION_LANDSCAPE){
                        val scale = mContext.resources.displayMetrics.density
                        params.height = (400 * scale).toInt()
                    }else{
                        val scale = mContext.resources.displayMetrics.density
                        params.height = (350 * scale).toInt()
                    }
                }
                findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = params

                findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility = VISIBLE
            }
        }

    }
}
