/*
 * Two no-argument callbacks, one for each highlight choice: received or shared.
 */
package com.rentalio.epubreader.interfaces;

public interface HighlightListener {

    void highlightReceiveSelected();

    void highlightSharedSelected();

}
