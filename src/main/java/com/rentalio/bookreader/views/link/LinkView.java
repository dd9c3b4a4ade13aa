/*
 * Draws one link's markup as a flat button and hands its taps and long presses to the hosting
 * activity. setData has to run before the first tap, because onClick passes linkData, which is
 * null until setData stores it. The book reference and the zoom flag are only stored here, for
 * callers to read back through getBookInfo and isZoomable.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.rentalio.bookreader.interfaces.BookViewer;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.LinkItem;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;

/**
 * A link's markup on a page: its icon text, typeface and colours come from the link. A tap hands
 * the link to the reader screen (OnMarkupIconClicked), which opens it by its type; a long press
 * is handed on the same way.
 */
public class LinkView extends AppCompatButton implements BookViewer, View.OnClickListener, View.OnLongClickListener {

	protected LinkVO linkData;
	private KitabooFixedBook book;
	private boolean zoomable;

	public LinkView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Button defaults add padding and a minimum size. Clearing both, through the TextView
		// setters and the View setters, lets the markup take exactly the size its layout gives it,
		// however small.
		setPadding(0, 0, 0, 0);
		setMinWidth(0);
		setMinHeight(0);
		setMinimumWidth(0);
		setMinimumHeight(0);
		// Keeps the markup text as the link spells it, instead of the capitals a button would
		// otherwise show.
		setAllCaps(false);
		// The view is its own listener, so a subclass that calls onClick from code, as
		// LinkVideoView does, goes through the same hand-off as a real tap.
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void setBookInfo(KitabooFixedBook book) {
		this.book = book;
	}

	public KitabooFixedBook getBookInfo() {
		return book;
	}

	@Override
	public LinkItem getData() {
		return linkData;
	}

	@Override
	public void setData(LinkItem data, boolean isFromTOC) {
		// A LinkItem that is not a LinkVO throws ClassCastException here.
		linkData = (LinkVO) data;
		if (linkData.getTypeface() != null) {
			setTypeface(linkData.getTypeface());
		}
		if (linkData.getMarkupText() != null) {
			setText(linkData.getMarkupText());
		}
		// A colour of 0 (transparent black) counts as unset, so the button keeps its default text
		// colour.
		if (linkData.getMarkupTextColor() != 0) {
			setTextColor(linkData.getMarkupTextColor());
		}
		// A drawable wins over a background colour. With neither, the button keeps its own
		// background.
		if (linkData.getDrawable() != null) {
			setBackground(linkData.getDrawable());
		} else if (linkData.getMarkupBackgroundColor() != 0) {
			setBackgroundColor(linkData.getMarkupBackgroundColor());
		}
		// Unlike the values above, visibility and the accessibility description are applied on
		// every call.
		setVisibility(linkData.getMarkupVisibility());
		setContentDescription(linkData.getTooltip());
	}

	@Override
	public void setZoomScale(float scale) {
	}

	@Override
	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	@Override
	public boolean isZoomable() {
		return zoomable;
	}

	@Override
	public void onClick(View view) {
		// Only a context that implements OnMarkupIconClicked receives the tap; with any other
		// context nothing happens.
		if (getContext() instanceof OnMarkupIconClicked) {
			((OnMarkupIconClicked) getContext()).OnMarkupClick(linkData, this);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (getContext() instanceof OnMarkupIconClicked) {
			((OnMarkupIconClicked) getContext()).onMarkupLongPress(linkData, this);
			// Returning true marks the long press as handled. False, when no activity listens,
			// leaves it unconsumed.
			return true;
		}
		return false;
	}
}
