package com.rentalio.customui.interfaces;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;

/**
 * The reader screen, told to store a sticky note with the class it is shared in.
 */
public interface IStickyNoteShareSettingListener {
	void onStickyNoteDataSaveToDataBase(HighlightVO note, UserClassVO sharedClass);
}
