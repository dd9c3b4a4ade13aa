package com.rentalio.customui.interfaces;

import android.view.View;

/**
 * Hears a tap on a page's bookmark icon.
 */
public interface BoomarkActionListner {
	void onBookmarkTap(View bookmarkView);
}
