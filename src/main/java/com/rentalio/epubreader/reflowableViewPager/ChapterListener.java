package com.rentalio.epubreader.reflowableViewPager;

/**
 * Receives chapter data when a chapter is reported.
 */
public interface ChapterListener {
    void onChapter(ChapterData chapter);
}
