package com.rentalio.epubreader.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Told when a background read of user content (highlights, notes) or the copy of an older
 * version's user data has finished.
 */
public interface UGCDataAsynCompleteListener {

    void onHighlightTaskCompleted(ArrayList<HighlightVO> highlightVOsList);

    void onTaskCompletedMydata(ArrayList<HighlightVO> highlightVOsList);

    void onTaskCompleted(Boolean atLeastOneFileCoppied);
}
