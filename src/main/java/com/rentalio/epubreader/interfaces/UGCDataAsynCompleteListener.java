package com.rentalio.epubreader.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Receives the highlights GetUGCDataAsync loaded.
 */
public interface UGCDataAsynCompleteListener {
    void onHighlightTaskCompleted(ArrayList<HighlightVO> highlights);
}
