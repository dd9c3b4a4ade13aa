package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * The reader screen's side of the sharing screens: stores a note shared from My Data and sends
 * the classes' sharing settings.
 */
public interface CustomISharingSettingListner {
    void saveMydataHiglightedNotetoDatabase(HighlightVO toShareHighlightVO, UserClassVO sharedUser, CustomMyDataFragment fragment);

    void saveMydataHiglightedNotetoDatabase(HighlightVO toShareHighlightVO, UserClassVO sharedUser, CustomMyDataTabFragment fragment);

    void syncUserForHighlightSettingService(ArrayList<IClass> classList, IServiceResponseListener listener);
}
