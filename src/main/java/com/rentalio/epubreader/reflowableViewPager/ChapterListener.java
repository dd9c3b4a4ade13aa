package com.rentalio.epubreader.reflowableViewPager;

/**
 * Receives a chapter once its content has loaded.
 */
public interface ChapterListener {
    void onChapterLoaded(ChapterData chapter);
}
