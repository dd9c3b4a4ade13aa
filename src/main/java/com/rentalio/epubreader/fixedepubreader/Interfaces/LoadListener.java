package com.rentalio.epubreader.fixedepubreader.Interfaces;

import com.rentalio.epubreader.datamodel.BookVO;

/**
 * Progress of BookLoader reading a fixed-layout book's package.
 */
public interface LoadListener {
    void onLoadStarted();

    void onBookLoaded(BookVO book);

    void onLoadError(Exception e);
}
