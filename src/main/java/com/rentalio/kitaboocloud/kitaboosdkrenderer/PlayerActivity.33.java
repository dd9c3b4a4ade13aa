package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Reader screen that receives player, annotation, search, TOC, audio sync and service callbacks.
 */
public class PlayerActivity extends AppCompatActivity implements
        OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
        AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener,
        KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener,
        BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner
{
    private long bookId;
    private EBookType mReaderType;
    private long userID;
    private String accountType;
    private boolean isClassAccociated;
    // Pages currently shown: slot 0 holds the single page, and slot 1 holds the second page of a
    // two-page landscape spread.
    private IPage mcurrentPageData[];
    private IPage mCurrentPageData;
    private View view;
    private String currentFoliId;
    // Folio paired with currentFoliId when two pages are shown.
    private String currentFoliIdPrev;
    // Final and initialized here, so the null checks on it always pass.
    private final LinkedList<LinkVO> currASList = new LinkedList<LinkVO>();
    private HashMap sentenceAudioMap;
    // When false in landscape orientation, the two-page spread logic applies.
    boolean isMobile;
    KitabooActionItemView mASYellowCol;
    KitabooActionItemView mASRedCol;
    KitabooActionItemView mASVioletCol;
    KitabooActionItemView mASGreenCol;
    KitabooActionItemView mASBlueCol;

    /*isFIBdataAvailble() checks whether FIB drop-down data for the current folio(s) is available in the DB*/
    private boolean isFIBdataAvailble() {
        // Class-associated books ask for the class drop-down data, with an instructor flag. Other
        // books ask for the individual user's data. accountType must be non-null on this path.
        if(isClassAccociated)
        {
            if(!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                // Two-page landscape on a non-mobile device shows two folios, so data on either
                // the current or the previous folio counts. Unlike the other spread checks, this
                // one does not look at "landscape_one_page" mode.
                if(DatabaseManager.getInstance(PlayerActivity.this).isFIBDropDownDataAvailable(userID, bookId, currentFoliId, accountType.equals("INSTRUCTOR")) ||
                        DatabaseManager.getInstance(PlayerActivity.this).isFIBDropDownDataAvailable(userID, bookId, currentFoliIdPrev, accountType.equals("INSTRUCTOR")))
                  return true;
                else
                    return  false;
            }
            else
                return DatabaseManager.getInstance(PlayerActivity.this).isFIBDropDownDataAvailable(userID, bookId, currentFoliId, accountType.equals("INSTRUCTOR"));
        }
        else
        {
            // Same two-folio rule as above, but for individual FIB data.
            if(!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (DatabaseManager.getInstance(PlayerActivity.this).isIndividualFIBDropAvailable(userID, bookId, currentFoliId) ||
                        DatabaseManager.getInstance(PlayerActivity.this).isIndividualFIBDropAvailable(userID, bookId, currentFoliIdPrev))
                    return true;
                else
                    return false;
            }
            else
                return DatabaseManager.getInstance(PlayerActivity.this).isIndividualFIBDropAvailable(userID, bookId, currentFoliId);

        }
    }

    /**
     * Setting Button status....
     */
    private void setSubmitButtonStatus()
    {
        // Only fixed Kitaboo books are handled; every other reader type leaves the button state
        // unchanged.
        if(mReaderType == EBookType.FIXEDKITABOO) {
            if (mCurrentPageData != null && !isClassAccociated)
                checkActivityInjection(mcurrentPageData);
            else if(mCurrentPageData != null) {
                // Pen data is checked only for class-associated books.
                checkActivityInjection(mcurrentPageData);
                checkPenData();
            }

            if(mCurrentPageData != null) {

                int indexToTake = 0;

                // On the first page (index 0) of a two-page landscape spread, slot 1 is read
                // instead of slot 0; "landscape_one_page" mode keeps slot 0. In that two-page mode
                // the array must hold at least two entries.
                if (SDKManager.getInstance().getCurrentPageIndex() == 0 && (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) &&
                        !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))
                    indexToTake = 1;

                // The non-null check is on mCurrentPageData, but the pages read are from the array
                // mcurrentPageData. Each slot is cast to PDFPage, so only fixed-layout pages are
                // expected here.
                if (mCurrentPageData != null && ((PDFPage) mcurrentPageData[indexToTake]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[indexToTake]).getLinkCollection().size() > 0) {
                    checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[indexToTake]).getLinkCollection());
                }
                else if(!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page"))
                {
                    // Fallback for two-page landscape: if the chosen slot has no links, slot 1 is
                    // tried. When indexToTake is already 1, the same slot is checked again.
                    if(mCurrentPageData != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[1]).getLinkCollection().size() > 0)
                        checkIsFibDropDownAvailibilty(((PDFPage) mcurrentPageData[1]).getLinkCollection());
                }
            }
        }
    }

    /**
     * the method to create the audio sync mark up list of the current position of the book page.
     *
     * @param iFolioID String folio id of the current page
     */
    private void createAudioSyncList(String iFolioID) {
        // Slot 1 is used only in two-page landscape mode and only when its folio equals iFolioID.
        // Because && short-circuits, mcurrentPageData[1] is never read on mobile, in portrait or
        // in "landscape_one_page" mode.
        if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page") && mcurrentPageData[1] != null && mcurrentPageData[1].getFolioID().equalsIgnoreCase(iFolioID)) {
            currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[1]).getLinkCollection());
        } else if (mCurrentPageData != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection() != null && ((PDFPage) mcurrentPageData[0]).getLinkCollection().size() > 0) {
            if (currASList != null) {
                currListofAudioSyncMarkup(((PDFPage) mcurrentPageData[0]).getLinkCollection());
            }
        }
        // currASList is not cleared in this method. If neither branch above runs, the markups left
        // from an earlier call are still used here.
        if (currASList != null && currASList.size() > 0) {
            // the first markup's link id keys the sentence audio map
            if (currASList.get(0).getLinkID() > 0 && sentenceAudioMap.get((int) currASList.get(0).getLinkID()) != null)
                computeAudioSyncAsWordId((ArrayList) sentenceAudioMap.get((int) currASList.get(0).getLinkID()), currASList.get(0).getPageID());
        }
    }

    // Resets every color item except the one whose id matches view, back to the unselected text at
    // size 18. A null view resets nothing.
    private void deslectAsColor(View view) {
        ArrayList<KitabooActionItemView> mKitabooActionItemViews = new ArrayList<>();

        mKitabooActionItemViews.add(mASYellowCol);
        mKitabooActionItemViews.add(mASRedCol);
        mKitabooActionItemViews.add(mASVioletCol);
        mKitabooActionItemViews.add(mASGreenCol);
        mKitabooActionItemViews.add(mASBlueCol);

        for (KitabooActionItemView action : mKitabooActionItemViews) {
            if ((view != null && action != null && view.getId() != action.getId())) {
                action.setText(CustomPlayerUIConstants.AS_UNSELECTED_COLOR);
                action.setTextSize(18.0F);
            }
        }
    }

    // Returns true only when view is one of the five color items. It marks that item selected,
    // size 25, and stores the sync color with its paired menu color: yellow/orange, red/pink,
    // violet/purple, green/green, blue/blue. Other items are not reset here, and the item fields
    // are used without a null check.
    private boolean audioSyncColor(View view) {
        if (view.getId() == R.id.yellow_col) {
            mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASYellowCol.setTextSize(25.0F);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
            return true;
        } else if (view.getId() == R.id.red_col) {
            mASRedCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASRedCol.setTextSize(25.0F);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_red_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_pink_col));
            return true;
        } else if (view.getId() == R.id.violet_col) {
            mASVioletCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASVioletCol.setTextSize(25.0F);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_violet_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_purple_col));
            return true;
        } else if (view.getId() == R.id.green_col) {
            mASGreenCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASGreenCol.setTextSize(25.0F);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_green_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_green_col));
            return true;
        } else if (view.getId() == R.id.blue_col) {
            mASBlueCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
            mASBlueCol.setTextSize(25.0F);
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_blue_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_blue_col));
            return true;
        }
        // Unknown views change nothing.
        return false;
    }

    private void setaudioSyncColor(String iSelectedColor) {
        // All items are reset first, so at most one color stays marked as selected.
        unselectAsColor();
        // Either the sync color name or its paired menu color name is accepted, ignoring case. Any
        // other value, including an empty string, falls back to yellow with the orange menu color.
        // A null argument throws.
        if (iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_yellow_col)) || iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_menu_orange_col))) {
            // Items are null-checked because the color views may not exist yet; the global colors
            // are set either way.
            if (mASYellowCol != null) {
                mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASYellowCol.setTextSize(25.0F);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
        } else if (iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_red_col)) || iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_menu_pink_col))) {
            if (mASRedCol != null) {
                mASRedCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASRedCol.setTextSize(25.0F);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_red_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_pink_col));
        } else if (iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_violet_col)) || iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_menu_purple_col))) {
            if (mASVioletCol != null) {
                mASVioletCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASVioletCol.setTextSize(25.0F);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_violet_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_purple_col));
        } else if (iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_green_col)) || iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_menu_green_col))) {
            if (mASGreenCol != null) {
                mASGreenCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASGreenCol.setTextSize(25.0F);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_green_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_green_col));
        } else if (iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_blue_col)) || iSelectedColor.equalsIgnoreCase(getResources().getString(R.string.as_menu_blue_col))) {
            if (mASBlueCol != null) {
                mASBlueCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASBlueCol.setTextSize(25.0F);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_blue_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_blue_col));
        } else {
            if (mASYellowCol != null) {
                mASYellowCol.setText(CustomPlayerUIConstants.AS_SELECTED_COLOR);
                mASYellowCol.setTextSize(25.0F);
            }
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentAScolor(getResources().getString(R.string.as_yellow_col));
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrentASMenucolor(getResources().getString(R.string.as_menu_orange_col));
        }
        // On mobile, the picker gets the raw argument, not the normalized color name stored above.
        if (isMobile)
            setColorPickerItemColor(iSelectedColor);
    }

    /**
     * Resets every audio sync color item to the unselected state.
     */
    private void unselectAsColor() {
        ArrayList<KitabooActionItemView> mKitabooActionItemViews = new ArrayList<>();
        mKitabooActionItemViews.add(mASYellowCol);
        mKitabooActionItemViews.add(mASRedCol);
        mKitabooActionItemViews.add(mASVioletCol);
        mKitabooActionItemViews.add(mASGreenCol);
        mKitabooActionItemViews.add(mASBlueCol);
        for (KitabooActionItemView action : mKitabooActionItemViews) {
            if (action != null) {
                action.setText(CustomPlayerUIConstants.AS_UNSELECTED_COLOR);
                action.setTextSize(18.0F);
            }
        }
    }

}
