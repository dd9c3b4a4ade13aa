package com.rentalio.bookreader.interfaces;

/**
 * What an MPO page (MPOFragment) asks of its activity: another page, or a larger or smaller
 * layout.
 */
public interface MPOLayoutSizeChangeCallback {
    void onPrevNextCall(String direction);

    void onJumpToPage(String pageNumber);

    void onLayoutSizeIncrease();

    void onLayoutSizeDecrease();

    void onMPOClose();
}
