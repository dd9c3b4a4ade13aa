package com.rentalio.bookreader.views.audiobook

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.renderClient.bus.EventBus
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.C
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.trackselection.MappingTrackSelector
import com.rentalio.exoplayer3.util.Assertions
import java.util.ArrayList

class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {

    private var simpleExoPlayer: SimpleExoPlayer? = null
    private lateinit var mContext: Context
    private var trackSelector: DefaultTrackSelector? = null
    var _ccList: ArrayList<String>? = null
    var _videoFrameList: ArrayList<String>? = null
    var _audioList: ArrayList<String>? = null
    var currentSubtitlePos: Int = 0
    private var currentFragment: Fragment? = null
    private var isPlaying: Boolean = false
    var currentQualityPos: Int = 0
    private var hasNullCC: Boolean = false
    private lateinit var audioSeekBar: AudioBookSeekBar
    private var isMediaLoadingCompleted: Boolean = false
    private lateinit var bookMarkVOs: ArrayList<BookMarkVO>
    private lateinit var typeFace: Typeface
    private var isOnlineVideoPlaying: Boolean = false
    private var intent: Intent? = null
    private lateinit var connection: ServiceConnection
    private var mAudioBookService: AudioBookService? = null
    private var rxBus: EventBus? = null
    private var isMediaAudio: Boolean = false
    private var audioImageUrl: String? = null
    private var bookId: Long = 0
    private var playingChapterPosition: Int = 0
    lateinit var hdAudioBookModel: HDAudioBookModel
    private var mMediaUrl: String? = null
    private var isSubsTitleOn: Boolean = false


