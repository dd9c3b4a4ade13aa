/*
 * Draws a triangle into its bounds. Its base lies on one edge, and its tip sits at the middle of
 * the opposite edge, as the Direction given at construction picks. The path is filled and then
 * outlined with two separate paints, which setAlpha and setColorFilter always change together.
 */
package com.rentalio.kitaboocloud.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An equilateral triangle filling its bounds, pointing in the given direction: the arrow under a
 * selected book. Filled with one colour and outlined with another.
 */
public class EquiTriangleDrawable extends Drawable {

	public enum Direction { NORTH, SOUTH, EAST, WEST }

	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Direction mDirection;

	public EquiTriangleDrawable(int fillColor, Direction direction, int strokeColor) {
		mDirection = direction;
		mFillPaint.setColor(fillColor);
		mFillPaint.setStyle(Paint.Style.FILL);
		mStrokePaint.setColor(strokeColor);
		mStrokePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		Path path = new Path();
		// For NORTH with bounds (0,0)-(20,10), the points are (0,10), (10,0) and (20,10): the base
		// is at the bottom and the tip at the top centre.
		switch (mDirection) {
			case NORTH:
				path.moveTo(b.left, b.bottom);
				path.lineTo(b.centerX(), b.top);
				path.lineTo(b.right, b.bottom);
				break;
			case SOUTH:
				path.moveTo(b.left, b.top);
				path.lineTo(b.centerX(), b.bottom);
				path.lineTo(b.right, b.top);
				break;
			case EAST:
				path.moveTo(b.left, b.top);
				path.lineTo(b.right, b.centerY());
				path.lineTo(b.left, b.bottom);
				break;
			// The only direction left here is WEST: the base is on the right edge and the tip at
			// the left middle.
			default:
				path.moveTo(b.right, b.top);
				path.lineTo(b.left, b.centerY());
				path.lineTo(b.right, b.bottom);
				break;
		}
		path.close();
		canvas.drawPath(path, mFillPaint);
		canvas.drawPath(path, mStrokePaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mFillPaint.setAlpha(alpha);
		mStrokePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mFillPaint.setColorFilter(colorFilter);
		mStrokePaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
