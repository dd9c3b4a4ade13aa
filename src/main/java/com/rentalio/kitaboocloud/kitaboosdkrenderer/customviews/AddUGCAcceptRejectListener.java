package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Told when a note shared with the user is accepted or rejected.
 */
public interface AddUGCAcceptRejectListener {
    void onUGCAcceptRejectData(boolean isAccepted, int position);

    void onAcceptRejectViewClicked(boolean isAccepted, HighlightVO selectedHighlight, ArrayList<HighlightVO> pendingList);
}
