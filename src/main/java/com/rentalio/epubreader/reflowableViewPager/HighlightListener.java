package com.rentalio.epubreader.reflowableViewPager;

/**
 * Receives the word ids of the chapter's read-aloud data as a JSON array.
 */
public interface HighlightListener {
    void onAudioWordsLoaded(String audioWords);
}
