package com.rentalio.customui.interfaces;

import android.view.View;

import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.datamodel.LinkVO;

/**
 * Hears a tap on a link's markup icon.
 */
public interface OnMarkupIconClicked {
	void OnMarkupClick(LinkVO link, View markupView);

	void onMarkupLongPress(LinkVO link, LinkView linkView);
}
