package com.rentalio.customui.bookmark;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The popup of a bookmark's actions; it is closed when the screen turns, and told so.
 */
public class BookmarkActionHandler extends PopupWindow {

    protected boolean configChanged;

    public BookmarkActionHandler(Context context) {
        super(context);
    }

    public void setConfigChanged(boolean configChanged) {
        this.configChanged = configChanged;
    }
}
