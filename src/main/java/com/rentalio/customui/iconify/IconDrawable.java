/*
 * Draws one glyph string in a typeface loaded through Typefaces, centred in its bounds with the
 * text size set to the bounds' height. sizeDp turns dp into pixels, gives the drawable square
 * bounds of that size and reports it as the intrinsic width and height. color tints the paint.
 * Both setters redraw and return this, so calls can be chained. Until sizeDp is called, the
 * intrinsic size stays -1, which Drawable takes to mean no intrinsic size.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.rentalio.commons.iconify.Typefaces;

/**
 * A drawable of one glyph of an icon font, sized and tinted like an icon.
 */
public class IconDrawable extends Drawable {
    private final Context context;
    private final String icon;
    private final TextPaint paint;
    /**
     * Pixel edge of the square; stays -1 until sizeDp sets it, and both intrinsic getters return
     * it as it is.
     */
    private int size = -1;

    public IconDrawable(Context context, String icon, String fontPath) {
        this.context = context;
        this.icon = icon;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typefaces.get(context, fontPath));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(false);
    }

    /** Sets the size in density-independent pixels. */
    public IconDrawable sizeDp(int size) {
        // Example: 24 dp at density 2.0 gives 48 px; the cast drops any fraction.
        this.size = (int) (size * context.getResources().getDisplayMetrics().density);
        setBounds(0, 0, this.size, this.size);
        invalidateSelf();
        return this;
    }

    public IconDrawable color(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setTextSize(bounds.height());
        Rect text = new Rect();
        paint.getTextBounds(icon, 0, icon.length(), text);
        // Text bounds are measured from the baseline, so adding half the ink height and taking off
        // its bottom centres the ink vertically. Example: centerY 24, glyph top -30, bottom 6
        // (height 36) gives y = 24 + 18 - 6 = 36, so the ink spans 6 to 42 around 24.
        float y = bounds.centerY() + text.height() / 2f - text.bottom;
        canvas.drawText(icon, bounds.centerX(), y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The anti-aliased glyph edges and setAlpha leave pixels partly covered, so the drawable
        // is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
