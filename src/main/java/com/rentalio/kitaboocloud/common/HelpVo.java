package com.rentalio.kitaboocloud.common;

import java.io.Serializable;

/**
 * One hint of the help overlay: the text to show and the on-screen place and size of the control
 * it points at, with the control's icon text.
 */
public class HelpVo implements Serializable {
    private final int textResId;
    private final float pivotX;
    private final float pivotY;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final String iconText;
    private final float iconSize;
    /** The icon is drawn in the reader's icon font. */
    private final boolean isReaderIcon;
    /** The icon is drawn in the bookshelf's icon font. */
    private final boolean isShelfIcon;

    public HelpVo(int textResId, float pivotX, float pivotY, int x, int y, int width, int height,
                  String iconText, float iconSize, boolean isReaderIcon, boolean isShelfIcon) {
        this.textResId = textResId;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.iconText = iconText;
        this.iconSize = iconSize;
        this.isReaderIcon = isReaderIcon;
        this.isShelfIcon = isShelfIcon;
    }

    public int getTextResId() {
        return textResId;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getIconText() {
        return iconText;
    }

    public float getIconSize() {
        return iconSize;
    }

    public boolean isReaderIcon() {
        return isReaderIcon;
    }

    public boolean isShelfIcon() {
        return isShelfIcon;
    }
}
