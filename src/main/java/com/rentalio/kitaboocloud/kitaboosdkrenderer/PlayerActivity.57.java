package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that receives player, annotation, protractor, search, TOC and read-aloud callbacks
 * and keeps SDKManager and the database in step with them.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,
        ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener,
        BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    private long userID;
    private long bookId;
    private KitabooFixedBook.ReadAloudType readAloudType;
    private EBookType mReaderType;
    private Renderer renderView;
    private PentoolHelper penHelper;
    private boolean colorWithHash;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
    private DeleteTextAnnotationDialog deleteTextAnnotationDialog;

    private LinearLayout mTextAnnotationParent;

    // Writes every text annotation held by SDKManager with mode "N" to the database for this book
    // and user.
    private void insertTextAnnotationData() {
        ArrayList<ScalableEditText> allTextAnnotations = SDKManager.getInstance().getAnnotationList();

        for (ScalableEditText mAnnotation : allTextAnnotations) {
            // Only annotations whose mode is "N", in any case, are inserted. Other modes are
            // skipped here.
            if (mAnnotation.getMode().equalsIgnoreCase("N")) {
                ScalableEditText et = mAnnotation;
                // When the annotation has an updated rect, the view returned by getUpdatedView is
                // stored instead of the original.
                if (mAnnotation.getUpdatedRect() != null)
                    et = getUpdatedView(mAnnotation);
                DatabaseManager.getInstance(this).insertTextAnnotation(et, bookId, userID);
            }
        }

    }

    @Override
    public void onTextAnnotationAlignmentChanged(final int alignmentType) {
        if (alignmentType == R.id.action_left_align_text_annotation) {

            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.LEFT_ALIGN);


        } else if (alignmentType == R.id.action_centre_align_text_annotation) {

            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);

        } else if (alignmentType == R.id.action_right_align_text_annotation) {

            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);

        }
    }


    @Override
    public void onTextAnnotationTextColorChanged(final int selectedTextColor) {
        // Drops the alpha byte and pads to six hex digits, so 0xFF3366CC becomes "3366CC" and
        // 0xFF0000FF becomes "0000FF". The "#" prefix is added where the value is stored.
        String colorStr = String.format("%06X", 0xFFFFFF & selectedTextColor);
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation("#" + colorStr);

        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextTextColor("#" + colorStr);
    }

    @Override
    public void onTextAnnotationBackgroundColorChanged(final int selectedBackgrounColor) {
        // Same conversion as the text colour: the alpha is masked off and six uppercase hex digits
        // are kept, so 0x80FFEE00 is stored as "#FFEE00".
        String colorStr = String.format("%06X", 0xFFFFFF & selectedBackgrounColor);
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation("#" + colorStr);

        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextBackgroundColor("#" + colorStr);


    }


    @Override
    public void onTextAnnotationPopupDismiss() {
        // The adapter's current item is reset before the list is redrawn, so no menu entry stays
        // marked once the popup closes.
        textAnnotationMenuAdapter.setCurrentItemPosition();
        textAnnotationMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivateTextAnnotationOnTouch() {
        mTextAnnotationParent.setVisibility(View.VISIBLE);
        renderView.isTextAnnotationActive(true);
        enableTextAnnotation();
        // Keyboard height tracking starts only after the annotation panel is visible and the
        // renderer knows text annotation is active.
        textAnnotationKeyboardHeightProvider.start();
    }


    @Override
    public void onShowTextAnnotationDeletePopup() {
        // The dialog is created once and reused on later calls, with this activity as its delete
        // listener.
        if (deleteTextAnnotationDialog == null) {
            deleteTextAnnotationDialog = new DeleteTextAnnotationDialog(this);
            deleteTextAnnotationDialog.setDeletePopupListener(this);
        }
        // Dismissing first means repeated requests re-show the same dialog rather than stacking
        // it.
        if (deleteTextAnnotationDialog.isShowing())
            deleteTextAnnotationDialog.dismiss();
        deleteTextAnnotationDialog.show();

    }

    @Override
    public void onTextAnnotationDeleteClicked() {
        // Expects deleteTextAnnotationDialog to exist already, which
        // onShowTextAnnotationDeletePopup ensures.
        if (deleteTextAnnotationDialog.isShowing())
            deleteTextAnnotationDialog.dismiss();
        hideDeleteButtonTextAnnotation();

        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
        }

        // Only an annotation that already has a local id or a UGC id is marked "D". A never-saved
        // one is left with empty text before the done handling runs.
        if (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0L) {
            SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
        }

        mTextAnnotationParent.setVisibility(View.GONE);
        onTextAnnotationDoneClicked();
    }

    @Override
    public void onTextAnnotationCancelClicked() {
        if (deleteTextAnnotationDialog.isShowing())
            deleteTextAnnotationDialog.dismiss();
        hideDeleteButtonTextAnnotation();
    }


    @Override
    public void onStickyNoteDragged(HighlightVO highlightVO) {
        if (highlightVO != null) {
            // Highlight mode is switched off before the dragged note is saved and the folio's
            // highlights are read back.
            renderView.isHighlightActive(false);
            saveHighlight(highlightVO);
            getHighlightFromDB(highlightVO.getFolioID());
            // Fixed EPUB books skip reloading the HighlightNote asset. Other reader types reload
            // it for the folio after the save and DB reload.
            if (mReaderType != EBookType.FIXEDEPUB) {
                renderView.loadAsset(AssetType.HighlightNote, highlightVO.getFolioID());
            }
        }
    }

    @Override
    public void onProtractorDoneClicekd(PentoolVO pentoolVO) {

        // The saved marker is re-read for its folio, then protractor mode ends and the page
        // refreshes.
        DatabaseManager.getInstance(this).addPenMarkers(pentoolVO, bookId, userID, colorWithHash);
        String folioID = pentoolVO.getFolioID();
        getProtractorFromDB(folioID);
        onProtractorDeactivate();
        // The page refresh runs 500 ms later on the main thread. It comes after the DB write, the
        // reload into SDKManager and the posted deactivation.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        }, 500);
    }

    @Override
    public void onProtractorCloseClicked() {
        onProtractorDeactivate();
    }

    private void onProtractorDeactivate() {
        // Posted to the UI thread so the render view and bottom bar change there, whichever thread
        // reports the protractor event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView.isProtractorActive(false);
                showBottomBar();
            }
        });


    }

    @Override
    public void onProtractorUpdate(PentoolVO pentoolVO) {
        DatabaseManager.getInstance(this).updatePenMarkers(pentoolVO, userID, bookId, colorWithHash);
        // The cached list is cleared before reloading because getProtractorFromDB only replaces it
        // when the DB returns rows. After the last protractor on a folio is deleted or updated
        // away, the cache stays empty instead of holding stale entries.
        SDKManager.getInstance().getAllProtractorData(pentoolVO.getFolioID()).clear();
        String folioID = pentoolVO.getFolioID();
        getProtractorFromDB(folioID);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        }, 500);
    }

    @Override
    public void onProtractorDelete(PentoolVO pentoolVO) {
        DatabaseManager.getInstance(this).deletePenMarkers(pentoolVO, userID);
        SDKManager.getInstance().getAllProtractorData(pentoolVO.getFolioID()).clear();
        String folioID = pentoolVO.getFolioID();
        getProtractorFromDB(folioID);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                penHelper.refreshAssestOnPage();
            }
        }, 500);
    }

    private void getProtractorFromDB(String folioID) {
        ArrayList<PentoolVO> protractorList = DatabaseManager.getInstance(this).
                getAllProtractorsByPage(userID,
                        folioID, bookId);
        // A null or empty result leaves whatever is already cached for this folio untouched.
        if (protractorList != null && protractorList.size() > 0) {
            SDKManager.getInstance().setAllProtractorData(folioID, protractorList);
        }
    }


    @Override
    public void showNoDataSubmittedPopup() {

        showOkAlert(getResources().getString(R.string.sync_message_nodata), false);
    }


    private GradientDrawable getAudioSyncSelectedBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(R.color.transparent));
        shape.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and y radius of 5 px for each of the four corners.
        shape.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        shape.setStroke(2, getResources().getColor(R.color.red));
        return shape;
    }

    private GradientDrawable getAudioSelectedBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(R.color.transparent));
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        shape.setStroke(2, getResources().getColor(R.color.light_blue));
        return shape;
    }

    private GradientDrawable getAudioSyncUnSelectedBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
        // Same 2-pixel rounded stroke as the selected shapes, only transparent and with no fill
        // colour set.
        shape.setStroke(2, getResources().getColor(R.color.transparent));
        return shape;
    }


    private void disableAllAudioSyncIconBorder() {
        if (SDKManager.getInstance().getClickedAudioSyncList() != null
                && SDKManager.getInstance().getClickedAudioSyncList().size() > 0) {
            for (LinkVideoView currentView : SDKManager.getInstance().getClickedAudioSyncList()) {
            }

        }


    }

    // Moves to the page after the folio currently playing audio and flags that read-aloud mode is
    // needed on arrival.
    @Override
    public void pageChangeForAutoPlay(boolean isLastPlayer) {
        // Set before navigating, so the page change below counts as an audio-sync auto scroll.
        SDKManager.getInstance().setAutoScrollPageForAudioSync(true);
        final String nextFolioId = getNextFoliId(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
        final int currentPageId = getCurrPageIDByDisplayNum(nextFolioId);


        // Both folio and page id are resolved before the UI work is posted; only the render calls
        // run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                renderView.getCurrentPageAudioSyncList(nextFolioId);
                // The link sequence restarts at 1 for the page being moved to.
                SDKManager.getInstance().setLinkSequence(1);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait the page id is shifted down by one, so page id 5 is passed as 4.
                    renderView.autoPageChange(currentPageId - 1);
                    SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                } else {

                    // In landscape, only AUTOPLAY and READTOME move to the next spread. Other
                    // read-aloud types leave the page unchanged here.
                    if (readAloudType.equals(KitabooFixedBook.ReadAloudType.AUTOPLAY) || readAloudType.equals(KitabooFixedBook.ReadAloudType.READTOME)) {
                        // Landscape shows two pages per spread. Page ids 0 and 1 both go to spread
                        // 0. Otherwise integer division pairs ids, so 4 and 5 both go to spread 2.
                        if (currentPageId == 0 || currentPageId == 1) {
                            renderView.autoPageChange(0);
                            SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                        } else {
                            renderView.autoPageChange(currentPageId / 2);
                            SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
                        }


                    }
                }
            }
        });


    }


}
