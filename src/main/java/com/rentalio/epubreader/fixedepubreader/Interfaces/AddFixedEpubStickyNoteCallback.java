package com.rentalio.epubreader.fixedepubreader.Interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Implemented by the activity hosting the fixed-layout reader: told when a sticky note was moved.
 */
public interface AddFixedEpubStickyNoteCallback {
    void onStickyNoteDragged(HighlightVO noteVo);
}
