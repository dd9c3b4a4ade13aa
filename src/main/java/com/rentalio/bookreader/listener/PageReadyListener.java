/*
 * Declares one callback, onPageLoaded, which hands over an IPage.
 */
package com.rentalio.bookreader.listener;

import com.rentalio.commons.datamodel.IPage;

public interface PageReadyListener {
    void onPageLoaded(IPage iPage);
}
