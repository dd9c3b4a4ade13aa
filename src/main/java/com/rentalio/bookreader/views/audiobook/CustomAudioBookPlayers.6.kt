package com.rentalio.bookreader.views.audiobook

import android.annotation.SuppressLint
import app.common.device.util.UserIdProvider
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
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.commons.utils.Utils.getSharedPreferenceIntValue
import com.rentalio.commons.utils.Utils.insertSharedPrefernceIntValues
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.SimpleExoPlayer
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
class CustomAudioBookPlayers : RelativeLayout, View.OnClickListener, Player.EventListener {

    private var selectedMode = 0

    val mContext: Context

    private val audioVideoBookTheme: AudioVideoBookThemeVo

    private var simpleExoPlayer:SimpleExoPlayer? = null


    fun onTimeElapsed(millisUntilfinshed:Long){
        // Each field drops the larger units already counted. For example, 3725000 ms gives 1 hour,
        // 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, which formats as "01:02:05".
        val hms = String.format("%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(millisUntilfinshed),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilfinshed) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(millisUntilfinshed)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilfinshed) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilfinshed)));
        this.findViewById<TextView>(R.id.tvSleepTime).visibility = VISIBLE
        findViewById<TextView>(R.id.tvSleepTime).text = hms
        com.rentalio.exoplayer3.util.Log.d("tick","visible")
        // The fields are read back out of the formatted string. The hours field can exceed two
        // digits, because it is not wrapped at 24.
        var hr= if(hms.split(":")[0].equals("00")){0}else{Integer.parseInt(hms.split(":")[0])}
        var mins=if(hms.split(":")[1].equals("00")){0}else{Integer.parseInt(hms.split(":")[1])}
        var secs=if(hms.split(":")[2].equals("00")){0}else{Integer.parseInt(hms.split(":")[2])}
        // The remaining time is saved on every tick under the same keys the custom timer popup
        // reads its starting values from.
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
            // On tablets the dialog created above is replaced with one using the tablet style. The
            // title feature requested earlier applies only to the first instance.
            dialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            customView = View.inflate(mContext, R.layout.audio_custom_timer_pop_up_layout_tab, null)
        }

        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        // The transparent background is inset by 20 px on every side, which keeps a margin around
        // the content.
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

        ivHrDown.setOnClickListener(HourDownClickListener(npHours))

        ivHrUp.setOnClickListener(HourUpClickListener(npHours))

        ivMinDown.setOnClickListener(MinuteDownClickListener(npMinutes))

        ivMinUp.setOnClickListener(MinuteUpClickListener(npMinutes))

        // Hours run from 0 to 24 and minutes from 0 to 60, so 60 minutes is a choice the user can
        // pick.
        npHours.maxValue = 24
        npHours.minValue = 0

        npMinutes.maxValue = 60
        npMinutes.minValue = 0

        // restore the saved values once the pickers have their range
        npHours.value = getSharedPreferenceIntValue(mContext,"sleep_hours","sleep_hours",0)
        // The saved remaining time is restored here. The seconds value saved on each tick is never
        // restored, because the popup has no seconds picker.
        npMinutes.value = getSharedPreferenceIntValue(mContext,"sleep_mins","sleep_mins",0)

        val cancelButton = customView.findViewById<Button>(R.id.cancelTimerButton)
        cancelButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        (cancelButton.background as GradientDrawable).setStroke(3,Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))

        val applyButton = customView.findViewById<Button>(R.id.applyTimerButton)
        applyButton.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        applyButton.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        // Setting the background resource replaces the colour set just above. The fill colour is
        // therefore applied again to the inflated drawable.
        applyButton.setBackgroundResource(R.drawable.blue_rounded_square)
        (applyButton.background as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

        cancelButton.setOnClickListener(CancelClickListener(dialog))

        var showError = false;

        // Returning false lets the touch fall through to the click listener. The flag it sets is
        // what lets the end-of-track branch report an error instead of closing silently.
        applyButton.setOnTouchListener { _, _ ->
            showError = true
            false
        }

        applyButton.setOnClickListener {

                // Apply only sets a timer while the playback position, formatted to whole seconds,
                // differs from the duration; at the end of the track it can only dismiss or report
                // an error. Both values are read with !!, so the player must be set before Apply
                // is pressed.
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
                    // selectedMode is stored under "position" before the timer starts.
                    insertSharedPrefernceIntValues(mContext, "position", "position",selectedMode)

                    sleepTimerSetListener.isTimeSet(true)
                    // Seconds are always passed as 0, so a custom timer has whole-minute
                    // precision.
                    setSleepTimer(npHours.value,npMinutes.value,0,sleepTimerSetListener)
                    dialog.dismiss()

                }else{
                    if(showError){
                        sleepTimerSetListener.onSleepTimeSetError()
                    }
                    dialog.dismiss()
                }


        }
        dialog.setCanceledOnTouchOutside(true)

        val layoutParams = dialog.window?.attributes
        // The window attributes are changed after setContentView but before show. Without the !!,
        // a dialog with no window would fail here.
        layoutParams!!.gravity = Gravity.BOTTOM

        dialog.show()
    }

}
