package com.rentalio.bookreader.views.audiobook

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.VideoCCAndFrameAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.ui.SimpleExoPlayerView
import java.util.ArrayList

class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {
    val mContext: Context
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var isMediaAudio = false
    private var simpleExoPlayer: SimpleExoPlayer? = null

    private var isPlaying = false
    private var speedPosition = 0
    private val audioVideoBookTheme: AudioVideoBookThemeVo
    private var lastPlayedPosition = 0

    private var isSubsTitleOn = false
    private var playingChapterPosition = 0
    internal var currentAudioPos = 0
    internal var currentQualityPos = 0
    internal var currentSubtitlePos = 0

    private var  isPlayingSong = 0

    // Bottom popup for choosing the audio language (0), the quality (1) or the subtitles (2).
    internal fun navigateVideoCcFrameUpPopUp(clickType: Int, itemList: ArrayList<String>, selectedPos: Int) {
        val dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflate(mContext, R.layout.cc_videoframe_pop_up_layout, null)
        // A transparent inset of 20 pixels keeps the popup off the screen edges.
        dialog.window?.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20))
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)

        val titleTV = view.findViewById<TextView>(R.id.speedTitleTextView)
        titleTV.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        titleTV.text = if (clickType == 1) "Quality" else "Select Language"
        // The subtitle switch row is shown only for clickType 2 and starts from the current
        // isSubsTitleOn value.
        if (clickType == 2) {
            val llSubTitleLayout = view.findViewById<LinearLayout>(R.id.llSubtitleLayout)!!
            llSubTitleLayout.visibility = VISIBLE
            val subS = view.findViewById<SwitchCompat>(R.id.switch_cc)
            val status = view.findViewById<TextView>(R.id.ccStatus)!!

            // First entry matches the unchecked state, second the checked state; the thumb and
            // track colour arrays follow the same order.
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

            subS.isChecked = isSubsTitleOn
            status.text = if (isSubsTitleOn) "ON" else "OFF"

            // The flag and status text change as the switch is toggled, but no subtitle is applied
            // until the apply button is pressed.
            subS.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (buttonView!!.isChecked) {
                        isSubsTitleOn = true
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
        // The cast holds only while roundedwhitebuttons resolves to a GradientDrawable; another
        // drawable type throws here.
        val drawable = cancelButton.background as GradientDrawable
        drawable.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))
        val applyButton = view.findViewById<Button>(R.id.applySpeedButton)
        applyButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        applyButton.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

        // This resource replaces the colour set just above, so the theme background is applied
        // again to the new drawable below.
        applyButton.setBackgroundResource(R.drawable.blue_rounded_square)
        val applyButtonDrawable = applyButton.background as GradientDrawable
        applyButtonDrawable.setColor(
            Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background)
        )

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        val adapter = VideoCCAndFrameAdapter(this,itemList, selectedPos,audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup)
        recyclerView.adapter = adapter
        // A row click only redraws the list; the chosen row is read from the adapter when apply is
        // pressed.
        adapter.setOnClick(object : VideoCCAndFrameAdapter.VideoCcFrameClickListener {
            override fun onVideoCcFrameClickListener(position: Int, speed: String, view: View) {
                adapter.notifyDataSetChanged()
            }
        })

        cancelButton.setOnClickListener { dialog.dismiss() }

        applyButton.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (clickType) {
                    0 -> {
                        currentAudioPos = adapter.getSelectedPosition()
                        HDKitabooAudioBookController.changeAudioLanguage(currentAudioPos)
                    }
                    1 -> {
                        currentQualityPos = adapter.getSelectedPosition()
                        HDKitabooAudioBookController.changeQuality(currentQualityPos)
                    }
                    else -> {
                        // With subtitles switched off, the selected row is ignored and
                        // currentSubtitlePos keeps its previous value.
                        if (isSubsTitleOn) {
                            currentSubtitlePos = adapter.getSelectedPosition()
                            HDKitabooAudioBookController.changeSubtitle(currentSubtitlePos)
                        }else {
                         setSubtitleOff()
                        }
                    }
                }

                // The dialog closes after every apply, whichever setting was changed.
                dialog.dismiss()
            }
        })

        dialog.setCanceledOnTouchOutside(true)
        val window: Window? = dialog.window
        val wlp: WindowManager.LayoutParams? = window?.attributes

        // Anchors the popup to the bottom of the screen; the window attributes must exist once the
        // content view is set.
        wlp!!.gravity = Gravity.BOTTOM
        dialog.show()

    }

    /*endregion */

    /* region Service Call backs ---------------- */

    private fun onMediaReady() {
        Log.e("TAG", "Service onMediaReady ")
        // Only video needs the player attached to the view, the chapter title bar shown and the
        // aspect ratio sent from the view's measured size.
        if (!isMediaAudio) {
            findViewById<SimpleExoPlayerView>(R.id.videoView).player = simpleExoPlayer
            findViewById<RelativeLayout>(R.id.videoChapterTitlesRelativeLayout).visibility = VISIBLE
            HDKitabooAudioBookController.updateMediaAspectRatio(findViewById<SimpleExoPlayerView>(R.id.videoView).height, findViewById<SimpleExoPlayerView>(R.id.videoView).width)
            updatePlayerButtonVisibility(false)
        }
        // Posted to the current looper so the seek bar, seek and play state run after this
        // callback returns, not inside it.
        Handler(Looper.myLooper()!!).post(object : Runnable {
            override fun run() {
                initSeekBar()
                setProgress()
                // Restarts from zero when the saved position is at or past the duration, so a
                // finished item does not reopen at its very end and stop at once.
                if (lastPlayedPosition >= simpleExoPlayer!!.getDuration()) {
                    lastPlayedPosition = 0
                }
                simpleExoPlayer!!.seekTo(lastPlayedPosition.toLong())
                // Both -1 and 1 in isPlayingSong mean the item should play once ready; any other
                // value leaves it paused.
                isPlaying = isPlayingSong == -1 || isPlayingSong == 1
                setAudioSpeed(speedPosition)
                setPlayPause(isPlaying)
                // Positions are kept in milliseconds, while the progress display and the
                // controller take whole seconds, e.g. 65400 ms becomes 65.
                doProgressChange((lastPlayedPosition / 1000), false)
                HDKitabooAudioBookController.audioSeekBarDragged(lastPlayedPosition / 1000, false)

                if (isMediaAudio) {
                    // playingChapterPosition is 1-based, so only values from 1 to toc.size are
                    // used and the name is read at index position - 1; 0 or an unset model leaves
                    // the titles unchanged.
                    if (this@CustomAudioBookPlayers::hdAudioBookModel.isInitialized && playingChapterPosition > 0 && playingChapterPosition <= hdAudioBookModel.toc.size) {
                        findViewById<TextView>(R.id.audioTitleTextView).text = hdAudioBookModel.toc[playingChapterPosition - 1].name

                        findViewById<TextView>(R.id.chapterOfTextView).setText(mContext.getString(R.string.chapter_of, playingChapterPosition, hdAudioBookModel.toc.size))
                    }
                } else {
                    // Same 1-based check as the audio branch, against the video content list.
                    if (this@CustomAudioBookPlayers::hdVideoBookModel.isInitialized && playingChapterPosition > 0 && playingChapterPosition <= hdVideoBookModel.content.size) {
                        findViewById<TextView>(R.id.videoTitleTextView).text = hdVideoBookModel.content[playingChapterPosition - 1].title

                        findViewById<TextView>(R.id.chapterOfVideoTextView).setText(mContext.getString(R.string.chapter_of, playingChapterPosition, hdVideoBookModel.content.size))
                    }
                }

            }
        })
    }
}
