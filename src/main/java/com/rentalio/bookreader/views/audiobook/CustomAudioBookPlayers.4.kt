package com.rentalio.bookreader.views.audiobook

import app.internal.util.helpers.UserIdProvider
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player

class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener,
    Player.EventListener {

    private lateinit var mContext: Context
    private var speedPosition = 0
    private lateinit var audioVideoBookTheme: AudioVideoBookThemeVo

    private fun navigateToSpeedUpPopUp() {

        // Builds a fresh dialog and adapter on every call, so nothing from an earlier popup is
        // reused.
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
        // Color.parseColor throws IllegalArgumentException on a malformed or unknown colour
        // string, so every theme colour read in this method must be a valid colour value.
        speedTitleTextView.setTextColor( Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor) )
        val speedRecyclerView = dialogView.findViewById<RecyclerView>(R.id.speedRecyclerView)
        val cancel = dialogView.findViewById<Button>(R.id.cancelSpeedButton)
        cancel.setTextColor( Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor) )
        cancel.setBackgroundResource(R.drawable.roundedwhitebuttons)
        // The cast relies on the drawable resource being a shape; any other drawable type throws
        // ClassCastException here.
        val drawable = cancel.background as GradientDrawable
        drawable.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))
        val apply = dialogView.findViewById<Button>(R.id.applySpeedButton)
        apply.setTextColor( Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor) )
        apply.setBackgroundColor( Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background) )
        // This replaces the solid colour set just above; the main background colour is reapplied
        // to the drawable below, so only that second call shows.
        apply.setBackgroundResource(R.drawable.blue_rounded_square)
        val drawableApply = apply.background as GradientDrawable
        drawableApply.setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))


        speedRecyclerView.layoutManager = LinearLayoutManager(mContext)
        val narrationSpeedList = HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)
        // The adapter starts from the last applied position, so the current speed is highlighted
        // when the popup opens.
        val adapter =
            NarrationSpeedAdapter(this, narrationSpeedList, speedPosition,audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup)
        speedRecyclerView.adapter = adapter
        adapter.setOnSpeedClick(object : NarrationSpeedAdapter.OnSpeedClick {
            override fun onSpeedSelect(pos: Int) {
                // Redraws every row so the old highlight clears and the new one shows; the speed
                // is not applied until the apply button is pressed.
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

                // The adapter tracks the highlighted row on its own; the chosen position is copied
                // back here only on apply, so cancelling or touching outside keeps the previous
                // speed and the next popup reopens on it.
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
        // The !! on the line above throws if the dialog has no window, even though earlier calls
        // guard it with ?.
        dialog.show()
    }
}
