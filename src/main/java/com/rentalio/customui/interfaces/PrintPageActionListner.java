package com.rentalio.customui.interfaces;

/**
 * Hears a tap on the print icon of a page.
 */
public interface PrintPageActionListner {
}
