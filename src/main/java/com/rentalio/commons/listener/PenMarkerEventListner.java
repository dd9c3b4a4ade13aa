package com.rentalio.commons.listener;

import com.rentalio.customui.datamodel.PentoolVO;

/**
 * The reader fragment that hears about pen strokes drawn, undone or picked for deletion.
 */
public interface PenMarkerEventListner {
	void onPenDrawCompleted(PentoolVO pentool);

	void onPenUndoCompleted(PentoolVO pentool);

	void onPenSelectedForDeletion(PentoolVO pentool);
}
