package com.rentalio.bookreader.views.audiobook

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookMarkController
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer

class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {
    private val mContext: Context
    private val audioVideoBookTheme: AudioVideoBookThemeVo
    private var playingChapterPosition = 0
    lateinit var hdAudioBookModel: HDAudioBookModel
    lateinit var hdVideoBookModel: HDVideoBookModel
    private var isMediaAudio = false
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private fun navigateToBookMarkPopUp(progress: String, currentTime: Int) {
        // Without a player no bookmark dialog is built, so nothing happens when playback has not
        // been set up.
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
            // A transparent background inset by 20 pixels keeps the dialog content off the screen
            // edges without drawing a frame.
            val insetDrawable = InsetDrawable(colorDrawable, 20)
            dialog.window?.setBackgroundDrawable(insetDrawable)
            dialog.setContentView(view)
            // A tap outside dismisses the dialog without saving, the same as Cancel.
            dialog.setCanceledOnTouchOutside(true)
            val audioBookMarkEditText: EditText = view
                .findViewById(R.id.audioBookMarkEditText)
            val bookMarkTextView: TextView = view.findViewById(R.id.bookMarkTextView)
            // Each Color.parseColor call throws if the theme string is not a valid color, and the
            // dialog is then never shown.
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
            cancelAudioBookMarkButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
            // The cast holds only while roundedwhitebuttons resolves to a GradientDrawable; the
            // 3-pixel stroke is drawn in the theme's cancel border color.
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
            // Setting the resource replaces the plain color set above, so the main background is
            // applied again to the GradientDrawable below; the cast requires this drawable to be a
            // GradientDrawable at runtime.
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
            // The title is prefilled from the entry before playingChapterPosition, so the position
            // is treated as one-based; position 0 falls back to entry 0 instead of indexing -1.
            // Position 3, for example, reads toc[2] or content[2].
            if (isMediaAudio) audioBookMarkEditText.setText(
                hdAudioBookModel.toc[if (playingChapterPosition != 0) playingChapterPosition - 1 else 0].name
            ) else audioBookMarkEditText.setText(hdVideoBookModel.content[if (playingChapterPosition != 0) playingChapterPosition - 1 else 0].title)
            // Focusing the title field lets the prefilled name be edited straight away.
            audioBookMarkEditText.requestFocus()
            tvAudioBookMarkDurationTextView.text = progress.toString()
            cancelAudioBookMarkButton.setOnClickListener(View.OnClickListener { dialog.dismiss() })
            addBookMarkButton.setOnClickListener(View.OnClickListener {
                HDAudioBookMarkController.addBookMark(
                    audioBookMarkEditText.text.toString(),
                    fetchFolioFromTime(currentTime / 1000),
                    currentTime
                )
                dialog.dismiss()
            })
            // The window is read after setContentView, so it is expected to exist here;
            // Gravity.BOTTOM anchors the popup to the bottom of the screen.
            dialog.window!!.attributes.gravity = Gravity.BOTTOM
            // now that the dialog is set up, it's time to show it
            dialog.show()
        }
    }
}
