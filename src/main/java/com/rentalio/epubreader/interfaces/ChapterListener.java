/*
 * Three no-argument callbacks for a chapter that is shown, hidden or reset.
 */
package com.rentalio.epubreader.interfaces;

public interface ChapterListener {

    void onChapterShown();
    void onChapterHidden();
    void onChapterReset();

}
