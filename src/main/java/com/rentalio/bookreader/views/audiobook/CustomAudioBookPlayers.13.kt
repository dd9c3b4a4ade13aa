package com.rentalio.bookreader.views.audiobook

import app.common.utils.device.UserIdProvider
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player

/**
 * Player control bar for audiobooks, built on the video controller layouts and styled from
 * AudioVideoBookThemeVo.
 */
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {

    private val mContext: Context

    /**
     * Stays null until assigned elsewhere; onClick dereferences it with !!, so bookmark, back,
     * fullscreen and sound taps throw until a handler is set.
     */
    private var messageHandler: MessageHandler? = null

    private val audioVideoBookTheme: AudioVideoBookThemeVo

    private val typeFace: Typeface
    private var mAudioManager: AudioManager? = null
    private var progreesbar: ProgressBar? = null
    private lateinit var audioSeekBar: AudioBookSeekBar
    /**
     * Nullable Boolean starting at false; only this class can change it.
     */
    var isManualPause: Boolean? = false
        private set

    constructor(
        context: Context,
        audioVideoBookTheme: AudioVideoBookThemeVo,
        fontFace: Typeface?
    ) : super(context) {
        mContext = context
        this.audioVideoBookTheme = audioVideoBookTheme
        // Throws NullPointerException when fontFace is null, so a typeface must always be
        // supplied; every icon label below depends on it.
        this.typeFace = fontFace!!
        initVideoLayoutView()
    }


	/**
	 * Runs from the constructor, so every view looked up here must exist in both the phone and
	 * tablet layouts or the casts throw.
	 */
	fun initVideoLayoutView() {
		val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// Phones get the compact controller layout, tablets the "_tab" variant
		var view = if (UserIdProvider.isPhone(mContext)) {
			inflater.inflate(R.layout.custom_video_book_controller_view, this)
		} else {
			inflater.inflate(R.layout.custom_video_book_controller_view_tab, this)
		}
		// Called before the views below are looked up, so it must rely only on views already
		// inflated into this layout.
		updatePlayerButtonVisibility(true)



		progreesbar = view.findViewById<View>(R.id.videoProgressbar) as ProgressBar
		audioSeekBar = view.findViewById<View>(R.id.audioSeekBar) as AudioBookSeekBar
		// Replaces whatever progress drawable the layout declares, so the seek bar looks the same
		// on phone and tablet.
		audioSeekBar.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable);

		mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		// Volume handling runs once at construction with the system AudioManager.
		onVolumeDown(mAudioManager)

		// Color.parseColor throws IllegalArgumentException on a malformed theme string, which
		// would abort construction of the whole player.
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
		// These icon glyphs only render correctly with the custom typeface set just above; the
		// default font would show other characters.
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

		// The click listeners match the cases handled in onClick; a view with no case there falls
		// to the empty else branch.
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

    override fun onClick(v: View?) {
        // A null view is ignored instead of reaching the when below.
        v ?: return
        when (v.id) {
            R.id.videoBookMarkImageView -> {
                messageHandler!!.sendEmptyMessage(MessageConstants.ADD_BOOKMARK_MESSAGE)
            }
            // BottomToolbar and videoVolumeImageView never get this listener here, so these
            // branches only run if it is attached to them elsewhere.
            R.id.BottomToolbar -> {
            }
            R.id.videoVolumeImageView -> {
            }
            R.id.videoSpeedTextView -> {
                changeAudioBookSpeed()
            }
            R.id.nextChapVideoTextView -> {
                // 1 is passed for the next chapter and 2 for the previous one.
                moveToNewChapterAudioBook(1)
            }
            R.id.prevPosVideoTextView -> {
                moveToNewChapterAudioBook(2)
            }
            R.id.rewindVideoTextView -> {
               // Rewind and forward share the speed routine, with false for rewind and true for
               // forward.
               changeAudioBookSpeed(false)
            }
            R.id.videoForwardTextView -> {
                changeAudioBookSpeed(true)
            }
            R.id.videoPlayPauseTextView -> {
                changeAudioBookState()
            }
            R.id.backButtonTextView -> {
                messageHandler!!.sendEmptyMessage(MessageConstants.TOGGLE_BOOK_CONTROLS_VISIBILITY)
            }
            R.id.fullscreen -> {
                messageHandler!!.sendEmptyMessage(MessageConstants.TOGGLE_BOOK_FULLSCREEN)
            }
            // CC and More taps are registered but do nothing.
            R.id.videoCCTextView -> {
            }
            R.id.videoMoreTextView -> {
            }
            R.id.btn_sound -> {
                messageHandler!!.sendEmptyMessage(MessageConstants.UPDATE_BOOK_PROGRESS)
            }
            else -> {

            }
        }
    }

    /**
     * Callback through which the player sends user actions as integer MessageConstants codes.
     */
    interface MessageHandler {
        fun sendEmptyMessage(messageType: Int)
    }


}
