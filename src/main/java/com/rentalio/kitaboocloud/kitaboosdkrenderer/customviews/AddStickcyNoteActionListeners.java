package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * The reader screen's side of a sticky note popup: told when the note is saved, commented,
 * shared, deleted or closed.
 */
public interface AddStickcyNoteActionListeners {
    void onStickyNoteDismissed();

    void onCommentPostClick(String comment, HighlightVO highlightVO);

    void onSaveClicked(HighlightVO highlightVO);

    void onShareClicked(HighlightVO highlightVO, String selectedHighlightedColor);

    void onDeleteClicked(HighlightVO highlightVO);
}
