package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Color;

import com.rentalio.commons.interfaces.LinkItem;

/**
 * A glossary word on a page: a lightly tinted box over the word; a tap goes to the reader
 * screen's link handler like any link's.
 */
public class GlossaryView extends LinkView {

	public GlossaryView(Context context) {
		super(context);
	}

	@Override
	public void setData(LinkItem data, boolean isFromTOC) {
		super.setData(data, isFromTOC);
		setText("");
		setBackgroundColor(Color.argb(50, 0, 120, 255));
	}
}
