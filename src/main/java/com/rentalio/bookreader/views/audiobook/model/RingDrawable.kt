package com.rentalio.bookreader.views.audiobook.model

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A ring of the given thickness around a chapter's play button; with useLevel the ring is drawn
 * only as far as the drawable's level (0..10000), else whole. The sweep starts at startAngle.
 */
class RingDrawable(private val thickness: Float, private val startAngle: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = thickness
    }
    private var useLevel = true

    fun setUseLevel(useLevel: Boolean) {
        this.useLevel = useLevel
        invalidateSelf()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val oval = RectF(bounds)
        oval.inset(thickness / 2, thickness / 2)
        val sweep = if (useLevel) 360f * level / 10000 else 360f
        canvas.drawArc(oval, startAngle, sweep, false, paint)
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
