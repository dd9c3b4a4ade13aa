package com.rentalio.bookreader.views.audiobook

import base.common.utils.device.DeviceTypeUtils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.SleepTimerAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.util.concurrent.TimeUnit

class CustomAudioBookPlayers(
    val mContext: Context,
    private val audioVideoBookTheme: AudioVideoBookThemeVo,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    RelativeLayout(mContext, attrs, defStyleAttr), View.OnClickListener, Player.EventListener {

    private var selectedMode = 0
    private var defaultTimerSelectedPosition = 0
    private var speedPosition = 0

    private var simpleExoPlayer: SimpleExoPlayer? = null
    private lateinit var sleepTimeModel: AudioSleepTimerModel

 /**
  * Tints the Apply button on each touch phase: light gray when a time is set, otherwise the
  * theme's main action color. It returns false so the click listener still fires.
  */
 private inner class SleepTimerTouchListener(var isTimeSet: Boolean) :
        View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Down and up get the same tint; the tint differs by isTimeSet only, not by touch
            // phase.
            if (event!!.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
                if (isTimeSet)
                    v!!.background.colorFilter = PorterDuffColorFilter(
                        Color.LTGRAY, PorterDuff.Mode.MULTIPLY
                    )
                else {
                    // The theme background must be a string Color.parseColor accepts, such as
                    // "#RRGGBB"; otherwise parseColor throws IllegalArgumentException.
                    v?.background?.colorFilter = PorterDuffColorFilter(
                            Color.parseColor(
                                audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background
                            ), PorterDuff.Mode.MULTIPLY
                        )
                }
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val rect = Rect(v!!.left, v.top, v.right, v.bottom)
                // Event coordinates are view-relative, so they are shifted by left/top before
                // testing against the view's bounds in parent coordinates. Both branches set the
                // same tint.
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
            return false
        }
    }

    /**
     * open Timer Popup
     */
    private fun openSleepTimer(sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {

        // On tablets this dialog is replaced by one with a separate style before any content is
        // set, so the settings below apply to whichever dialog was chosen.
        var dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rootView: View
        if (DeviceTypeUtils.isMobile(mContext)) {
            rootView = inflate(mContext, R.layout.audio_timer_pop_up_layout_mobile, null)
        } else {
            dialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            rootView = inflate(mContext, R.layout.audio_timer_pop_up_layout_tab, null)
        }
        // A transparent background inset by 20 pixels keeps the rounded popup layout visible, with
        // a margin from the window edge.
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
        // The minute picker allows 60 as well as 0, and the hour picker allows 0 through 24
        // inclusive.
        npMinutes.maxValue = 60
        npMinutes.minValue = 0

        val rvTimer: RecyclerView = rootView.findViewById(R.id.rvTimer)
        val btnCancel: Button = rootView.findViewById(R.id.cancelTimerButton)
        btnCancel.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        btnCancel.setBackgroundResource(R.drawable.roundedwhitebuttons)
        // The cast holds only while R.drawable.roundedwhitebuttons inflates to a GradientDrawable;
        // any other drawable type throws ClassCastException.
        val btnCancelDrawable = btnCancel.background as GradientDrawable
        btnCancelDrawable.setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))
        val btnApply: Button = rootView.findViewById(R.id.applyTimerButton)
        btnApply.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        btnApply.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        // The background resource set here replaces the color set on the line above. The themed
        // fill is applied afterwards through the GradientDrawable.
        btnApply.setBackgroundResource(R.drawable.blue_rounded_square)
        val btnApplyDrawable = btnApply.background as GradientDrawable
        btnApplyDrawable.setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        rvTimer.layoutManager = LinearLayoutManager(mContext)
        val list = HDNarrationSpeedController.getSleepTimerModeList(mContext)
        val sleepTimerAdapter = SleepTimerAdapter(this, list, defaultTimerSelectedPosition,audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup)
        rvTimer.adapter = sleepTimerAdapter
        // Selection starts from the persisted "position" preference, defaulting to row 0, rather
        // than from defaultTimerSelectedPosition.
        sleepTimerAdapter.setSelected(Utils.getSharedPreferenceIntValue(mContext, "position", "position", 0))
        sleepTimerAdapter.setListener(object : SleepTimerAdapter.OnTimerModeClickListener {
            override fun onTimerSelected(position: Int, audioSleepTimerModel: AudioSleepTimerModel) {
                sleepTimeModel = audioSleepTimerModel
                sleepTimerAdapter.setTimePosition(position)
                selectedMode = position
                sleepTimerAdapter.notifyDataSetChanged()
                // Choosing the last entry of the mode list opens the custom hours/minutes picker
                // in place of this list, and closes this dialog.
                if (audioSleepTimerModel.mode
                        .equals(HDNarrationSpeedController.getSleepTimerModeList(mContext).get(HDNarrationSpeedController.getSleepTimerModeList(mContext).size - 1).mode)
                )  {
                    openCustomTimerPopUp(sleepTimerSetListener)
                    dialog.dismiss()
                }
            }
        })
        btnCancel.setOnClickListener {
            // This only writes 0 when the stored value is already 0, so cancelling leaves any
            // previously applied mode index unchanged.
            if (Utils.getSharedPreferenceIntValue(mContext, "position", "position", 0) == 0) {
                Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
            }
            HDNarrationSpeedController.cancelSpeed()
            dialog.dismiss()
        }
        var isTimeSet = false
        // isTimeSet is passed by value, so the listener keeps the false it was built with.
        btnApply.setOnTouchListener(SleepTimerTouchListener(isTimeSet))

        btnApply.setOnClickListener {

            // Apply compares duration and current position only at whole-second "HH:MM:SS"
            // precision, so a position within the last second counts as finished. Both player
            // accessors are force-unwrapped, so this throws if no player has been attached.
            // Example: 3,725,400 ms gives 01:02:05.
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
                // When playback already sits at the end, no timer is stored. The error callback
                // fires only if isTimeSet is true, and the local flag is never changed after being
                // set to false.
                if (isTimeSet) sleepTimerSetListener.onSleepTimeSetError()
                dialog.dismiss()
            } else {
                // The chosen row index is persisted first and then read back to pick the model, so
                // the stored "position" value and the applied model always agree.
                Utils.insertSharedPrefernceIntValues(mContext, "position", "position", selectedMode)
                // This indexes the current mode list by the stored position; a stored index past
                // the end of the list would throw here.
                sleepTimeModel = HDNarrationSpeedController.getSleepTimerModeList(mContext).get(Utils.getSharedPreferenceIntValue(
                    mContext,
                    "position",
                    "position",
                    0
                ))
                sleepTimerSetListener.isTimeSet(true)
                setSleepTimer(sleepTimeModel, sleepTimerSetListener)
                speedPosition = sleepTimerAdapter.getTimePosition()
                dialog.dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        var wmlp: WindowManager.LayoutParams? = null
        if (dialog.window != null) wmlp = dialog.window!!.attributes
        // Force-unwrapped: this assumes the dialog has a window, which holds once setContentView
        // has run.
        wmlp!!.gravity = Gravity.BOTTOM
        dialog.show()
    }

}
