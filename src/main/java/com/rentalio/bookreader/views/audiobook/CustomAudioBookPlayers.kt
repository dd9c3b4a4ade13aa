package com.rentalio.bookreader.views.audiobook

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.util.user.UserIdProvider
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter
import com.rentalio.bookreader.views.audiobook.adapter.SleepTimerAdapter
import com.rentalio.bookreader.views.audiobook.adapter.VideoCCAndFrameAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookMarkController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.services.AudioBookService
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment
import com.rentalio.bookreader.views.audiobook.views.CancelDialogClickListener
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.renderClient.action.AudioBookData
import com.rentalio.commons.renderClient.action.SaveAction
import com.rentalio.commons.renderClient.bus.EventBus
import com.rentalio.commons.utils.Utils
import com.rentalio.commons.utils.Utils.getSharedPreferenceIntValue
import com.rentalio.commons.utils.Utils.insertSharedPrefernceIntValues
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.C
import com.rentalio.exoplayer3.ExoPlaybackException
import com.rentalio.exoplayer3.PlaybackParameters
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.source.TrackGroupArray
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.trackselection.MappingTrackSelector
import com.rentalio.exoplayer3.trackselection.TrackSelectionArray
import com.rentalio.exoplayer3.ui.SimpleExoPlayerView
import com.rentalio.exoplayer3.util.Assertions
import com.squareup.picasso.Picasso
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.apache.commons.io.FilenameUtils

/**
 * The isAudio flag is used only by the init block to pick the layout. The isMediaAudio field, set
 * later by initAudio or initVideo, is what the rest of the class branches on, so the two must
 * agree; otherwise lookups of the other layout's view ids return null and the calls on them fail.
 */
