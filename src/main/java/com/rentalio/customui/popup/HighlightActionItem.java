package com.rentalio.customui.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One button of the highlight popup (a colour, note, search, delete): its id, icon and title,
 * whether the popup stays open when it is tapped (sticky),
 * and the view made for it.
 */
public class HighlightActionItem {
	private final int actionId;
	private final Drawable icon;
	private final boolean sticky;
	private String title;
	private int[] padding = new int[4];
	private View actionView;

	public HighlightActionItem(int actionId, Drawable icon, boolean sticky) {
		this.actionId = actionId;
		this.icon = icon;
		this.sticky = sticky;
	}

	public int getActionId() { return actionId; }
	public Drawable getIcon() { return icon; }
	public boolean isSticky() { return sticky; }
	public String getTitle() { return title; }
	public int[] getPadding() { return padding; }
	public View getActionView() { return actionView; }
	public void setActionView(View actionView) { this.actionView = actionView; }
}
