package com.rentalio.customui.interfaces;

import com.rentalio.customui.printPage.PrintPageIconView;

/**
 * Hears a tap on the print icon of a page.
 */
public interface PrintPageActionListner {
	void onPrintPageTap(PrintPageIconView printView);
}
