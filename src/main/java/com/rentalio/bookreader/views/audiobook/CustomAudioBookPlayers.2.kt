package com.rentalio.bookreader.views.audiobook

import app.common.util.device.UserIdProvider
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.AudioNarrationSpeedModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer

/**
 * A player view that builds its controls from the theme and drives simpleExoPlayer; the controls
 * send clicks to this view.
 */
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {


    private var simpleExoPlayer: SimpleExoPlayer? = null

    private lateinit var mContext: Context

    /**
     * Only this constructor exists, so the view cannot be inflated from XML. mContext and the
     * other lateinit fields are not set here.
     */
    constructor(context: Context) : super(context) {
    }

    private lateinit var audioVideoBookTheme: AudioVideoBookThemeVo
    private lateinit var audioSeekBar: AudioBookSeekBar
    private lateinit var progreesbar: ProgressBar
    private lateinit var audioTitle: String
    private lateinit var typeFace: Typeface
    private var bookMarkVOs: ArrayList<BookMarkVO>? = null

   private var isFullScreen:Boolean=false

    /**
     * Inflates into this view and wires every control, so mContext, audioVideoBookTheme and
     * typeFace must all be initialised first; reading them earlier throws.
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
        var vidseeButtonBackgroundRight = ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable);
        // Every theme colour goes through Color.parseColor, which throws on a malformed or empty
        // string, so audioVideoBookTheme must be set with valid colour strings before this view is
        // built.
        vidseeButtonBackgroundRight!!.setColorFilter(
            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.sliderColor),
            PorterDuff.Mode.SRC_ATOP
        )
        // The seek bar gets a fresh drawable from getDrawable, so whether the tint set on
        // vidseeButtonBackgroundRight shows up here depends on the two calls sharing drawable
        // state.
        audioSeekBar.setProgressDrawable(
            ContextCompat.getDrawable(
                mContext, R.drawable.audio_progress_drawable
            )
        )
        progreesbar = view.findViewById<View>(R.id.videoProgressbar) as ProgressBar


        // The speed button is not given typeFace, since it shows plain speed text rather than an
        // icon glyph.
        findViewById<TextView>(R.id.audioBookMarkTextViewView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioForwardTextViewView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioRewindTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.audioSpeedTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.nextAudioTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.previousAudioTextView).setOnClickListener(this)



        // typeFace must be set before inflation; these buttons show icon glyphs from this font, so
        // a different typeface shows the wrong characters.
        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).typeface = typeFace
        findViewById<TextView>(R.id.audioForwardTextViewView).typeface = typeFace
        findViewById<TextView>(R.id.audioRewindTextView).typeface = typeFace
        findViewById<TextView>(R.id.audioBookMarkTextViewView).typeface = typeFace
        findViewById<TextView>(R.id.nextAudioTextView).typeface = typeFace
        findViewById<TextView>(R.id.previousAudioTextView).typeface = typeFace


        // The forward, rewind and bookmark buttons display glyph code points that only make sense
        // in typeFace.
        findViewById<TextView>(R.id.audioForwardTextViewView).text =
            "\u04b8"
        findViewById<TextView>(R.id.audioRewindTextView).text =
            "\u04b4"
        findViewById<TextView>(R.id.audioBookMarkTextViewView).text =
            "\u04bc"
        // Index 2 of the narration speed list is the label shown before any speed is picked; the
        // list needs at least three entries or this throws.
        findViewById<TextView>(R.id.audioSpeedTextView).text =
            (HDNarrationSpeedController.getAudioNarrationSpeedList(mContext).get(2) as AudioNarrationSpeedModel).speed

        findViewById<TextView>(R.id.previousAudioTextView).text =
            PlayerUIConstants.AUDIO_BOOK_PREV_CHAPTER
        findViewById<TextView>(R.id.nextAudioTextView).text =
            PlayerUIConstants.AUDIO_BOOK_NEXT_CHAPTER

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



        findViewById<TextView>(R.id.audioPlayPauseButtonTextView).setBackgroundResource(R.drawable.audio_play_circle);

       // The cast holds only while audio_play_circle inflates to a GradientDrawable; this must
       // follow the setBackgroundResource call above so the tint applies to the circle, not the
       // layout's default background.
       var background1 =  findViewById<TextView>(R.id.audioPlayPauseButtonTextView).background;
       (background1 as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.audioVideoSlider.selectedIconBg));

    }

    private fun initSeekBar() {
        // The seek bar takes focus so the player can be controlled without touch.
        audioSeekBar.requestFocus();
        audioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // the seek bar counts seconds, the player milliseconds
                if (fromUser) {
                    // Only user drags seek; programmatic progress updates (fromUser false) must
                    // not call seekTo or playback would jump back to each reported position.
                    simpleExoPlayer?.seekTo(progress * 1000L)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        });
        audioSeekBar.progress = 0;
        // Seek bar max is the player duration in whole seconds, so 95500 ms gives 95 and the last
        // partial second cannot be reached by dragging. This throws if simpleExoPlayer is null, so
        // the player must be assigned before initSeekBar runs.
        audioSeekBar.max = (simpleExoPlayer?.duration?.toInt()!!.div(1000))

        // Bookmarks become tick marks on the seek bar; bookMarkVOs may still be null at this
        // point.
        audioSeekBar.setTickMarkCount(bookMarkVOs)
    }
}
