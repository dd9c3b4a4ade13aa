package com.rentalio.commons.listener;

import android.graphics.Rect;
import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * The reader fragment that hears what happens to highlights and sticky notes on its pages.
 */
public interface HighlightManagerListener {
	void highlightDrawCompleted(HighlightVO highlight);

	void onHighlightTaped(HighlightVO highlight);

	void onNoteTaped(HighlightVO note);

	void onNoteDragged(HighlightVO note);

	void onStickynoteLongpress(View note);

	void onPagetextSelected(Rect textRect, String selectedText);

	void closeStickyNoteOverLay(float x, float y);

	void closeDictionary();
}