class CustomAudioBookPlayers(private val mContext: Context,
                             private val audioVideoBookTheme: AudioVideoBookThemeVo,
                             isAudio: Boolean,
                             private val typeFace: Typeface) : RelativeLayout(mContext), View.OnClickListener, Player.EventListener {

    companion object {
        /**
         * Held in the companion object, so one mute flag is shared by every player instance in the
         * process; setSoundOff and setSoundOn are its only writers in this class.
         */
        var isSoundMute: Boolean = false
    }

    /**
     * Null until the service connection delivers the player from AudioBookService; most methods
     * dereference it with !!, so they throw if called before onServiceConnected has run.
     */
    private var simpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Comes from the same service binder as the player; every track override method reads
     * currentMappedTrackInfo from it, and that stays null until the player has mapped its tracks.
     */
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Scopes the per-book preference keys for audio track, quality, caption position and caption
     * status, and the database bookmark lookup and insert.
     */
    private var bookId: Long = 0
    /**
     * Progress and max are whole seconds, derived by dividing player milliseconds by 1000, so
     * seeks from the bar multiply by 1000 again.
     */
    private lateinit var audioSeekBar: AudioBookSeekBar
    private var countDownTimer: CountDownTimer? = null
    private lateinit var progreesbar: ProgressBar
    lateinit var hdAudioBookModel: HDAudioBookModel
    /**
     * The three lists are null until initVideo sets them empty; prepareVideoData fills them from
     * the mapped track groups, and their indices are the positions that the choice popups and the
     * current*Pos fields refer to.
     */
    private var _audioList: ArrayList<String>? = null
    private var _videoFrameList: ArrayList<String>? = null
    private var _ccList: ArrayList<String>? = null
    private var isMediaAudio: Boolean = false
    /**
     * These three indices are restored from preferences by initVideo and written back when a
     * choice is applied through the track methods.
     */
    var currentAudioPos: Int = 0
    var currentSubtitlePos: Int = 0
    var currentQualityPos: Int = 0
    private var isOnlineVideoPlaying: Boolean = false
    /**
     * 1-based chapter number into the toc or content list; 0 means none has been identified yet,
     * and readers that need an index map 0 to index 0.
     */
    private var playingChapterPosition: Int = 0
    lateinit var hdVideoBookModel: HDVideoBookModel
    /**
     * Read once in onMediaReady: -1 or 1 starts playback, any other value leaves the media paused.
     */
    private var isPlayingSong: Int = 0
    /**
     * Row highlighted when the timer list is built; it changes only after a mode has been applied.
     */
    private var defaultTimerSelectedPosition: Int = 0
    /**
     * Assigned in startAndInflateService just before binding; unbindService checks isInitialized
     * because a view may be destroyed without ever binding.
     */
    private lateinit var connection: ServiceConnection
    private var rxBus: EventBus? = null
    private var mAudioBookService: AudioBookService? = null
    private var fileName: String? = null
    /**
     * Set by prepareVideoData when a caption group has an empty or "null" label; caption selection
     * then adds one to the list position to step past that group.
     */
    private var hasNullCC: Boolean = false
    /**
     * Timer list position most recently tapped; written to the "position" preference when a timer
     * is applied.
     */
    private var selectedMode: Int = 0
    /**
     * Orientation mode requested on entering full screen: 0 after the landscape call, 1 after the
     * landscape-request call; setPreviousMode reads it to decide how to restore.
     */
    private var preMode: Int = 0
    /**
     * True while the video is in full-screen state; setFullScreenforVideo toggles it and
     * setFullScreenValue lets the host set it from outside.
     */
    private var mIsFullScreenClicked: Boolean = false
    /**
     * Kept from startBoundService so onDestroyCalled can stop the same service it started.
     */
    private var intent: Intent? = null
    /**
     * Value passed to initVideo; 1 starts the video in zoomed state.
     */
    private var fullScreen: Int = 0
    /**
     * Needed by setSoundOff, setSoundOn and onVolumeDown, which dereference it with !!; it is set
     * in initVideoLayoutView or by setMAudioManager.
     */
    private var mAudioManager: AudioManager? = null
    private var isFullScreen: Boolean = false
    /**
     * Created lazily on the first setProgress call and reused, so later progress loops post to the
     * same handler and looper.
     */
    private var handlers: Handler? = null


    /**
     * Current caption state, restored from "SUBTITLE_STATUS_"+bookId in initVideo and changed by
     * the CC button, the subtitle popup switch and the on/off methods.
     */
    private var isSubsTitleOn: Boolean = false

    /**
     * Resume point in milliseconds, applied once in onMediaReady.
     */
    private var lastPlayedPosition: Int = 0

    /**
     * Mode from the timer list most recently tapped or applied; the model-based setSleepTimer
     * reads its value as minutes.
     */
    private lateinit var sleepTimeModel: AudioSleepTimerModel

    /**
     * Mirrors whether this view asked the player to play; setPlayPause writes it, and the progress
     * loop stops re-posting once it turns false.
     */
    private var isPlaying: Boolean = false

    /**
     * Listener told when the timer ends or is cleared; kept so STATE_ENDED and
     * stopTimeOnExoStateEnd can reach it after the timer dialog has closed.
     */
    private var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener? = null

    /**
     * Folio lookup rows per chapter title, consulted by fetchFolioFromTime when a bookmark is
     * added.
     */
    lateinit var folioTimeIndexList: List<FolioTimeIndex>

    /**
     * False until the first STATE_READY after initAudio, initVideo or a player error; it makes
     * onMediaReady and prepareVideoData run once per load and gates the video more menu.
     */
    private var isMediaLoadingCompleted: Boolean = false

    /**
     * Fragment the host shows beside the player; only AudioChaptersFragment and
     * AudioBookMarkFragment receive updates from this view.
     */
    private var currentFragment: Fragment? = null

    private lateinit var audioTitle: String

    /**
     * Kotlin runs initializers in declaration order, so this block inflates the layout before the
     * properties declared below it are assigned; code reached from here sees speedPosition as 0,
     * isManualPause, bookMarkVOs and both URL fields as null.
     */
    init {
        if (isAudio) initAudioLayoutView() else initVideoLayoutView()
    }

    private var isManualPause: Boolean? = false
    /**
     * Index into the narration speed list; the default 2 matches the entry the audio layout shows
     * as its first speed label.
     */
    private var speedPosition: Int = 2
    /**
     * Live bookmark list shared with the seek bar tick marks, the controller and the bookmark
     * fragment; getBookMarkList hands out this same object when it has entries.
     */
    private var bookMarkVOs: ArrayList<BookMarkVO> = ArrayList()
    /**
     * Media location passed to the service; its last path segment becomes fileName, and
     * onDestroyCalled derives the "_encrypt" file path from it.
     */
    private var mMediaUrl: String = ""
    private var audioImageUrl: String = ""

    /**
     * Called from onServiceConnected once the player exists; onDestroyCalled removes the listener
     * again.
     */
    private fun addExoplayerControlListener() {
        simpleExoPlayer!!.addListener(this)
    }

    /**
     *Method for changing the audioTrack
     */
    private fun changeAudioTrack(track: Int) {
        // Applies the choice to every audio renderer: clears its previous overrides, enables it
        // and selects track 0 of the group whose index is the given track. Any exception, such as
        // mapped info not being available yet, is swallowed, and because the preference write
        // comes last, a failed change leaves the stored choice untouched.
        try {
            currentAudioPos = track
            // checkNotNull throws while no tracks have been mapped, which sends control straight
            // to the empty catch.
            var mappedTrackInfo = Assertions.checkNotNull(trackSelector!!.getCurrentMappedTrackInfo())
            val parametersBuilder = trackSelector!!.getParameters().buildUpon()
            for (i in 0 until mappedTrackInfo.rendererCount) {
                // renderer type 1 is audio
                if (mappedTrackInfo.getRendererType(i) == 1) {
                    parametersBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)

                    val trackIndex: Int = currentAudioPos
                    val override = DefaultTrackSelector.SelectionOverride(trackIndex, *intArrayOf(0))
                    parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override)
                }
            }
            // None of the built overrides reach the player until the parameters are set here.
            trackSelector!!.setParameters(parametersBuilder)
            // Stored under "AUDIO_TRACK_"+bookId, the key initVideo reads back into
            // currentAudioPos for the next session.
            Utils.insertSharedPrefernceIntValues(mContext, "currentAudioTrack", "AUDIO_TRACK_" + bookId, track)
        } catch (e: Exception) {

        }
    }

    /**
     * Method for destroy sleep timer
     * */
    private fun dissolvedTimer() {
        // Clears the sleep timer for good: the countdown stops, the remaining-time label hides
        // when this layout has one, and all four timer preferences go to 0, so the custom timer
        // dialog next opens at 0:00 and the timer list reopens on row 0.
        stopCountDownTimer()
        Log.d("tick", "cancelled")
        if (findViewById<TextView>(R.id.tvSleepTime) != null) {
            var tvSleepTime = findViewById<TextView>(R.id.tvSleepTime)
            tvSleepTime.visibility = View.GONE
        }

        if (mContext != null) {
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
        // Keeps the in-memory list when it already holds bookmarks and afterResponse is false;
        // otherwise reloads from the database for the controller's userId and this bookId.
        // Example: initAudio with three passed bookmarks keeps them, while updateBookmark passes
        // true and always reloads.
        this.bookMarkVOs = if (null != bookMarkVOs && bookMarkVOs.isNotEmpty() && !afterResponse) {
            bookMarkVOs
        } else {
            /*To get bookmarks for this particular book*/
            DatabaseManager.getInstance(mContext).getBookMarks(HDKitabooAudioBookController.userId, bookId)
        }
    }

    /*to fetch folio from time in the first Element given*/
    private fun fetchFolioFromTime(currentTime: Int): String {
        // Picks the current chapter's title, treating position 0 as the first chapter, collects
        // folio rows with the same chapterTitle and reads only the first of them. The result is
        // the folio of the first content entry whose "a-b" time bounds pass the comparison with
        // currentTime in seconds, or "0" when none does.
        var chapterName: String
        chapterName = if (isMediaAudio) {
            hdAudioBookModel.toc[if (playingChapterPosition == 0) playingChapterPosition else playingChapterPosition - 1].name
        } else {
            hdVideoBookModel.content[if (playingChapterPosition == 0) playingChapterPosition else playingChapterPosition - 1].title
        }
        var folioTimeIndex = ArrayList<FolioTimeIndex>()
        for (chapterEntry in folioTimeIndexList) {
            if (chapterEntry.chapterTitle == chapterName) {
                folioTimeIndex.add(chapterEntry)
            }
        }
        // Falls back to "0" when no row matches, the first folio is empty or the first time has no
        // "-"; saveBookMarkData later calls toInt on the result, so whatever is returned has to be
        // numeric.
        if (folioTimeIndex.isNotEmpty() && !TextUtils.isEmpty(folioTimeIndex[0].content?.get(0)?.folio)) {
            if ((!TextUtils.isEmpty(folioTimeIndex[0].content?.get(0)?.time)) && (folioTimeIndex[0].content?.get(0)?.time?.contains("-")!!)) {
                // Each time string is split at "-" and both parts parsed with toInt; a non-numeric
                // part throws NumberFormatException, which this method does not catch.
                val matchingItems = folioTimeIndex[0].content?.filter { content -> (content?.time?.split("-")!![0].toInt() >= currentTime) && (content.time!!.split("-")[1].toInt() <= currentTime) }
                if (!matchingItems.isNullOrEmpty()) return matchingItems[0]?.folio!!
            }
        }
        return "0"
    }

    /*
    * to get the index of the audio track matching the given language
    * */
    private fun getCurrentAudioLang(currentAudioLang: String): Int {
        // Returns the first index whose label contains the given text as a substring, or -1 when
        // none does. Example: labels ["English", "Spanish"] and the text "Span" give 1.
        for ((index, value) in _audioList!!.withIndex()) {
            if (value.contains(currentAudioLang)) {
                return index
            }
        }
        return -1
    }

    /*
   * to get the index of the video quality matching the given height
   * */
    private fun getCurrentQuality(currentHeight: String): Int {
        // As with audio, the first entry containing the height string wins; -1 means no match.
        for ((index, value) in _videoFrameList!!.withIndex()) {
            if (value.contains(currentHeight)) {
                return index
            }
        }
        return -1
    }


    /**
     * Inflates into this view itself, choosing the phone landscape, phone portrait or tablet
     * variant, then wires listeners, typeface, labels and theme colors. Every theme color string
     * here goes through Color.parseColor, which throws IllegalArgumentException for an unparsable
     * value, so the theme must carry valid color strings.
     */
    private fun initAudioLayoutView() {
        var inflater: LayoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var view: View
        val orientation: Int = resources.configuration.orientation
        // phones get their own layouts, split by orientation; everything else uses the tablet layout
        if (UserIdProvider.isMobile(mContext)) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view =
                    inflater.inflate(R.layout.custom_audio_book_controller_view_mob_land, this)
            } else {
                view = inflater.inflate(R.layout.custom_audio_book_controller_view, this)
            }
        } else {
           view = inflater.inflate(R.layout.custom_audio_book_controller_view_tab, this)
        }
        audioSeekBar = view.findViewById<View>(R.id.audioSeekBar) as AudioBookSeekBar
        var sliderDrawable = ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable);
        sliderDrawable!!.setColorFilter(
            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.sliderColor),
            PorterDuff.Mode.SRC_ATOP
        )
        // The seek bar gets a fresh drawable from getDrawable, so whether the tint set on
        // sliderDrawable shows up here depends on the two calls sharing drawable
        // state.
        audioSeekBar.setProgressDrawable(
            ContextCompat.getDrawable(
                mContext, R.drawable.audio_progress_drawable
            )
        )
        // One spinner serves all loading states: shown while buffering and after an error, hidden
        // on ready.
        progreesbar = view.findViewById<View>(R.id.videoProgressbar) as ProgressBar


        // All these controls route to this view's onClick, which dispatches on the view id.
        findViewById<TextView>(R.id.audioBookMarkTextViewView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioForwardTextViewView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioRewindTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioSpeedTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.nextAudioTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.previousAudioTextView).setOnClickListener(this)



        // The controls whose text is set to single character codes below take the injected
        // typeFace.
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).typeface = typeFace
        findViewById<TextView>(R.id.audioForwardTextViewView).typeface = typeFace
        findViewById<TextView>(R.id.audioRewindTextView).typeface = typeFace
        findViewById<TextView>(R.id.audioBookMarkTextViewView).typeface = typeFace
        findViewById<TextView>(R.id.nextAudioTextView).typeface = typeFace
        findViewById<TextView>(R.id.previousAudioTextView).typeface = typeFace


        findViewById<TextView>(R.id.audioForwardTextViewView).text =
            "\u04b8"
        findViewById<TextView>(R.id.audioRewindTextView).text =
            "\u04b4"
        findViewById<TextView>(R.id.audioBookMarkTextViewView).text =
            "\u04bc"
        // Shows entry 2 of the narration speed list, matching speedPosition's default; initAudio
        // replaces it with the speed actually chosen.
        findViewById<TextView>(R.id.audioSpeedTextView).text =
            (HDNarrationSpeedController.getAudioNarrationSpeedList(mContext).get(2) as AudioNarrationSpeedModel).speed

        findViewById<TextView>(R.id.previousAudioTextView).text =
            PlayerUIConstants.AUDIO_BOOK_PREV_CHAPTER
        findViewById<TextView>(R.id.nextAudioTextView).text =
            PlayerUIConstants.AUDIO_BOOK_NEXT_CHAPTER

        // The time labels, chapter title, chapter counter and arrows each take their own theme
        // color from the slider section.
        findViewById<TextView>(R.id.endTimeTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.defaultTimetextColor))
        findViewById<TextView>(R.id.currentTimeTextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.currentTimetextColor
            )
        )

        findViewById<TextView>(R.id.audioTitleTextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.chapterTitleColor
            )
        )
        findViewById<TextView>(R.id.chapterOfTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.chapterCountTextColor))

        findViewById<TextView>(R.id.nextAudioTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor))
        findViewById<TextView>(R.id.previousAudioTextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor
            )
        )
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.selectedIconColor
            )
        )
        findViewById<TextView>(R.id.audioBookMarkTextViewView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor
            )
        )
        findViewById<TextView>(R.id.audioForwardTextViewView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor
            )
        )
        findViewById<TextView>(R.id.audioRewindTextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor
            )
        )
        findViewById<TextView>(R.id.audioSpeedTextView).setTextColor(
            Color.parseColor(
                audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.iconColor
            )
        )



        // The resource must inflate to a GradientDrawable, or the cast on the next line throws
        // ClassCastException; setColor then fills the circle with the theme's selected icon
        // background.
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setBackgroundResource(R.drawable.audio_play_circle);

       var playPauseBackground =  findViewById<TextView>(R.id.audioPlayPauseButtonTextView).background;
       (playPauseBackground as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.selectedIconBg));

    }


    /**
     * Runs from onMediaReady, once the player knows its duration. The max is the duration in whole
     * seconds, so 3,725,400 ms gives 3725, user drags seek the player directly, and
     * setTickMarkCount draws the current bookmarks on the bar.
     */
    private fun initSeekBar() {
        audioSeekBar.requestFocus();
        audioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // the seek bar counts seconds, the player milliseconds
                if (fromUser) {
                    simpleExoPlayer?.seekTo(progress * 1000L)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        });
        audioSeekBar.progress = 0;
        audioSeekBar.max = (simpleExoPlayer?.duration?.toInt()!!.div(1000))

        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }

    /**
     * Does nothing while no player exists. progress is the formatted time shown in the dialog and
     * currentTime the position in milliseconds; Add hands the edited title, the folio for that
     * second and the millisecond time to HDAudioBookMarkController.addBookMark, then closes the
     * dialog.
     */
    private fun navigateToBookMarkPopUp(progress: String, currentTime: Int) {
        if (simpleExoPlayer != null) {
            val dialog = Dialog(mContext, R.style.Theme_Dialog)
            // hide to default title for Dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val view = View.inflate(
                mContext,
                R.layout.audio_bookmark_dialog_layout,
                null
            )
            val colorDrawable =
                ColorDrawable(Color.TRANSPARENT)
            // A transparent background inset by 20 px on each side leaves a margin around the
            // dialog content.
            val insetDrawable = InsetDrawable(colorDrawable, 20)
            dialog.window?.setBackgroundDrawable(insetDrawable)
            dialog.setContentView(view)
            dialog.setCanceledOnTouchOutside(true)
            val audioBookMarkEditText: EditText = view
                .findViewById(R.id.audioBookMarkEditText)
            val bookMarkTextView: TextView = view.findViewById(R.id.bookMarkTextView)
            bookMarkTextView.setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor
                )
            )
            audioBookMarkEditText.setHintTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.hintTextColor
                )
            )
            audioBookMarkEditText.setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.inputTextColor
                )
            )
            val cancelAudioBookMarkButton: Button = view
                .findViewById(R.id.cancelBookMarkButton)
            cancelAudioBookMarkButton.setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor
                )
            )
            // setBackgroundResource replaces the background, and the cast below assumes that
            // resource is a GradientDrawable shape; its stroke is then drawn 3 px wide in the
            // theme's cancel border color.
            cancelAudioBookMarkButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
            val shape_cancel_audio = cancelAudioBookMarkButton.background as GradientDrawable
            shape_cancel_audio.setStroke(
                3,
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor
                )
            )
            val addBookMarkButton: Button = view.findViewById(R.id.addBookMarkButton)
            addBookMarkButton.setBackgroundColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
                )
            )
            addBookMarkButton.setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor
                )
            )
            // This replaces the color set just above, so the fill the user sees comes from
            // setColor on the shape below.
            addBookMarkButton.setBackgroundResource(R.drawable.blue_rounded_square)
            val shape_add_audio: GradientDrawable = addBookMarkButton.background as GradientDrawable
            shape_add_audio.setColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
                )
            )
            val tvAudioBookMarkDurationTextView: TextView =
                view.findViewById(R.id.audioBookMarkDurationTextView)
            tvAudioBookMarkDurationTextView.setTextColor(
                Color.parseColor(
                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.timeTextColor
                )
            )
            // Prefills the title with the current chapter's name; position 0 falls back to the
            // first chapter.
            if (isMediaAudio) audioBookMarkEditText.setText(
                hdAudioBookModel.toc[if (playingChapterPosition != 0) playingChapterPosition - 1 else 0].name
            ) else audioBookMarkEditText.setText(hdVideoBookModel.content[if (playingChapterPosition != 0) playingChapterPosition - 1 else 0].title)
            audioBookMarkEditText.requestFocus()
            tvAudioBookMarkDurationTextView.text = progress.toString()
            cancelAudioBookMarkButton.setOnClickListener(View.OnClickListener { dialog.dismiss() })
            addBookMarkButton.setOnClickListener(View.OnClickListener {
                // fetchFolioFromTime works in seconds, so the milliseconds are divided by 1000 for
                // it, while the bookmark time itself goes on in milliseconds.
                HDAudioBookMarkController.addBookMark(
                    audioBookMarkEditText.text.toString(),
                    fetchFolioFromTime(currentTime / 1000),
                    currentTime
                )
                dialog.dismiss()
            })
            // Anchors the dialog to the bottom of the screen.
            dialog.window!!.attributes.gravity = Gravity.BOTTOM
            // now that the dialog is set up, it's time to show it
            dialog.show()
        }
    }


    /**
     * The adapter holds the pending choice; only Apply copies it into speedPosition and passes it
     * to HDNarrationSpeedController.applySpeed, so Cancel or an outside touch leaves the speed as
     * it was.
     */
    private fun navigateToSpeedUpPopUp() {

        val dialog = Dialog(mContext, R.style.Theme_Dialog)
        // Hide the default title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Both branches currently inflate the same layout
        val dialogView =
            if (UserIdProvider.isAllowed(mContext)) View.inflate(
                mContext,
                R.layout.audio_speed_pop_up_layout,
                null
            ) else View.inflate(mContext, R.layout.audio_speed_pop_up_layout, null)


        // create ColorDrawable and pass in the int value of color Transparent
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)

        // pass in the colorDrawable into InsetDrawable
        // pass in 20 as the inset value of int type
        val insetDrawable = InsetDrawable(colorDrawable, 20)
        // set margins around the background
        dialog.window?.setBackgroundDrawable(insetDrawable)

        // set content view
        dialog.setContentView(dialogView)

        // cancel the dialog when touched outside
        dialog.setCanceledOnTouchOutside(true)

        val speedTitleTextView = dialogView.findViewById<TextView>(R.id.speedTitleTextView)
        speedTitleTextView.setTextColor( Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor) )
        val speedRecyclerView = dialogView.findViewById<RecyclerView>(R.id.speedRecyclerView)
        val cancel = dialogView.findViewById<Button>(R.id.cancelSpeedButton)
        cancel.setTextColor( Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor) )
        cancel.setBackgroundResource(R.drawable.roundedwhitebuttons)
        val drawable = cancel.background as GradientDrawable
        drawable.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))
        val apply = dialogView.findViewById<Button>(R.id.applySpeedButton)
        apply.setTextColor( Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor) )
        apply.setBackgroundColor( Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background) )
        // Same order as in the bookmark dialog: the resource replaces the color set above, and
        // setColor on the shape supplies the fill.
        apply.setBackgroundResource(R.drawable.blue_rounded_square)
        val drawableApply = apply.background as GradientDrawable
        drawableApply.setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))


        speedRecyclerView.layoutManager = LinearLayoutManager(mContext)
        val narrationSpeedList = HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)
        // The adapter starts with the current speedPosition highlighted.
        val adapter =
            NarrationSpeedAdapter(this, narrationSpeedList, speedPosition,audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup)
        speedRecyclerView.adapter = adapter
        adapter.setOnSpeedClick(object : NarrationSpeedAdapter.NarrationSpeedsClick {
            override fun onSpeedClick(pos: Int, audioNarrationSpeedModel: AudioNarrationSpeedModel) {
                // Each tap only redraws the rows; the adapter records the tapped position itself.
                adapter.notifyDataSetChanged()
            }
        })

        cancel.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        apply.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {

                // The adapter's position becomes the stored speed index, which getSpeed reports
                // and setAudioSpeed reads.
                speedPosition = adapter.speedPosition
                HDNarrationSpeedController.applySpeed(speedPosition)
                dialog.dismiss()
            }
        })

        // set true for the dialog to be cancelled
        // when touched outside dialog window
        dialog.setCanceledOnTouchOutside(true)
        // show the dialog at the bottom of the screen
        dialog.window?.attributes!!.gravity = Gravity.BOTTOM
        dialog.show()
    }


    // Bottom popup for choosing the audio language (0), the quality (1) or the subtitles (2).
    internal fun navigateVideoCcFrameUpPopUp(clickType: Int, itemList: ArrayList<String>, selectedPos: Int) {
        val dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflate(mContext, R.layout.cc_videoframe_pop_up_layout, null)
        dialog.window?.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20))
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)

        val titleTV = view.findViewById<TextView>(R.id.speedTitleTextView)
        titleTV.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        // Types 0 and 2 both show "Select Language"; only type 1 is titled "Quality".
        titleTV.text = if (clickType == 1) "Quality" else "Select Language"
        // Only the subtitle popup shows the on/off switch and its status text.
        if (clickType == 2) {
            val llSubTitleLayout = view.findViewById<LinearLayout>(R.id.llSubtitleLayout)!!
            llSubTitleLayout.visibility = VISIBLE
            val subS = view.findViewById<SwitchCompat>(R.id.switch_cc)
            val status = view.findViewById<TextView>(R.id.ccStatus)!!

            // The state arrays pair with the color arrays by index: the first state, not checked,
            // takes a white thumb and gray track, the second, checked, takes the main color and
            // its transparent variant.
            val states = arrayOf<IntArray>(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked)
            )
            val thumbColors = intArrayOf(
                    Color.WHITE,
                    ContextCompat.getColor(mContext, R.color.kitaboo_main_color)
            )
            val trackColors = intArrayOf(
                    Color.GRAY,
                    resources.getColor(R.color.transparent_kitaboo_main_color)
            )
            DrawableCompat.setTintList(
                    DrawableCompat.wrap(subS.thumbDrawable),
                    ColorStateList(states, thumbColors)
            )
            DrawableCompat.setTintList(
                    DrawableCompat.wrap(subS.trackDrawable),
                    ColorStateList(states, trackColors)
            )

            // The switch is set before its listener is attached, so restoring the state does not
            // fire the listener.
            subS.isChecked = isSubsTitleOn
            status.text = if (isSubsTitleOn) "ON" else "OFF"

            // The flag and the ON/OFF label follow the switch as soon as it moves, before Apply is
            // pressed.
            subS.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (buttonView!!.isChecked) {
                        isSubsTitleOn = true
                        // Setting isChecked to the value it already has does not notify listeners
                        // again, so this assignment does not recurse.
                        subS.isChecked = true
                    }else {
                        isSubsTitleOn = false
                        subS.isChecked = false
                    }
                    status.text = if (isSubsTitleOn) "ON" else "OFF"
                }
            })
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.speedRecyclerView)
        val cancelButton = view.findViewById<Button>(R.id.cancelSpeedButton)
        cancelButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        val drawable = cancelButton.background as GradientDrawable
        drawable.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))
        val applyButton = view.findViewById<Button>(R.id.applySpeedButton)
        applyButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        applyButton.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

        applyButton.setBackgroundResource(R.drawable.blue_rounded_square)
        val applyButtonDrawable = applyButton.background as GradientDrawable
        applyButtonDrawable.setColor(
            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background)
        )

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts from selectedPos and keeps the tapped row in selectedPosition, which
        // Apply reads.
        val adapter = VideoCCAndFrameAdapter(this,itemList, selectedPos,audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup)
        recyclerView.adapter = adapter
        adapter.setOnClick(object : VideoCCAndFrameAdapter.ItemClickListener {
            override fun onSpeedClick(position: Int) {
                adapter.notifyDataSetChanged()
            }
        })

        cancelButton.setOnClickListener { dialog.dismiss() }

        applyButton.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Apply sends the chosen index through the controller for types 0 and 1; for
                // captions it depends on the switch: on sends the chosen position, off turns
                // captions off here directly.
                when (clickType) {
                    0 -> {
                        currentAudioPos = adapter.selectedPosition
                        HDKitabooAudioBookController.changeAudioLanguage(currentAudioPos)
                    }
                    1 -> {
                        currentQualityPos = adapter.selectedPosition
                        HDKitabooAudioBookController.changeQuality(currentQualityPos)
                    }
                    else -> {
                        if (isSubsTitleOn) {
                            currentSubtitlePos = adapter.selectedPosition
                            HDKitabooAudioBookController.changeSubtitle(currentSubtitlePos)
                        }else {
                         setSubtitleOff()
                        }
                    }
                }

                dialog.dismiss()
            }
        })

        dialog.setCanceledOnTouchOutside(true)
        val window: Window? = dialog.window
        val wlp: WindowManager.LayoutParams? = window?.attributes

        wlp!!.gravity = Gravity.BOTTOM
        dialog.show()

    }


    /*endregion */

    /* region Service Call backs ---------------- */

    private fun onMediaReady() {
        Log.e("TAG", "Service onMediaReady ")
        if (!isMediaAudio) {
            findViewById<SimpleExoPlayerView>(R.id.videoView).player = simpleExoPlayer
            findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility = VISIBLE
            HDKitabooAudioBookController.updateMediaAspectRatio(findViewById<SimpleExoPlayerView>(R.id.videoView).height, findViewById<SimpleExoPlayerView>(R.id.videoView).width)
            updatePlayerButtonVisibility(false)
        }
        Handler(Looper.myLooper()!!).post(object : Runnable {
            override fun run() {
                initSeekBar()
                setProgress()
                // A saved position at or past the end restarts the media: duration 600,000 ms with
                // 600,000 saved seeks to 0.
                if (lastPlayedPosition >= simpleExoPlayer!!.getDuration()) {
                    lastPlayedPosition = 0
                }
                simpleExoPlayer!!.seekTo(lastPlayedPosition.toLong())
                // isPlayingSong -1 or 1 starts playback; 0 and any other value stay paused.
                isPlaying = isPlayingSong == -1 || isPlayingSong == 1
                setAudioSpeed(speedPosition)
                setPlayPause(isPlaying)
                // callfromUser false updates the chapter title and arrows for the restored second
                // without seeking a second time.
                doProgressChange((lastPlayedPosition / 1000), false)
                HDKitabooAudioBookController.audioSeekBarDragged(lastPlayedPosition / 1000, false)

                if (isMediaAudio) {
                    // Only a chapter number within 1..size has a title to show; 0 leaves the
                    // labels untouched.
                    if (this@CustomAudioBookPlayers::hdAudioBookModel.isInitialized && playingChapterPosition > 0 && playingChapterPosition <= hdAudioBookModel.toc.size) {
                        findViewById<TextView>(R.id.audioTitleTextView).text = hdAudioBookModel.toc[playingChapterPosition - 1].name

                        findViewById<TextView>(R.id.chapterOfTextView).setText(mContext.getString(R.string.chapter_of, playingChapterPosition, hdAudioBookModel.toc.size))
                    }
                } else {
                    if (this@CustomAudioBookPlayers::hdVideoBookModel.isInitialized && playingChapterPosition > 0 && playingChapterPosition <= hdVideoBookModel.content.size) {
                        findViewById<TextView>(R.id.videoTitleTextView).text = hdVideoBookModel.content[playingChapterPosition - 1].title

                        findViewById<TextView>(R.id.chapterOfVideoTextView).setText(mContext.getString(R.string.chapter_of, playingChapterPosition, hdVideoBookModel.content.size))
                    }
                }

            }
        })
    }



    /**
     * Called on each countdown tick with the remaining milliseconds. It formats them as hours,
     * minutes and seconds, shows the text and writes the three parts to the timer preferences, so
     * the custom timer dialog reopens at the time still left. Example: 3,725,000 ms gives
     * "01:02:05" and stores 1, 2 and 5.
     */
    fun onTimeElapsed(millisUntilfinshed:Long){
        val hms = String.format("%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(millisUntilfinshed),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilfinshed) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(millisUntilfinshed)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilfinshed) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilfinshed)));
        // Assumes the current layout has tvSleepTime; the countdown tick checks for the view
        // before calling here.
        this.findViewById<TextView>(R.id.tvSleepTime).visibility = VISIBLE
        findViewById<TextView>(R.id.tvSleepTime).text = hms
        com.rentalio.exoplayer3.util.Log.d("tick","visible")
        // The parts are read back from the formatted text; a "00" part is mapped to 0 before
        // parsing.
        var hr= if(hms.split(":")[0].equals("00")){0}else{Integer.parseInt(hms.split(":")[0])}
        var mins=if(hms.split(":")[1].equals("00")){0}else{Integer.parseInt(hms.split(":")[1])}
        var secs=if(hms.split(":")[2].equals("00")){0}else{Integer.parseInt(hms.split(":")[2])}
        insertSharedPrefernceIntValues(mContext,"sleep_hours","sleep_hours",hr)
        insertSharedPrefernceIntValues(mContext,"sleep_mins","sleep_mins",mins)
        insertSharedPrefernceIntValues(mContext,"sleep_secs","sleep_secs",secs)
    }




    @SuppressLint("SourceLockedOrientationActivity", "ClickableViewAccessibility")
    private fun openCustomTimerPopUp(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        var dialog = Dialog(mContext, R.style.Theme_Dialog)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val customView : View
        if(UserIdProvider.isMobile(mContext)) {
            customView = View.inflate(mContext, R.layout.audio_custom_timer_pop_up_layout_mobile, null)
        }else {
            dialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            customView = View.inflate(mContext, R.layout.audio_custom_timer_pop_up_layout_tab, null)
        }

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(colorDrawable, 20) // same inset on every side
        dialog.window?.setBackgroundDrawable(insetDrawable)


        dialog.setContentView(customView)
        dialog.setCanceledOnTouchOutside(true)

        customView.findViewById<TextView>(R.id.tvTimer).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        customView.findViewById<ConstraintLayout>(R.id.clCustomTimer)

        val npHours = customView.findViewById<NumberPicker>(R.id.npHours)
        val npMinutes = customView.findViewById<NumberPicker>(R.id.npMinutes)


        val ivHrUp : ImageView = customView.findViewById(R.id.ivHrUp) as ImageView
        val ivHrDown : ImageView = customView.findViewById(R.id.ivHrDown) as ImageView

        val ivMinUp : ImageView = customView.findViewById(R.id.ivMinUp) as ImageView
        val ivMinDown : ImageView = customView.findViewById(R.id.ivMinDown) as ImageView

        // The arrow icons step the pickers by one within their range.
        ivHrDown.setOnClickListener(HourDownClickListener(npHours))

        ivHrUp.setOnClickListener(HourUpClickListener(npHours))

        ivMinDown.setOnClickListener(MinuteDownClickListener(npMinutes))

        ivMinUp.setOnClickListener(MinuteUpClickListener(npMinutes))

        // Hours run 0..24 and minutes 0..60; the saved values are only applied after these bounds
        // exist.
        npHours.maxValue = 24
        npHours.minValue = 0

        npMinutes.maxValue = 60
        npMinutes.minValue = 0

        // restore the saved values once the pickers have their range
        npHours.value = getSharedPreferenceIntValue(mContext,"sleep_hours","sleep_hours",0)
        npMinutes.value = getSharedPreferenceIntValue(mContext,"sleep_mins","sleep_mins",0)

        val cancelButton = customView.findViewById<Button>(R.id.cancelTimerButton)
        cancelButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        (cancelButton.background as GradientDrawable).setStroke(3,Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))

        val applyButton = customView.findViewById<Button>(R.id.applyTimerButton)
        applyButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        applyButton.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        applyButton.setBackgroundResource(R.drawable.blue_rounded_square)
        (applyButton.background as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

        cancelButton.setOnClickListener(CancelDialogClickListener(dialog))

        // Set on the first touch of Apply; the touch listener returns false, so the click still
        // fires after it.
        var showError = false;

        applyButton.setOnTouchListener { _, _ ->
            showError = true
            false
        }

        applyButton.setOnClickListener {

                // Compares duration and current position formatted to whole seconds; equal text
                // means playback is at its end, and then no timer starts. Example: duration
                // 600,400 ms and position 600,100 ms both format to "00:10:00".
                if(String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(simpleExoPlayer?.duration!!),
                        TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.duration!!) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(simpleExoPlayer?.duration!!)),
                        TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer?.duration!!) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.duration!!)))
                        !=
                    String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(simpleExoPlayer?.currentPosition!!),
                        TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.currentPosition!!) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(simpleExoPlayer?.currentPosition!!)),
                        TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer?.currentPosition!!) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.currentPosition!!))))
                {
                    // Stores the tapped list row, the custom entry that opened this dialog, as the
                    // active timer mode.
                    insertSharedPrefernceIntValues(mContext, "position", "position",selectedMode)

                    sleepTimerSetListener.isTimeSet(true)
                    // Seconds are always 0 here; setSleepTimer saves hours and minutes and starts
                    // the countdown together with playback.
                    setSleepTimer(npHours.value,npMinutes.value,0,sleepTimerSetListener)
                    dialog.dismiss()

                }else{
                    // The error is reported only after Apply was really touched, not for a click
                    // that arrived without a touch.
                    if(showError){
                        sleepTimerSetListener.onSleepTimeSetError()
                    }
                    dialog.dismiss()
                }


        }
        dialog.setCanceledOnTouchOutside(true)

        val layoutParams = dialog.window?.attributes
        layoutParams!!.gravity = Gravity.BOTTOM

        dialog.show()
    }


 /**
  * Touch feedback for the timer Apply button: down, up, move and cancel each set a multiply color
  * filter on the background, light gray when isTimeSet is true and the theme's main button color
  * otherwise. isTimeSet is copied when the listener is built, so later changes to the caller's
  * variable are not seen.
  */
 private inner class SleepTimerTouchListener(var isTimeSet: Boolean) :
        View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event!!.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
                if (isTimeSet)
                    v!!.background.colorFilter = PorterDuffColorFilter(
                        Color.LTGRAY, PorterDuff.Mode.MULTIPLY
                    )
                else {
                    v?.background?.colorFilter = PorterDuffColorFilter(
                            Color.parseColor(
                                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
                            ), PorterDuff.Mode.MULTIPLY
                        )
                }
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // left, top, right and bottom are in the parent's coordinates, so the touch point,
                // reported relative to the view, is shifted by left and top before the containment
                // test.
                val rect = Rect(v!!.left, v.top, v.right, v.bottom)
                if (rect.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                    if (isTimeSet)
                        v.background.colorFilter = PorterDuffColorFilter(
                            Color.LTGRAY, PorterDuff.Mode.MULTIPLY
                        )
                    else {
                        v.background.colorFilter = PorterDuffColorFilter(
                                Color.parseColor(
                                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
                                ), PorterDuff.Mode.MULTIPLY
                            )
                    }
                } else {
                    if (isTimeSet)
                        v.background.colorFilter = PorterDuffColorFilter(
                            Color.LTGRAY, PorterDuff.Mode.MULTIPLY
                        )
                    else {
                        v.background.colorFilter = PorterDuffColorFilter(
                                Color.parseColor(
                                    audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
                                ), PorterDuff.Mode.MULTIPLY
                            )
                    }
                }
            } else if (event.action == MotionEvent.ACTION_CANCEL) {
                if (isTimeSet)
                    v!!.background.colorFilter = PorterDuffColorFilter(
                        Color.LTGRAY, PorterDuff.Mode.MULTIPLY
                    )
                else {
                    v!!.background.colorFilter = PorterDuffColorFilter(
                            Color.parseColor(
                                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
                            ), PorterDuff.Mode.MULTIPLY
                        )
                }
            }
            // Returning false leaves the event to the button, so clicks and its own pressed state
            // still work.
            return false
        }
    }


    /**
     * open Timer Popup
     */
    private fun openSleepTimer(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {

        var dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rootView: View
        if (UserIdProvider.isMobile(mContext)) {
            rootView = inflate(mContext, R.layout.audio_timer_pop_up_layout_mobile, null)
        } else {
            dialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            rootView = inflate(mContext, R.layout.audio_timer_pop_up_layout_tab, null)
        }
        val drawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20)
        dialog.window?.setBackgroundDrawable(drawable)
        dialog.setContentView(rootView)
        dialog.setCanceledOnTouchOutside(true)
        val timerTitle: TextView = rootView.findViewById(R.id.tvTimer)
        timerTitle.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        val clCustomTimer: ConstraintLayout = rootView.findViewById(R.id.clCustomTimer)
        val npHours: NumberPicker = rootView.findViewById(R.id.npHours)
        val npMinutes: NumberPicker = rootView.findViewById(R.id.npMinutes)
        npHours.maxValue = 24
        npHours.minValue = 0
        npMinutes.maxValue = 60
        npMinutes.minValue = 0

        val rvTimer: RecyclerView = rootView.findViewById(R.id.rvTimer)
        val btnCancel: Button = rootView.findViewById(R.id.cancelTimerButton)
        btnCancel.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        btnCancel.setBackgroundResource(R.drawable.roundedwhitebuttons)
        val btnCancelDrawable = btnCancel.background as GradientDrawable
        btnCancelDrawable.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))
        val btnApply: Button = rootView.findViewById(R.id.applyTimerButton)
        btnApply.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        btnApply.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        btnApply.setBackgroundResource(R.drawable.blue_rounded_square)
        val btnApplyDrawable = btnApply.background as GradientDrawable
        btnApplyDrawable.setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        rvTimer.layoutManager = LinearLayoutManager(mContext)
        // The mode list comes from HDNarrationSpeedController; its last entry is the custom-time
        // mode.
        val list = HDNarrationSpeedController.getSleepTimerModeList(mContext)
        val sleepTimerAdapter = SleepTimerAdapter(this, list, defaultTimerSelectedPosition,audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup)
        rvTimer.adapter = sleepTimerAdapter
        // The highlight is restored from the "position" preference, the row of the timer last
        // applied.
        sleepTimerAdapter.setSelected(Utils.getSharedPreferenceIntValue(mContext, "position", "position", 0))
        sleepTimerAdapter.setListener(object : SleepTimerAdapter.OnTimerModeClickListener {
            override fun onTimerSelected(position: Int, audioSleepTimerModel: AudioSleepTimerModel) {
                sleepTimeModel = audioSleepTimerModel
                sleepTimerAdapter.timePosition = position
                selectedMode = position
                sleepTimerAdapter.notifyDataSetChanged()
                // Identifies the custom row by comparing this mode with the last entry's mode.
                if (audioSleepTimerModel.mode
                        .equals(HDNarrationSpeedController.getSleepTimerModeList(mContext).get(HDNarrationSpeedController.getSleepTimerModeList(mContext).size - 1).mode)
                )  {
                    openCustomTimerPopUp(sleepTimerSetListener)
                    dialog.dismiss()
                }
            }
        })
        btnCancel.setOnClickListener {
            if (Utils.getSharedPreferenceIntValue(mContext, "position", "position", 0) == 0) {
                Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
            }
            HDNarrationSpeedController.cancelSpeed()
            dialog.dismiss()
        }
        var isTimeSet = false
        // Colors Apply through SleepTimerTouchListener with isTimeSet as it is now, false.
        btnApply.setOnTouchListener(SleepTimerTouchListener(isTimeSet))

        btnApply.setOnClickListener {

            // Same end-of-playback test as in the custom dialog: when duration and position format
            // to the same text, no timer is started and the dialog closes.
            if (simpleExoPlayer?.duration!!.let { it1 ->
                    String.format(
                        "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(it1),
                        TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.duration!!) -
                                TimeUnit.HOURS.toMinutes(
                                    TimeUnit.MILLISECONDS.toHours(
                                        simpleExoPlayer?.duration!!
                                    )
                                ),
                        TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer?.duration!!) -
                                TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(
                                        simpleExoPlayer?.duration!!
                                    )
                                )
                    )
                } == simpleExoPlayer?.currentPosition!!.let { it1 ->
                    String.format(
                        "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(it1),
                        TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer?.currentPosition!!) -
                                TimeUnit.HOURS.toMinutes(
                                    TimeUnit.MILLISECONDS.toHours(
                                        simpleExoPlayer?.currentPosition!!
                                    )
                                ),
                        TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer?.currentPosition!!) -
                                TimeUnit.MINUTES.toSeconds(
                                    TimeUnit.MILLISECONDS.toMinutes(
                                        simpleExoPlayer?.currentPosition!!
                                    )
                                )
                    )
                }
            ) {
                if (isTimeSet) sleepTimerSetListener.onSleepTimeSetError()
                dialog.dismiss()
            } else {
                // Persists the tapped row, then reads it back to load the model for that row.
                // Example: tapping row 3 stores 3 and loads list entry 3. When no row was tapped
                // this time, selectedMode still holds the last tapped value, 0 before any tap.
                Utils.insertSharedPrefernceIntValues(mContext, "position", "position", selectedMode)
                sleepTimeModel = HDNarrationSpeedController.getSleepTimerModeList(mContext).get(Utils.getSharedPreferenceIntValue(
                    mContext,
                    "position",
                    "position",
                    0
                ))
                sleepTimerSetListener.isTimeSet(true)
                // A model value of 0 turns the timer off; any other value is minutes.
                setSleepTimer(sleepTimeModel, sleepTimerSetListener)
                // The next open of this dialog starts on the row just applied.
                defaultTimerSelectedPosition = sleepTimerAdapter.timePosition
                dialog.dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        var wmlp: WindowManager.LayoutParams? = null
        if (dialog.window != null) wmlp = dialog.window!!.attributes
        wmlp!!.gravity = Gravity.BOTTOM
        dialog.show()
    }




    /**
     * Hands the current media to whoever observes the bus: URL, online flag, image, bookId, media
     * kind, and the chapter model for audio only. Nothing is sent while rxBus is null, which it is
     * until the service has connected.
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



    /**
     * Runs once per load after the first STATE_READY. When all three lists are empty it rebuilds
     * them from the mapped tracks: one "<height>p" entry per video track, and one label per audio
     * group and per caption group, read from the group's first format. It then shows or hides the
     * caption control, reapplies stored quality and audio choices, and hides the more button when
     * nothing can be chosen. Any exception, such as a missing format, is logged and skips the
     * remaining steps.
     */
    private fun prepareVideoData() {
        try {


            if (_videoFrameList!!.isEmpty() && _audioList!!.isEmpty() && _ccList!!.isEmpty()) {

                val mappedTrackInfo =
                        Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo) as MappingTrackSelector.MappedTrackInfo
                trackSelector!!.parameters.buildUpon()

                for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                    val trackType = mappedTrackInfo.getRendererType(rendererIndex)


                    if (trackType == C.TRACK_TYPE_VIDEO) {
                        _videoFrameList = ArrayList()

                        // Every track of every video group is listed, so quality positions count
                        // tracks across all groups.
                        for (groupIndex in 0 until mappedTrackInfo.getTrackGroups(rendererIndex).length) {
                            val group =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)[groupIndex]

                            for (trackIndex in 0 until group.length) {
                                // Example: a track 720 pixels high becomes "720p".
                                _videoFrameList!!.add(group.getFormat(trackIndex).height.toString() + "p")
                            }
                        }
                    }

                    if (trackType == C.TRACK_TYPE_AUDIO) {
                        _audioList = ArrayList()
                        for (groupIndex in 0 until mappedTrackInfo.getTrackGroups(rendererIndex).length) {
                            val group =
                                    mappedTrackInfo.getTrackGroups(rendererIndex)[groupIndex]
                            // A null label becomes the text "null" through toString, so both the
                            // empty check and the "null" comparison are needed to skip unlabeled
                            // audio.
                            if (!TextUtils.isEmpty(group.getFormat(0).label.toString())) {
                                if(!group.getFormat(0).label.toString().contentEquals("null")){
                                    _audioList!!.add(group.getFormat(0).label.toString())
                                }
                            }
                        }
                    }

                    if (trackType == C.TRACK_TYPE_TEXT) {
                        _ccList = ArrayList()
                        hasNullCC = false
                        // Labeled groups go into the list in group order; unlabeled ones only set
                        // hasNullCC, so list positions run behind group indices by the number of
                        // unlabeled groups before them.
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

            // Applies the restored caption state, which also writes it back to preferences.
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
                // The quality list holds heights such as "720p", and the lookup is given the video
                // height. The double !! throws when no video format is set yet, and that is caught
                // below.
                val currentQuality = getCurrentQuality(simpleExoPlayer!!.videoFormat!!.height.toString())
                // Reapplies the stored quality index when the player reports a different one. A
                // result of -1 means the current height matched no entry, and then nothing is
                // changed.
                if (currentQuality != -1 && currentQuality != currentQualityPos) {
                    setVideoFrame(currentQualityPos)
                }
            }

            if (_audioList!!.isNotEmpty()) {
                // A null audio label makes the lookup null, which differs from -1 and from
                // currentAudioPos, so the stored track is applied in that case as well.
                val currentAudioLang = simpleExoPlayer!!.audioFormat!!.label?.let {
                    getCurrentAudioLang(
                            it
                    )
                }
                // -1 means no list entry matched the playing label, and then the track stays as it
                // is.
                if (currentAudioLang != -1 && currentAudioLang != currentAudioPos) {
                    changeAudioTrack(currentAudioPos)
                }
            }


            if (_audioList!!.isEmpty() &&
                    _ccList!!.isEmpty() &&
                    _videoFrameList!!.isEmpty())
            {
                // Nothing can be chosen, so the more button hides.
                findViewById<TextView>(R.id.videoMoreTextView).visibility = GONE
            }



        } catch (e: Exception) {
            Log.e("TAG", "prepareVideoData Exception: " + e.message)
        }
    }



    /**
     * Toggles full screen for video on mIsFullScreenClicked. Entering stretches videoPlayArea to
     * match its parent, hides the chapter bar and asks the controller for the landscape or
     * landscape-request mode, recording it in preMode; leaving restores the previous mode and a
     * fixed height in dp scaled by density. Example: a phone in portrait at density 2.0 gets 300 ×
     * 2.0 = 600 px.
     */
    private fun setFullScreenforVideo(){
        val orientation = resources.configuration.orientation
        // The branch depends on the system auto-rotate setting; 1 means rotation follows the
        // sensor.
        if (Settings.System.getInt(
                        mContext.contentResolver,
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // A phone already in landscape with auto-rotate counts as full screen, so the toggle
            // below leaves full screen instead of entering it.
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

                val orientation2 = resources.configuration.orientation
                if(orientation2 == Configuration.ORIENTATION_LANDSCAPE){
                    HDKitabooAudioBookController.setLandScapeMode()
                    preMode = 0
                }else{
                    HDKitabooAudioBookController.setLandReqMode()
                    preMode = 1
                }
            }else{
                mIsFullScreenClicked = false
                setPreviousMode()
                val orientation2 = resources.configuration.orientation
                val params = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams as LayoutParams
                params.width = LayoutParams.MATCH_PARENT;
                // Heights in dp: phones 220 in landscape and 300 in portrait, tablets 400 in
                // landscape and 350 in portrait.
                if(UserIdProvider.isPhone(mContext)){
                    if(orientation2 == Configuration.ORIENTATION_LANDSCAPE){
                        val scale = mContext.resources.displayMetrics.density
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
                val orientation1 = resources.configuration.orientation
                if(orientation1 == Configuration.ORIENTATION_LANDSCAPE){
                    HDKitabooAudioBookController.setLandScapeMode()
                    preMode = 0
                }else{
                    HDKitabooAudioBookController.setLandReqMode()
                    preMode = 1
                }
                // Only the branch without auto-rotate reports the zoom state to the controller.
                HDKitabooAudioBookController.setZoomInOutStatus(true)
                val params = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams as LayoutParams
                params.width = LayoutParams.MATCH_PARENT
                params.height = LayoutParams.MATCH_PARENT;
                findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = params

                findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility = GONE

            }else{
                mIsFullScreenClicked = false
                setPreviousMode()
                val orientation1 = resources.configuration.orientation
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


    /**
     * currentTime is in seconds. The icon turns to the filled form when any bookmark lies within
     * one second either side: at 120, bookmarks at 119, 120 or 121 match. For audio the color
     * changes too; for video both states use the same icon color and only the character differs.
     */
    private fun setIconForBookMark(currentTime: Long) {
        Log.e("currentprogress", "" + currentTime)
        val min = currentTime - 1
        val max = currentTime + 1
        var isExist = false
        for (bookMarkVO in bookMarkVOs) {
            val time = bookMarkVO.currentTime
            if (min <= time && max >= time) {
                isExist = true
                break
            }
        }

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


    /**
     * The one place that tells the player to play or pause and swaps the play/pause label. Pausing
     * snaps the seek bar to the current second; playing calls setProgress, which starts the
     * polling loop that ends once isPlaying turns false. The chapter fragment is refreshed in both
     * cases.
     */
    private fun setPlayPause(isPlayButtonClick: Boolean) {
        isPlaying = isPlayButtonClick
        simpleExoPlayer!!.setPlayWhenReady(isPlaying)
        if (!isPlaying) {
            if (isMediaAudio) {
                findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setText(PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT)
            } else {
                findViewById<TextView>(R.id.videoPlayPauseTextView).setText(PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT)
            }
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

        if (UserIdProvider.isPortraitModeRequired(mContext)) {
            HDKitabooAudioBookController.setPortMode()
        } else {
            if (preMode == 1) {
                HDKitabooAudioBookController.setPortMode()
            } else {
                HDKitabooAudioBookController.setLandHalfMode()
                findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility =
                    View.VISIBLE
            }
        }
    }


    /**
     * Sets the seek bar max and both time labels once, then posts a runnable that refreshes the
     * bar and labels every 300 ms while isPlaying is true. When isPlaying is false at a run the
     * runnable does not re-post, so the loop ends; setPlayPause(true) starts a new one.
     */
    private fun setProgress() {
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

        // Handler() binds to the looper of the calling thread, so later posts run on the thread
        // where setProgress was first called.
        if (handlers == null) handlers = Handler()

        handlers!!.post(object : Runnable {
            override fun run() {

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

                    handlers!!.postDelayed(this, 300)

                }
            }
        })
    }


    /**
     * Applies a mode from the timer list. value 0 means off: cancel, hide, zero all four timer
     * preferences and tell the listener nothing is set. Any other value is minutes: the
     * preferences become 0 h, value min, 0 s and a countdown starts with playback. Example: value
     * 30 gives 30 × 60 × 1000 = 1,800,000 ms.
     */
    private fun setSleepTimer(
        audioSleepTimerModel: AudioSleepTimerModel,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {

        if (audioSleepTimerModel.value == 0) {

            if (countDownTimer != null) countDownTimer!!.cancel()

            Log.d("tick", "cancelled")
            findViewById<TextView>(R.id.tvSleepTime)?.visibility = View.GONE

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
                stopCountDownTimer()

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


    /**
     * Mutes the music stream after saving its current level under "last_audio_volume" in
     * "kitabooSDKPreference". API 23 and later use ADJUST_MUTE, older versions setStreamMute; flag
     * 0 shows no system volume UI.
     */
    private fun setSoundOff() {
        isSoundMute = true
        val currentVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

        Utils.insertSharedPrefernceIntValues(
            mContext, "kitabooSDKPreference", "last_audio_volume",
            currentVolume
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager!!.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0
            )
        } else {
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, true)
        }

    }


    /**
     * Unmutes the music stream; flag 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel
     * appears. The final setStreamVolume writes back the level the stream reports at that moment.
     */
    private fun setSoundOn() {
        isSoundMute = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager!!.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 1
            )
        } else {
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, false)
        }
        mAudioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC,
            mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC),
            0)
    }


    /**
     * Turns captions off: the flag is cleared and the icon updated before any track work, so the
     * UI shows off even when the track change fails. Every text renderer is disabled, the status
     * is saved under "SUBTITLE_STATUS_"+bookId, and exceptions are swallowed.
     */
    private fun setSubtitleOff() {

        try {
            isSubsTitleOn = false
            findViewById<TextView>(R.id.videoCCTextView).setText(PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT)
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.INVISIBLE
            val mappedTrackInfo = Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val selectorBuilder = trackSelector!!.parameters.buildUpon()
            for (i in 0 until mappedTrackInfo.rendererCount) {
                // renderer type 3 is the text (subtitle) renderer
                if (mappedTrackInfo.getRendererType(i) == 3) {
                    // Disabling the renderer is what hides captions; its overrides are cleared
                    // first so no earlier choice carries over.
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
            Utils.insertSharedPreferenceBooleanValue(
                mContext,
                "SUBTITLE_STATUS_" + bookId, false
            )
        } catch (e: Exception) {
        }

    }



    /**
     * Turns captions on for every text renderer, using currentSubtitlePos for the track group, and
     * saves the on state. The flag and icon change first, so they show on even when mapped info is
     * missing and the catch absorbs the exception.
     */
    private fun setSubtitleOn() {

        try {

            isSubsTitleOn = true
            val ccTextView = findViewById<TextView>(R.id.videoCCTextView)
            ccTextView.text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT_FILL

            val ccLineTextView = findViewById<TextView>(R.id.videoCCLineTextView)
            ccLineTextView.visibility = View.VISIBLE

            val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo =
                Assertions.checkNotNull(trackSelector!!.currentMappedTrackInfo)
            val parameterBuilder = trackSelector!!.parameters.buildUpon()
            var trackIndex: Int
            val rendererCount = mappedTrackInfo.rendererCount
            for (i in 0 until rendererCount) {
                if (mappedTrackInfo.getRendererType(i) != C.TRACK_TYPE_TEXT) {
                    continue
                }
                // The renderer is re-enabled here because setSubtitleOff disables it.
                parameterBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                // When an unnamed caption track exists, the offset of one assumes group 0 of the
                // text renderer is that entry, so subtitle position 0 maps to track group 1.
                trackIndex = if (hasNullCC) currentSubtitlePos + 1 else currentSubtitlePos
                val override = DefaultTrackSelector.SelectionOverride(trackIndex, 0)
                parameterBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override)
            }
            trackSelector!!.setParameters(parameterBuilder)
            Utils.insertSharedPreferenceBooleanValue(mContext, "SUBTITLE_STATUS_" + bookId, true)
        } catch (e: Exception) {
        }
    }


    /**
     * Selects caption position track on every text renderer and saves it under
     * "AUDIO_SUBTITLE_"+bookId, the key initVideo restores. It shows the caption icon as on but
     * leaves isSubsTitleOn as it is.
     */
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
                    trackPosition = currentSubtitlePos
                } else {
                    trackPosition = currentSubtitlePos + 1
                }
                val override = DefaultTrackSelector.SelectionOverride(trackPosition, 0)
                parameterBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override)
            }
            trackSelector!!.setParameters(parameterBuilder)
            Utils.insertSharedPrefernceIntValues(
                mContext,
                "currentSubTitle",
                "AUDIO_SUBTITLE_$bookId",
                currentSubtitlePos
            )
        } catch (e: Exception) {
        }
    }


    /**
     * Stores the quality index, sets a video override built from it and saves it under
     * "VIDEO_FRAME_"+bookId, which initVideo reads back. Exceptions are swallowed, so the
     * preference is written only when the override was set.
     */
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
                val override = DefaultTrackSelector.SelectionOverride(i, currentQualityPos)
                parameterBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override)

            }
            trackSelector!!.setParameters(parameterBuilder)
            Utils.insertSharedPrefernceIntValues(
                mContext,
                "currentVideoFrame",
                "VIDEO_FRAME_$bookId",
                currentQualityPos
            )
        } catch (e: Exception) {
        }
    }


    /**
     * Shows the video "more" menu as a PopupWindow 500 px wide under the anchor, only after the
     * media has loaded and when at least one of the language, quality or caption lists has
     * entries; each row appears only for a non-empty list.
     */
    private fun showMoreVideoOptionPopupMenu(view: View) {
        val popupMenu = PopupMenu(view.context, view)
        if (isMediaLoadingCompleted)
            if (!_audioList!!.isEmpty() || !_ccList!!.isEmpty() || !_videoFrameList!!.isEmpty()) {
                val inflater = LayoutInflater.from(mContext)
                val customAlertDialogView = inflater.inflate(R.layout.custom_video_more_option, null)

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





    /**
     * Ends a sleep timer: stops the countdown, hides the label when present, zeroes the four timer
     * preferences and pauses playback.
     */
    internal fun sleepTimeFinished() {
        com.rentalio.exoplayer3.util.Log.d("tick", "gone")
        stopCountDownTimer()
        Log.d("tick", "cancelled")


        if (findViewById<TextView>(R.id.tvSleepTime) != null)
            findViewById<TextView>(R.id.tvSleepTime).visibility = View.GONE

        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)

        setPlayPause(false)
    }


    /**
     * Service connection in order to bind to service
     */
    private fun startAndInflateService() {
        connection = object : ServiceConnection {

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                if (service is AudioBookService.AudioBookServiceBinder) {
                    mAudioBookService = service.getServiceInstance()
                    simpleExoPlayer = service.getExoPlayerInstance()
                    trackSelector = service.getTrackSelector()
                    rxBus = EventBus.getInstance()
                    addExoplayerControlListener()
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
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
        if (isMediaAudio) {
            bundleNotes.putParcelable("chapters", hdAudioBookModel)
        }
        intent?.putExtras(bundleNotes)

        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        mContext.startService(intent)
    }


    /**
     * Method which unbinds the service
     */
    private fun unbindService() {
        Log.e("TAG", "Service unbindService: " + mMediaUrl)
        if (this::connection.isInitialized) {
            mContext.unbindService(connection)
        }
    }


    /**
     * Method is responsible of updating bookmark
     */
    private fun updateBookMarksInFragment() {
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
        bookMarkVOs.remove(bookMark)
        Log.e("after delete", "" + bookMarkVOs.size)
        setIconForBookMark(bookMark.currentTime)

        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }


    /**
     * 0 when no player is connected.
     */
    fun getCurrentPosition(): Long {
        val currentTime = simpleExoPlayer?.currentPosition ?: 0L
        return currentTime
    }


    /**
     * Asks the service for its play status; without a service the result is false.
     */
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


    /**
     * Returns the live list when it has entries, so callers see later changes; an empty list
     * yields a new empty list.
     */
    fun getBookMarkList(): ArrayList<BookMarkVO> {
        return if (!bookMarkVOs.isNullOrEmpty()) {
            bookMarkVOs
        } else {
            ArrayList()
        }
    }


    // Chapter start times (in seconds) come from the part of the toc url after "=" for audio,
    // and from seek_time for video.
    fun doProgressChange(progress: Int,callfromUser :Boolean) {
        if(callfromUser) {
            // A user change seeks the player in milliseconds and moves the bar to match.
            simpleExoPlayer!!.seekTo((progress * 1000).toLong())
            audioSeekBar.progress = progress
        }

        val progressTime = progress.toLong()
        if (isMediaAudio) {
            if (this::hdAudioBookModel.isInitialized) {
                // Each toc URL must have an integer after "=", or the split or toLong throws.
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
                        // The chapter title and counter show the matched chapter.
                        findViewById<TextView>(R.id.audioTitleTextView).text = hdAudioBookModel.toc[i].name

                        findViewById<TextView>(R.id.chapterOfTextView).text = mContext.getString(R.string.chapter_of,
                            playingChapterPosition, hdAudioBookModel.toc.size
                        )
                        // A SaveAction goes on the bus for every matched chapter, whenever anyone
                        // is subscribed.
                        if (rxBus != null && rxBus!!.hasObservers()) {
                            rxBus!!.post(SaveAction())
                        }
                        updateChaptersInFragment()
                        setIconForBookMark(progressTime)
                    }
                }
                // The previous arrow greys out on chapter 1 and the next arrow on the last
                // chapter.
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
                            rxBus!!.post(SaveAction())
                        }
                        updateChaptersInFragment()
                        // For video the bookmark icon is only refreshed after the first two
                        // seconds.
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


    /**
     * Current time in UTC formatted as "yyyy-MM-dd HH:mm:ss.SSS", used for a bookmark's dateTime.
     */
    fun getDateTime(): String {
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val date = c.time
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        df.timeZone = TimeZone.getTimeZone("UTC")
        return df.format(date)

    }


    /**
     * Prepares the video layout for a new item. It stores the media and book data, resets the
     * three track lists so prepareVideoData rebuilds them, restores the per-book caption, quality
     * and audio choices, enables or greys the previous and next video buttons, loads bookmarks and
     * picks how to start: playNextPrev 0 binds the service, any other value posts the media on the
     * bus. audioImageUrl must be non-null, as the !! throws otherwise.
     */
    fun initVideo(disablePrevious: Boolean, disableNext: Boolean, playNextPrev: Int, bookId: Long, isOnlinePlaying: Boolean, lastPlayedPosition: Int, mAudioUrl: String, audioImageUrl: String?, isPlayingSong: Int, speed: Int, fullScreen: Int, isAudio: Boolean, lastBookMarkVOs: ArrayList<BookMarkVO>, hdVideoBookModel: HDVideoBookModel, videoTimeIndexItem: List<FolioTimeIndex>, typeFace: Typeface) {
        Log.e("TAG", "playNextPrev: $playNextPrev isPlayingSong: $isPlayingSong")
        progreesbar.visibility = View.VISIBLE
        this.isMediaAudio = isAudio
        this.bookId = bookId
        this.isOnlineVideoPlaying = isOnlinePlaying
        this.mMediaUrl = mAudioUrl
        this.audioImageUrl = audioImageUrl!!
        this.isPlayingSong = isPlayingSong
        this.bookMarkVOs = lastBookMarkVOs
        this.hdVideoBookModel = hdVideoBookModel
        this.folioTimeIndexList = videoTimeIndexItem
        this.fullScreen = fullScreen
        // Cleared so the next STATE_READY runs onMediaReady and prepareVideoData for this item.
        this.isMediaLoadingCompleted = false
        this.lastPlayedPosition = lastPlayedPosition
        this._audioList = ArrayList()
        this._ccList = ArrayList()
        this._videoFrameList = ArrayList()
        // Defaults of 0 select the first entry when nothing was saved for this book.
        this.currentSubtitlePos = Utils.getSharedPreferenceIntValue(mContext, "currentSubTitle", "AUDIO_SUBTITLE_$bookId", 0)!!
        this.currentQualityPos = Utils.getSharedPreferenceIntValue(mContext, "currentVideoFrame", "VIDEO_FRAME_$bookId", 0)!!
        this.currentAudioPos = Utils.getSharedPreferenceIntValue(mContext, "currentAudioTrack", "AUDIO_TRACK_$bookId", 0)!!
        this.isSubsTitleOn = Utils.getSharedPreferenceBooleanValue(mContext, "SUBTITLE_STATUS_$bookId", false)


        // speed -1 keeps the current index.
        if (speed != -1) {
            speedPosition = speed
        }
        if (isPlayingSong != -1) {
            this@CustomAudioBookPlayers.isPlayingSong = isPlayingSong
        }
        // fullScreen 1 starts in zoomed state with preMode 1 for the later restore.
        if (fullScreen == 1) {
            HDKitabooAudioBookController.setZoomInOutStatus(true)
            preMode = 1

        }

        // A disabled button is half transparent and loses its click listener, so taps do nothing.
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

        // The label indexes the speed list with speedPosition, which must be a valid index into
        // it.
        findViewById<TextView>(R.id.videoSpeedTextView).text = (HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[this@CustomAudioBookPlayers.speedPosition] as AudioNarrationSpeedModel).speed


        fetchAndSetBookMarkFromDB(false)

        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)

        audioSeekBar.setTickMarkCount(bookMarkVOs)
        // Last path segment of the URL: "media/ch1.mp4" gives "ch1.mp4", and a URL without "/" is
        // kept whole because lastIndexOf returns -1.
        fileName = mMediaUrl.substring(mMediaUrl.lastIndexOf("/") + 1, mMediaUrl.length)


        if (playNextPrev == 0) {
            startAndInflateService()
        } else {
            playMedia()
        }
    }


    /**
     * Audio counterpart of initVideo: stores the book data and chapter model, restores speed and
     * bookmarks, loads the chapter thumbnail with a placeholder and always binds the service.
     * audioImageUrl must be non-null.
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

        // Picasso shows the placeholder in the thumbnail view while the image loads.
        Picasso.with(mContext).load(this.audioImageUrl).placeholder(R.drawable.placeholder).into(findViewById<ImageView>(R.id.chapterThumbnailImageView))


        fileName = mediaUrl.substring(mediaUrl.lastIndexOf("/") + 1, mediaUrl.length)


        startAndInflateService()
    }



	/**
	 * Inflates the phone or tablet video layout into this view, hides the controls until media is
	 * ready, then sets typeface, character labels, theme colors and click listeners.
	 */
	fun initVideoLayoutView() {
		val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// Phones get the compact controller layout, tablets the "_tab" variant
		var view = if (UserIdProvider.isPhone(mContext)) {
			inflater.inflate(R.layout.custom_video_book_controller_view, this)
		} else {
			inflater.inflate(R.layout.custom_video_book_controller_view_tab, this)
		}
		// Runs before audioSeekBar is assigned a few lines below, which is why
		// updatePlayerButtonVisibility checks isInitialized.
		updatePlayerButtonVisibility(true)



		progreesbar = view.findViewById<View>(R.id.videoProgressbar) as ProgressBar
		audioSeekBar = view.findViewById<View>(R.id.audioSeekBar) as AudioBookSeekBar
		audioSeekBar.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable);

		mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		// A stream already at zero volume starts in the muted state with the sound-off label.
		onVolumeDown(mAudioManager)

		findViewById<TextView>(R.id.videoEndTime).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.textColor)
		)
		findViewById<TextView>(R.id.videoStartTime).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.textColor)
		)

		findViewById<TextView>(R.id.videoTitleTextView)
			.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.chapterTitleColor))

		findViewById<TextView>(R.id.chapterOfVideoTextView).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.chapterCountTextColor)
		)
		findViewById<TextView>(R.id.nextChapVideoTextView).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor)
		)
		findViewById<TextView>(R.id.prevPosVideoTextView).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.navigationArrowColor)
		)


		findViewById<TextView>(R.id.videoPlayPauseTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.videoPlayPauseTextView).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor)
		)

		findViewById<TextView>(R.id.videoForwardTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.videoForwardTextView).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor)
		)
		findViewById<TextView>(R.id.videoForwardTextView).text = "\u04b8"


		findViewById<TextView>(R.id.rewindVideoTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.rewindVideoTextView).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor)
		)
		findViewById<TextView>(R.id.rewindVideoTextView).text = "\u04b4"

		findViewById<TextView>(R.id.videoBookMarkImageView).setTypeface(typeFace)
		findViewById<TextView>(R.id.videoBookMarkImageView).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor)
		)
		findViewById<TextView>(R.id.videoBookMarkImageView).text = "\u04bc"

		findViewById<TextView>(R.id.backButtonTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.backButtonTextView).text = "\u02c2"

		findViewById<TextView>(R.id.videoSpeedTextView).setTextColor(
			Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor)
		)

		findViewById<TextView>(R.id.btn_sound).setTypeface(typeFace)
		findViewById<TextView>(R.id.fullscreen).setTypeface(typeFace)

		findViewById<TextView>(R.id.videoCCTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.videoCCTextView).text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT

		findViewById<TextView>(R.id.videoMoreTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.videoMoreTextView).text = PlayerUIConstants.TB_MENU_ICON

		findViewById<TextView>(R.id.prevVideoTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.prevVideoTextView).text = PlayerUIConstants.PREV_VIDEO_PLAY_IC_TEXT

		findViewById<TextView>(R.id.videoNextTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.videoNextTextView).text = PlayerUIConstants.NEXT_VIDEO_PLAY_IC_TEXT

		findViewById<TextView>(R.id.prevPosVideoTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.prevPosVideoTextView).text = PlayerUIConstants.AUDIO_BOOK_PREV_CHAPTER

		findViewById<TextView>(R.id.nextChapVideoTextView).setTypeface(typeFace)
		findViewById<TextView>(R.id.nextChapVideoTextView).text = PlayerUIConstants.AUDIO_BOOK_NEXT_CHAPTER

		findViewById<TextView>(R.id.videoBookMarkImageView).setOnClickListener(this)
		findViewById<TextView>(R.id.videoSpeedTextView).setOnClickListener(this)
		findViewById<TextView>(R.id.btn_sound).setOnClickListener(this)
		findViewById<TextView>(R.id.prevPosVideoTextView).setOnClickListener(this)
		findViewById<TextView>(R.id.nextChapVideoTextView).setOnClickListener(this)
		findViewById<TextView>(R.id.videoPlayPauseTextView).setOnClickListener(this)
		findViewById<TextView>(R.id.rewindVideoTextView).setOnClickListener(this)
		findViewById<TextView>(R.id.videoForwardTextView).setOnClickListener(this)
		findViewById<TextView>(R.id.backButtonTextView).setOnClickListener(this)
		findViewById<TextView>(R.id.fullscreen).setOnClickListener(this)
		findViewById<TextView>(R.id.videoCCTextView).setOnClickListener(this)
		findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(this)
		findViewById<TextView>(R.id.videoMoreTextView).setOnClickListener(this)
	}



    /**
     * Dispatches every control click by view id; audio and video buttons with the same role share
     * a branch. Most actions go through HDKitabooAudioBookController rather than acting here.
     */
    override fun onClick(v: View) {
        when {
            v.id == R.id.audioBookMarkTextViewView || v.id == R.id.videoBookMarkImageView -> {
                val tickToAdd = this.simpleExoPlayer!!.currentPosition
                Log.e("tickToAdd", "" + tickToAdd)
                // No bookmark is offered at position 0.
                if (tickToAdd == 0L) return
                var isBookMarkExist = false
                for (i in 0 until bookMarkVOs.size) {
                    // Compares whole seconds, so bookmarks one second either side count as the
                    // same. Example: 120,500 ms is second 120 and matches a bookmark at 119, 120
                    // or 121.
                    if ((tickToAdd / 1000) == bookMarkVOs[i].currentTime) {
                        isBookMarkExist = true
                        break
                    } else if ((tickToAdd / 1000) == (bookMarkVOs[i].currentTime - 1)) {
                        isBookMarkExist = true
                        break
                    } else if ((tickToAdd / 1000) == (bookMarkVOs[i].currentTime + 1)) {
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
                // For video, a pause started from this button is flagged as manual before the
                // controller toggles play.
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
            v.id == R.id.nextAudioTextView || v.id == R.id.nextChapVideoTextView -> {
                HDKitabooAudioBookController.playNextChapter()
            }
            v.id == R.id.previousAudioTextView || v.id == R.id.prevPosVideoTextView -> {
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
                // The flag flips here and the controller is told the new state.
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
                // The current label decides the direction of the toggle, so the label and the
                // actual mute state have to stay in step.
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



    /**
     * playingChapterPosition is 1-based, so it is also the 0-based index of the next chapter. When
     * paused it seeks, advances the position and updates title, counter, seek bar and fragment
     * here; when playing it only seeks. Example: 5 chapters at position 2 seek to toc[2] and
     * become 3; on the last chapter, or at position 0, the seek is skipped.
     */
    fun nextChapter() {
        if (isMediaAudio) {
            if (playingChapterPosition > 0 && playingChapterPosition < hdAudioBookModel.toc.size) {
                if (!isPlaying) {
                    // The target is the next chapter's start in seconds × 1000.
                    this.simpleExoPlayer!!.seekTo((hdAudioBookModel.toc[this.playingChapterPosition].url).split("=")[1].toLong() * 1000)

                    if (this.playingChapterPosition < hdAudioBookModel.toc.size)
                        this.playingChapterPosition++

                    findViewById<TextView>(R.id.audioTitleTextView).text =
                            hdAudioBookModel.toc[this.playingChapterPosition - 1].name
                    findViewById<TextView>(R.id.chapterOfTextView).text =
                            mContext.getString(
                                    R.string.chapter_of,
                                    this.playingChapterPosition,
                                    hdAudioBookModel.toc.size
                            )

                    audioSeekBar.setProgress((simpleExoPlayer!!.currentPosition).toInt() / 1000)
                    updateChaptersInFragment()

                } else {
                    // While playing only the seek happens; playingChapterPosition and the labels
                    // are left for later progress updates.
                    this.simpleExoPlayer!!.seekTo((hdAudioBookModel.toc[this.playingChapterPosition].url).split("=")[1].toLong() * 1000)
                }
            }

            // Audio posts a SaveAction whenever anyone observes the bus, even when no chapter
            // change happened.
            if (rxBus != null && rxBus!!.hasObservers()) {
                rxBus!!.post(SaveAction())
            }
        } else {
            if (playingChapterPosition > 0 && playingChapterPosition < hdVideoBookModel.content.size) {
                if (!isPlaying) {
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



    /**
     * configChange true means the view is being rebuilt: the service keeps running and only the
     * countdown stops, leaving the timer preferences for the new view. Otherwise the "_encrypt"
     * sibling of the media file is deleted, the service stopped and the timer cleared. Example:
     * "media/ch1.mp4" gives "media/ch1_encrypt.mp4".
     */
    fun onDestroyCalled(configChange: Boolean) {
        if (!configChange) {
            val fileName = FilenameUtils.removeExtension(mMediaUrl) + "_encrypt." +
                            FilenameUtils.getExtension(mMediaUrl)
            val file = File(fileName)
            if (file.exists()) {
                file.delete()
            }
        }

        simpleExoPlayer?.removeListener(this)
        unbindService()

        if (!configChange && intent != null) {
            mContext.stopService(intent)
        }
        if (configChange) {
            stopCountDownTimer()
        }  else{
           dissolvedTimer()
        }

    }


    fun onOffSubtitle(isOn: Boolean) {
        if (isOn) setSubtitleOn() else setSubtitleOff()
    }




    /**
     * Routes to onPlayerError(true).
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        onPlayerError(true)
    }



    /**
     * Buffering shows the spinner. The first ready state per load calls onMediaReady, whose posted
     * part runs after prepareVideoData; every ready state hides the spinner and restarts the
     * progress refresh. The end state pauses, clears the sleep timer and tells its listener no
     * timer is set.
     */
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
                    isMediaLoadingCompleted = true
                    prepareVideoData()
                }
                progreesbar.visibility = View.GONE
                setProgress()
            }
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
     * Restores play state and speed only when a player is already connected.
     */
    fun onRestoreInstanceState(isPlaying: Boolean, speedPos: Int,pLastPlayedPosition : Int) {
        if (simpleExoPlayer != null) {
            setPlayPause(isPlaying)
            setAudioSpeed(speedPos)
        }
    }


    /**
     * Resyncs the button and progress loop with the service's play state.
     */
    fun onResume() {
        if (mAudioBookService != null) {
            setPlayPause(mAudioBookService!!.getPlayStatus())
        }
    }


    /**
     * The dialog gets the listener directly; storing it lets the end-of-media and timer-stop paths
     * report to it later.
     */
    fun onSleepTimerClicked(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        openSleepTimer(sleepTimerSetListener)
        this.sleepTimerSetListener = sleepTimerSetListener
    }


    /**
     * Only video is paused here; audio keeps playing.
     */
    fun onStopCalled() {
        if (!isMediaAudio) {
            if (simpleExoPlayer != null) {
                simpleExoPlayer!!.playWhenReady = false
            }
        }
    }


    /**
     * The level is the stream volume over its maximum; only exactly 0, such as 0 of 15, mutes and
     * switches the label.
     */
    fun onVolumeDown(audioManager: AudioManager?) {
        val volumeLevel =
            audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC
            )
        if (volumeLevel == 0f) {
            setSoundOff()
            val btn_sound = findViewById<TextView>(R.id.btn_sound)
            btn_sound.text = PlayerUIConstants.SOUND_OFF
        }
    }


    /**
     * Unmutes only when the label shows sound off.
     */
    fun onVolumeUp() {
        val btn_sound = findViewById<TextView>(R.id.btn_sound)
        if (btn_sound.text == PlayerUIConstants.SOUND_OFF) {
            setSoundOn()
            val btn_sound = findViewById<TextView>(R.id.btn_sound)
            btn_sound.text = PlayerUIConstants.SOUND_ON

        }
    }


    /**
     * Starts playback when paused, refreshes the controls, then seeks to the bookmark's second ×
     * 1000.
     */
    fun playBookMark(bookMark: BookMarkVO) {
        if (simpleExoPlayer != null) {
            if (!isPlaying) {
                simpleExoPlayer!!.playWhenReady = true
                isPlaying = true
            }
            setPlayPause(isPlaying)
            simpleExoPlayer!!.seekTo(bookMark.currentTime.toLong() * 1000)
        }
    }


    /**
     * Toggles play state; for audio the button takes focus first.
     */
    fun playPause() {
        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioPlayPauseButtonTextView).requestFocus()
        }
        setPlayPause(!isPlaying)
    }


    /**
     * Moves back one chapter when the position is in 2..size. After the decrement, position - 1 is
     * the target index: position 3 becomes 2 and seeks to toc[1]. When paused the labels, bar and
     * fragment are updated here; when playing only the seek happens. Audio posts a SaveAction when
     * the bus has observers.
     */
    fun previousChapter() {
        if (isMediaAudio) {
            if (playingChapterPosition > 1 && playingChapterPosition <= hdAudioBookModel.toc.size) {
                playingChapterPosition--
                // The chapter's start time in seconds follows the '=' in its URL
                if (!isPlaying) {
                    simpleExoPlayer!!.seekTo(hdAudioBookModel.toc[playingChapterPosition - 1].url.split("=")[1].toLong() * 1000)
                    findViewById<TextView>(R.id.audioTitleTextView).text = hdAudioBookModel.toc[playingChapterPosition - 1].name
                    findViewById<TextView>(R.id.chapterOfTextView).text = mContext.getString(R.string.chapter_of, playingChapterPosition, hdAudioBookModel.toc.size)
                    audioSeekBar.progress = (simpleExoPlayer?.currentPosition?.toInt()!! / 1000)
                    updateChaptersInFragment()

                } else {
                    simpleExoPlayer!!.seekTo(hdAudioBookModel.toc[playingChapterPosition - 1].url.split("=")[1].toLong() * 1000)
                }
            }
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


    /**
     * Posts the media again on the bus; nothing is sent while the bus is unset.
     */
    fun retryPlaying() {
        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioPlayPauseButtonTextView).requestFocus()
        }
        playMedia()
    }


    /**
     * Jumps back 15 s only when more than 16 s have played. Example: 16,500 ms goes to 1,500,
     * while 16,000 does not move.
     */
    fun rewindChapter() {
        if (simpleExoPlayer!!.currentPosition > 16000) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition - 15000)
            if (!isPlaying)
                audioSeekBar.progress = (simpleExoPlayer?.currentPosition?.toInt()!! / 1000)
        }
    }


    /**
     * Builds and stores a bookmark for the current chapter. timeInInt is milliseconds and is kept
     * as whole seconds; folioId becomes the page id through toInt, so it must be numeric. A
     * database insert result of -1 leaves everything else unchanged; otherwise the list, ticks,
     * icon and bookmark fragment all update.
     */
    fun saveBookMarkData(title: String, folioId: String, timeInInt: Int) {

        val bookMarkVO = BookMarkVO()
        bookMarkVO.bookmarkTitle = title
        if (isMediaAudio) {
            bookMarkVO.chaptername = hdAudioBookModel.toc[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].name
        } else {
            bookMarkVO.chaptername = hdVideoBookModel.content[if (playingChapterPosition == 0) 0 else playingChapterPosition - 1].title
        }
        bookMarkVO.fileName = fileName
        bookMarkVO.currentTime = (timeInInt / 1000).toLong()
        bookMarkVO.dateTime = getDateTime()
        bookMarkVO.mode = "N"
        bookMarkVO.folioID = folioId
        bookMarkVO.bookmarkPageID = folioId.toInt()
        bookMarkVO.syncStatus = false

        val id = DatabaseManager.getInstance(mContext).insertBookMark(bookMarkVO, HDKitabooAudioBookController.userId, bookId)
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


    /**
     * -1 keeps the current speedPosition. A connected player gets the entry's speedInfo as its
     * playback speed, and the label for the current media kind shows the entry's text.
     */
    fun setAudioSpeed(position: Int) {
        if (position != -1) {
            speedPosition = position
        }
        if (simpleExoPlayer != null) {
            simpleExoPlayer?.playbackParameters = PlaybackParameters(HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition].speedInfo)
        }
        if (isMediaAudio) {
            findViewById<TextView>(R.id.audioSpeedTextView).text = HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition].speed
        } else {
            findViewById<TextView>(R.id.videoSpeedTextView).text = HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition].speed
        }


    }


    /**
     * Starts a countdown for the given time, replacing any running one, so one timer ticks at a
     * time. Example: 1 h 30 min 0 s gives 5,400 s, 5,400,000 ms, with a tick each second. On
     * finish playback pauses and the timer state is cleared; isUserStarted true also starts
     * playback now.
     */
    fun setCountDownTimer(hours: Int, minutes: Int, seconds: Int, isUserStarted: Boolean, sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        this.sleepTimerSetListener = sleepTimerSetListener
        // 60L makes the arithmetic Long before it is scaled to milliseconds.
        val totalSeconds = 60L * 60 * hours + 60L * minutes + seconds
        val sleepInMillis = totalSeconds * 1000
        Log.d("tick", "new")
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        countDownTimer = object : CountDownTimer(sleepInMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // The view may be absent (the video layout has none), so the update is skipped
                // rather than throwing.
                if (findViewById<TextView>(R.id.tvSleepTime) != null) onTimeElapsed(millisUntilFinished)
            }

            override fun onFinish() {
                setPlayPause(false)
                stopTimeOnExoStateEnd()
            }
        }
        countDownTimer?.start()
        if (isUserStarted) {
            setPlayPause(true)
        }
    }


    /**
     * Remembers the fragment for later updates; a bookmark fragment is refreshed at once with the
     * current list.
     */
    fun setCurrentFragmentData(fragment: Fragment) {
        this.currentFragment = fragment
        if (fragment is AudioBookMarkFragment) {
            HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
            (this.currentFragment as AudioBookMarkFragment).updateBookMarks()
        }

    }


    /**
     * Only landscape switches the icon.
     */
    fun setFullScreenIcon() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenIconToZoomOut()
        }
    }


    fun setFullScreenIconToZoomOut() {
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


    /**
     * Only logs.
     */
    fun speedSetCancel() {
        Log.e("used in future","")
    }


    /**
     * Cancels the countdown but leaves the label and timer preferences as they are.
     */
    fun stopCountDownTimer() {

        if (countDownTimer != null) {
            countDownTimer?.cancel()
            Log.d("tick", "cancelled")
        }

    }


    /**
     * Same cleanup as sleepTimeFinished without pausing, and the stored listener is told no timer
     * is set.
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


    /**
     * Formats milliseconds as H:MM:SS once there is at least an hour, else MM:SS; hours are not
     * padded. Example: 3,725,000 ms gives "1:02:05", and 125,000 ms gives "02:05".
     */
    fun stringForTime(timeMs: Int): String {
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        mFormatBuilder.setLength(0)
        return if (hours > 0) {
            mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            mFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }


    /**
     * selected tells whether the tapped chapter is the current one, and then the tap toggles play.
     * Any other chapter starts playback, seeks to the second after "=" in its URL and makes
     * position the current chapter number as given; the title updates for audio only.
     */
    fun tapOnPlayPause(
        content: TocItem,
        position: Int,
        selected: Boolean
    ) {
        if (selected && isPlaying) {
            setPlayPause(false)
        } else if (selected && !isPlaying) {
            setPlayPause(true)
        } else {
            setPlayPause(true)
            val urlFromHDContentInfo = content.url.split("=")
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
        // Same rules as tapOnPlayPause, with seek_time as the chapter start in seconds.
        if (selected && isPlaying) {
            setPlayPause(false)
        } else if (selected && !isPlaying) {
            setPlayPause(true)
        } else {
            setPlayPause(true)
            simpleExoPlayer!!.seekTo(content.seek_time.toLong() * 1000)
            playingChapterPosition = position
            findViewById<TextView>(R.id.videoTitleTextView).setText(content.title)
            findViewById<TextView>(R.id.chapterOfVideoTextView).text = resources.getString(
                R.string.chapter_of, playingChapterPosition,
                hdVideoBookModel.content.size
            )
        }
    }


    /**
     * Forces a reload from the database, then pushes the list to the controller and the seek bar
     * ticks.
     */
    fun updateBookmark() {
        fetchAndSetBookMarkFromDB(true)
        HDKitabooAudioBookController.initAllBookMarks(bookMarkVOs)
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }


    // nextPreviousIndex: -1 moves to the next chapter, -2 to the previous one
    fun updatePlayAndProgress(
        playPauseAction: Boolean, playPause: Boolean, seekTime: Long,
        nextPreviousIndex: Int
    ) {
        // On chapter 1 a previous request is ignored.
        if (nextPreviousIndex == -1) {
            nextChapter()
        } else if (nextPreviousIndex == -2) {
            if (playingChapterPosition != 1) {
                previousChapter()
            }
        } else {
            // playPauseAction true applies playPause; false resyncs the controls with the player's
            // playWhenReady.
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
                findViewById<SimpleExoPlayerView>(R.id.videoView).player = simpleExoPlayer
            }
            updatePlayerButtonVisibility(true)
            findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = VISIBLE
            progreesbar.visibility = VISIBLE
        }
        isMediaLoadingCompleted = false
    }


    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
    }


    override fun onLoadingChanged(isLoading: Boolean) {}


    /**
     * Custom-time variant: saves the three parts to the timer preferences, then starts the
     * countdown with playback.
     */
    private fun setSleepTimer(
        hr: Int,
        mins: Int,
        secs: Int,
        sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener
    ) {
        stopCountDownTimer()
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

    /** Steps the custom sleep timer's hour picker down by one, stopping at its minimum. */
    private class HourDownClickListener(private val npHours: NumberPicker) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (npHours.value > npHours.minValue) npHours.value = npHours.value - 1
        }
    }

    /**
     * Steps up by one, stopping at the picker's maximum; the minute listeners below do the same
     * for minutes.
     */
    private class HourUpClickListener(private val npHours: NumberPicker) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (npHours.value < npHours.maxValue) npHours.value = npHours.value + 1
        }
    }

    private class MinuteDownClickListener(private val npMinutes: NumberPicker) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (npMinutes.value > npMinutes.minValue) npMinutes.value = npMinutes.value - 1
        }
    }

    private class MinuteUpClickListener(private val npMinutes: NumberPicker) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (npMinutes.value < npMinutes.maxValue) npMinutes.value = npMinutes.value + 1
        }
    }

    /** The video "more" menu's rows: each closes the menu and opens its choice popup. */
    private class LanguageOptionClickListener(private val popupWindow: PopupWindow, private val player: CustomAudioBookPlayers, private val anchor: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            popupWindow.dismiss()
            // Passes the player's own list and current index, so the popup highlights the active
            // choice; the list must already have been set by initVideo.
            player.navigateVideoCcFrameUpPopUp(0, player._audioList!!, player.currentAudioPos)
        }
    }

    private class QualityOptionClickListener(private val popupWindow: PopupWindow, private val player: CustomAudioBookPlayers, private val anchor: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            popupWindow.dismiss()
            // Opens the quality popup, type 1, with the current quality highlighted.
            player.navigateVideoCcFrameUpPopUp(1, player._videoFrameList!!, player.currentQualityPos)
        }
    }

    private class SubtitleOptionClickListener(private val popupWindow: PopupWindow, private val player: CustomAudioBookPlayers, private val anchor: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            popupWindow.dismiss()
            // Opens the caption popup, type 2, with the current caption highlighted.
            player.navigateVideoCcFrameUpPopUp(2, player._ccList!!, player.currentSubtitlePos)
        }
    }
}
