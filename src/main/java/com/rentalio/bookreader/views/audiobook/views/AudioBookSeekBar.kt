/*
 * Wraps any listener the caller sets, so every progress change, whether from a drag or from
 * playback, goes first to the caller and then to the controller. Bookmark times are kept as a
 * plain list and painted as small bars over the track after the normal drawing.
 */
package com.rentalio.bookreader.views.audiobook.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.customui.datamodel.BookMarkVO

/**
 * The player's seek bar (progress in seconds): draws a tick at each bookmark and reports every
 * progress change, by the user or by playback, to HDKitabooAudioBookController.audioSeekBarDragged.
 */
class AudioBookSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E53935") }
    private var tickTimes: List<Long> = ArrayList()

    fun setTickMarkCount(bookMarkVOs: ArrayList<BookMarkVO>?) {
        // A null list clears the ticks. Each currentTime is compared with max directly, so
        // bookmark times and progress must use the same unit.
        tickTimes = bookMarkVOs?.map { it.currentTime } ?: ArrayList()
        invalidate()
    }

    override fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener?) {
        super.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                listener?.onProgressChanged(seekBar, progress, fromUser)
                // Runs even when the caller passed a null listener, so the controller still hears
                // every change.
                HDKitabooAudioBookController.audioSeekBarDragged(progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                listener?.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                listener?.onStopTrackingTouch(seekBar)
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing when max is zero, which also keeps the division below from dividing by
        // zero.
        if (max <= 0) return
        val trackWidth = width - paddingLeft - paddingRight
        for (time in tickTimes) {
            // Example: a 440 px bar with 20 px padding on each side, max 300 and a tick at 75
            // gives x = 20 + 400 * 75 / 300 = 120.
            val x = paddingLeft + trackWidth * time.toFloat() / max
            // Draws a bar 4 px wide and 16 px tall, centred vertically on the tick's x.
            canvas.drawRect(x - 2f, height / 2f - 8f, x + 2f, height / 2f + 8f, tickPaint)
        }
    }
}
