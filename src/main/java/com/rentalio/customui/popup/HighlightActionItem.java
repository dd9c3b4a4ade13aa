package com.rentalio.customui.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One action of the highlight popup: its id, icon and optional title and padding; a sticky action
 * keeps the popup open when tapped.
 */
public class HighlightActionItem {
    private final int actionId;
    private final Drawable icon;
    private final boolean sticky;
    private String title;
    private int[] padding;
    private View actionView;

    public HighlightActionItem(int actionId, Drawable icon, boolean sticky) {
        this.actionId = actionId;
        this.icon = icon;
        this.sticky = sticky;
    }

    public int getActionId() {
        return actionId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSticky() {
        return sticky;
    }

    public String getTitle() {
        return title;
    }

    public int[] getPadding() {
        return padding;
    }

    public View getActionView() {
        return actionView;
    }

    public void setActionView(View actionView) {
        this.actionView = actionView;
    }
}