    private fun setSubtitleOn() {

        try {

            isSubsTitleOn = true
            val ccTextView = findViewById<TextView>(R.id.videoCCTextView)
            ccTextView.text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT_FILL

            val ccLineTextView = findViewById<TextView>(R.id.videoCCLineTextView)
            ccLineTextView.visibility = View.VISIBLE

            // checkNotNull throws while no tracks have been mapped yet, and the catch below then
            // leaves the selector parameters unchanged.
            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo =
                Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val parameterBuilder = trackSelector!!.parameters.buildUpon()
            var trackIndex: Int
            val rendererCount = mappedTrackInfo.rendererCount
            for (i in 0 until rendererCount) {
                if (mappedTrackInfo.getRendererType(i) != C.TRACK_TYPE_TEXT) {
                    continue
                }
                // Existing overrides on this renderer are cleared and the renderer is re-enabled
                // before the new override is set, so a renderer turned off earlier starts
                // rendering again.
                parameterBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                // The offset of one assumes group 0 of the text renderer is the null caption
                // entry, so subtitle position 0 maps to track group 1.
                trackIndex = currentSubtitlePos + 1
                val override = DefaultTrackSelector.SelectionOverride(trackIndex, 0)
                parameterBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override)
            }
            // Parameters take effect only once the whole builder is applied, so every text
            // renderer switches in one step.
            trackSelector!!.setParameters(parameterBuilder)
            // The flag is stored per book, so each book remembers its own subtitle state.
            Utils.insertSharedPreferenceBooleanValue(mContext, "SUBTITLE_STATUS_" + bookId, true)
        } catch (e: Exception) {
        }
    }

    private fun setSubtitles(track: Int) {
        try {
            currentSubtitlePos = track
            val ccTextView = findViewById<TextView>(R.id.videoCCTextView)
            ccTextView.text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT_FILL

            val ccLineTextView = findViewById<TextView>(R.id.videoCCLineTextView)
            ccLineTextView.visibility = View.VISIBLE

            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo =
                Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val parameterBuilder = trackSelector!!.parameters.buildUpon()
            var trackPosition: Int
            val rendererCount = mappedTrackInfo.rendererCount
            for (i in 0 until rendererCount) {
                if (C.TRACK_TYPE_TEXT != mappedTrackInfo.getRendererType(i)) {
                    continue
                }
                parameterBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                // Shift the position by one only when there are several subtitles and a null entry is present
                if (_ccList!!.size == 1 || !hasNullCC) {
                    trackPosition = 0
                } else {
                    // With a null entry present, list position 2 selects track group 3.
                    trackPosition = currentSubtitlePos + 1
                }
                val override = DefaultTrackSelector.SelectionOverride(trackPosition, 0)
                parameterBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override)
            }
            trackSelector!!.setParameters(parameterBuilder)
            // The chosen position is saved per book under the key AUDIO_SUBTITLE_ followed by the
            // book id. It is written only after the selector accepted the change, because an
            // exception skips this line.
            Utils.insertSharedPrefernceIntValues(
                mContext,
                "currentSubTitle",
                "AUDIO_SUBTITLE_$bookId",
                currentSubtitlePos
            )
        } catch (e: Exception) {
        }
    }

    private fun setVideoFrame(track: Int) {
        try {
            currentQualityPos = track
            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo =
                Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val parameterBuilder = trackSelector!!.parameters.buildUpon()
            val rendererCount = mappedTrackInfo.rendererCount
            for (i in 0 until rendererCount) {
                if (C.TRACK_TYPE_VIDEO != mappedTrackInfo.getRendererType(i)) {
                    continue
                }
                parameterBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                // The override passes the renderer index as the group index and the quality
                // position as the track index within that group.
                val override = DefaultTrackSelector.SelectionOverride(i, currentQualityPos)
                parameterBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override)

            }
            trackSelector!!.setParameters(parameterBuilder)
            // The quality position is saved per book under the key VIDEO_FRAME_ followed by the
            // book id.
            Utils.insertSharedPrefernceIntValues(
                mContext,
                "currentVideoFrame",
                "VIDEO_FRAME_$bookId",
                currentQualityPos
            )
        } catch (e: Exception) {
        }
    }

    private fun showMoreVideoOptionPopupMenu(view: View) {
        val popupMenu = PopupMenu(view.context, view)
        // The menu is built only after media loading has completed. The track lists are
        // dereferenced with !!, so they must be set before that flag becomes true.
        if (isMediaLoadingCompleted)
            // Nothing is shown when all three lists are empty, so no empty popup can open.
            if (!_audioList!!.isEmpty() || !_ccList!!.isEmpty() || !_videoFrameList!!.isEmpty()) {
                val inflater = LayoutInflater.from(mContext)
                val customAlertDialogView = inflater.inflate(R.layout.custom_video_more_option, null)

                // The width of 500 is in raw pixels, not dp, and must match the PopupWindow width
                // below.
                val params = RelativeLayout.LayoutParams(500, RelativeLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(16, 16, 16, 0)
                customAlertDialogView.layoutParams = params

// Create the pop-up window
                val popupWindow = PopupWindow(
                    customAlertDialogView,
                    500,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )


                val llLanguageLayout =
                    customAlertDialogView.findViewById<LinearLayout>(R.id.llLangLayout)
                val llQualityOptionLyout =
                    customAlertDialogView.findViewById<LinearLayout>(R.id.llQualityLayout)
                val llSubtitleLayout =
                    customAlertDialogView.findViewById<LinearLayout>(R.id.llSubtitleLayout)


                if (!_audioList!!.isEmpty()) {
                    llLanguageLayout.visibility = View.VISIBLE
                    val iconTextView = customAlertDialogView.findViewById<TextView>(R.id.iconlang)
                    iconTextView.setTypeface(typeFace)
                    iconTextView.text = PlayerUIConstants.LANGUAGE_IC_TEXT
                    // Each listener gets the popup so it can dismiss it, this view so it can call
                    // back into the player, and the anchor so it can place a follow-up menu.
                    llLanguageLayout.setOnClickListener(
                        LanguageOptionClickListener(
                            popupWindow,
                            this,
                            view
                        )
                    )
                }

                if (!_videoFrameList!!.isEmpty()) {
                    llQualityOptionLyout.visibility = View.VISIBLE
                    // Accessing the Quality icon textView from the popup's view
                    val qualityIconTextView =
                        customAlertDialogView.findViewById<TextView>(R.id.iconQuality)
                    qualityIconTextView.setTypeface(typeFace)
                    qualityIconTextView.text = PlayerUIConstants.QUALITY_VIDEO_IC_TEXT
                    llQualityOptionLyout.setOnClickListener(
                        QualityOptionClickListener(
                            popupWindow,
                            this,
                            view
                        )
                    )
                }

                if (!_ccList!!.isEmpty()) {
                    llSubtitleLayout.visibility = View.VISIBLE
                    val subtitleIconTextView =
                        customAlertDialogView.findViewById<TextView>(R.id.iconSubtitle)
                    subtitleIconTextView.setTypeface(typeFace)
                    subtitleIconTextView.text =
                        PlayerUIConstants.CC_SUBTITLE__1_VIDEO_IC_TEXT
                    llSubtitleLayout.setOnClickListener(
                        SubtitleOptionClickListener(
                            popupWindow,
                            this,
                            view
                        )
                    )
                }




                try {
// Set the pop-up window to be focusable and set any other attributes as needed
                    popupWindow.isOutsideTouchable = true
                    // Focusability together with outside touch lets a tap outside or the back key
                    // dismiss the popup.
                    popupWindow.isFocusable = true

// Show the pop-up window below the anchor view
                    popupWindow.showAsDropDown(
                        view,
                        0,
                        0
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

    }




    internal fun sleepTimeFinished() {
        com.rentalio.exoplayer3.util.Log.d("tick", "gone")
        // The countdown is stopped before the preferences are reset, so a pending tick cannot
        // write the old time back.
        stopCountDownTimer()
        Log.d("tick", "cancelled")


        // The sleep-time label may be missing from the inflated layout, so it is checked before it
        // is hidden.
        if (findViewById<TextView>(R.id.tvSleepTime) != null)
            findViewById<TextView>(R.id.tvSleepTime).visibility = View.GONE

        // All stored sleep-timer fields are zeroed, so no timer is restored on the next launch.
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)

        // Playback is paused once the sleep timer runs out.
        setPlayPause(false)
    }

    /**
     * Service connection in order to bind to service
     */
    private fun startAndInflateService() {
        connection = object : ServiceConnection {

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // Only the service's own binder type is accepted. Any other binder leaves the
                // player, selector and bus null.
                if (service is AudioBookService.AudioBookServiceBinder) {
                    mAudioBookService = service.getServiceInstance()
                    simpleExoPlayer = service.getExoPlayerInstance()
                    trackSelector = service.getTrackSelector()
                    rxBus = EventBus.getInstance()
                    // Listeners are attached only after the player instance from the service is
                    // available.
                    addExoplayerControlListener()
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                // After a disconnect, the player and selector references still point to the old
                // service instances.
                Log.e("TAg", "onServiceDisconnected")
            }
        }
        startBoundService()
    }

    /**
     * Method which binds to service
     */
    private fun startBoundService() {
        Log.e("TAG", "Service startBoundService: " + mMediaUrl)
        intent = Intent(mContext, AudioBookService::class.java)
        intent?.putExtra("audioUrl", mMediaUrl)
        intent?.putExtra("isOnline", isOnlineVideoPlaying)
        intent?.putExtra("imageThumbnail", audioImageUrl)
        intent?.putExtra("bookId", bookId)
        intent?.putExtra("isAudio", isMediaAudio)
        val bundleNotes = Bundle()
        // The chapter model is attached only for audio media, and hdAudioBookModel must already be
        // initialized at that point.
        if (isMediaAudio) {
            bundleNotes.putParcelable("chapters", hdAudioBookModel)
        }
        intent?.putExtras(bundleNotes)

        // The service is bound before it is started. Binding gives this view the player instance,
        // and starting keeps the service alive after unbinding.
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        mContext.startService(intent)
    }

    /**
     * Method which unbinds the service
     */
    private fun unbindService() {
        Log.e("TAG", "Service unbindService: " + mMediaUrl)
        // Unbinding is skipped when no connection was created, because unbindService would
        // otherwise throw.
        if (this::connection.isInitialized) {
            mContext.unbindService(connection)
        }
    }

    /**
     * Method is responsible of updating bookmark
     */
    private fun updateBookMarksInFragment() {
        // Only a bookmark fragment is refreshed, so other fragments ignore bookmark changes.
        if (currentFragment is AudioBookMarkFragment) {
            (currentFragment as AudioBookMarkFragment).updateBookMarks()
        }
    }

    /**
     * Method is responsible of  updating chapters
     */
    private fun updateChaptersInFragment() {
        if (currentFragment is AudioChaptersFragment) {
            (currentFragment as AudioChaptersFragment).updateList(
                playingChapterPosition - 1,
                isPlaying
            )
        }
    }


    /**
     * This method changes language an AudioTrack
     */
    fun changeAudio(lang: Int) {
        this.changeAudioTrack(lang)
    }

    /**
     * This method change Quality in a Video or Audio
     */
    fun changeMediaQuality(quality: Int) {
        setVideoFrame(quality)
    }

    /**
     * This method changes subtitle
     */
    fun changeSubTitle(lang: Int) {
        setSubtitles(lang)
    }

    /**
     * Delete bookmark remove selected bookmark from list and updates the seek bar tick marks
     *
     */
    fun deleteBookMark(bookMark: BookMarkVO) {
        // The bookmark is removed by equality. If it is absent, the list stays unchanged but the
        // icon and ticks are still refreshed.
        bookMarkVOs.remove(bookMark)
        Log.e("after delete", "" + bookMarkVOs.size)
        // The icon is updated for the deleted mark's time so the bookmark button reflects that the
        // position is no longer marked.
        setIconForBookMark(bookMark.currentTime)

        // The controller and the seek bar both receive the same shortened list so that stored
        // bookmarks and tick marks stay in step.
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }


}
