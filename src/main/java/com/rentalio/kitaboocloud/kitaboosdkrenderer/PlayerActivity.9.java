package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.PrintPageActionListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.printPage.PrintPageIconView;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener,
        AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener
        , View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners,ProfilePicStatus,
        FIBCallbackListener,KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener,
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,ServiceCompletedListener,BookExpiryListener,
        IScrollBarVisibilty,IAudioEndListner,BoomarkActionListner{
    boolean isMobile;
    private PrintPageIconView mPrintPageView;
    private ArrayList<String> printablePagelist;
    private Renderer renderView;
    private long bookId, userID;
    private String waterMarkText ;
    private Dialog mProgressDialog;
    private Typeface typeface;
    private EBookType mReaderType;
    private String currentFoliId;
    private String currentFoliIdPrev;
private void getReaderTyface() {
        String filePath = Utils.getFontFilePath();
        // A null or empty font path falls back to the bundled "kitabooread.ttf".
        if (filePath != null && !filePath.isEmpty()) {
            typeface = com.rentalio.commons.iconify.Typefaces.get(this, filePath);
        } else {
            typeface = com.rentalio.commons.iconify.Typefaces.get(this, "kitabooread.ttf");
        }
    }
 /**
     * this method is for customising the link markup icon view
     * @param linkVO
     * @param typeface
     * @param activeIcon
     * @param inactiveIcon
     * @param activeIconColor
     * @param inactiveIconColor
     * @param linkMarkupId
     */
    private void customizeLinkMarkups(final LinkVO linkVO, final Typeface typeface, final Drawable activeIcon,
                                      final String inactiveIcon, final int activeIconColor,
                                      final int inactiveIconColor, final int linkMarkupId) {
        // Arguments map to setters by position, not by name. activeIcon becomes the drawable,
        // inactiveIcon the markup text, activeIconColor the text colour, inactiveIconColor the
        // background colour, and linkMarkupId the visibility value.
        linkVO.setTypeface(typeface);
        linkVO.setDrawable(activeIcon);
        linkVO.setMarkupText(inactiveIcon);
        linkVO.setMarkupTextColor(activeIconColor);
        linkVO.setMarkupBackgroundColor(inactiveIconColor);
        linkVO.setMarkupVisibility(linkMarkupId);

    }
  /**
     * create printView and attach it to the player for the given uid
     *
     * @param uid
     */
    private void initPrintPageView(String uid) {
        PrintPageIconView printPageIconView = new PrintPageIconView(this);
        printPageIconView.setResourceId(printPageIconView);
        printPageIconView.setUpIconFonts(Utils.getFontFilePath());
        printPageIconView.setlistner(new PrintPageActionListner() {
            @Override
            public void onPrintPageTap(PrintPageIconView mPrintView) {
                // A FIXEDEPUB book prints the current chapter with the watermark text. Every other
                // reader type goes through doPrint with the tapped view.
                if(mReaderType == EBookType.FIXEDEPUB ){
                    renderView.printCurrentChapter(mPrintView,waterMarkText);

                }else {
                    doPrint(mPrintView);
                }
            }
        });
        //set print view to player
        renderView.setPrintPageView(printPageIconView,uid);
        // Keeps the view attached for uid, so it can be reached later.
        mPrintPageView=printPageIconView;
    }
  /**
     * this method clear all fib data from page
     */
    private void clearAllFIDDropDown() {
        if(mProgressDialog!=null){
            mProgressDialog.show();
        }
        // Stays true until 2 seconds after the delayed reload has run, so it covers about 4
        // seconds in all, and longer than the progress dialog is shown.
        SDKManager.getInstance().setClearAllWaitReq(true);
        // A phone, or a tablet in portrait, shows one page, so only currentFoliId is cleared. A
        // tablet in landscape shows two pages, so the previous and the current folio are each
        // cleared and reloaded.
        if (isMobile
                || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (clearAllFIBFromPage(currentFoliId)){
                // Reload is delayed 2 seconds after the clear and runs only if clearAllFIBFromPage
                // returned true. If it returns false, the dialog shown above is not dismissed
                // here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPenFromDB(currentFoliId);
                        SDKManager.getInstance().setClearAllClicked(true);
                        if(SDKManager.getInstance().isClearAllClicked()){
                            SDKManager.getInstance().setClearAllClicked(false);
                            // Only FIXEDKITABOO and FIXEDEPUB reload an asset. Any other reader
                            // type just rereads the pen data.
                            if( mReaderType == EBookType.FIXEDKITABOO)
                                renderView.loadAsset(AssetType.HighlightNote,currentFoliId);
                            if( mReaderType == EBookType.FIXEDEPUB)
                                renderView.loadAsset(AssetType.PentoolUndoAndDelete,currentFoliId);
                        }
                        if(mProgressDialog!=null){
                            mProgressDialog.dismiss();
                        }
                        // Clears the wait flag 2 seconds after the reload, not at once.
                        new Handler().postDelayed(() -> SDKManager.getInstance().setClearAllWaitReq(false), 2000L);
                    }
                }, 2000L);
            }

        } else {
            if (clearAllFIBFromPage(currentFoliIdPrev)){
                // This runs after 1 second, before the 2 second runnable for the current folio. It
                // does not dismiss the progress dialog; the current-folio runnable does.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        SDKManager.getInstance().setClearAllClicked(true);
                        getPenFromDB(currentFoliIdPrev);
                        if(SDKManager.getInstance().isClearAllClicked()){
                            SDKManager.getInstance().setClearAllClicked(false);
                            if( mReaderType == EBookType.FIXEDKITABOO)
                                renderView.loadAsset(AssetType.HighlightNote,currentFoliIdPrev);
                            if( mReaderType == EBookType.FIXEDEPUB)
                                renderView.loadAsset(AssetType.PentoolUndoAndDelete,currentFoliIdPrev);
                        }



                    }
                }, 1000L);
            }
            // The current folio is cleared in its own step. If this returns false, nothing on the
            // two-page path dismisses the progress dialog.
            if (clearAllFIBFromPageNext(currentFoliId)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPenFromDB(currentFoliIdPrev);
                        SDKManager.getInstance().setClearAllClicked(true);
                        if(SDKManager.getInstance().isClearAllClicked()){
                            SDKManager.getInstance().setClearAllClicked(false);
                            if( mReaderType == EBookType.FIXEDKITABOO)
                                renderView.loadAsset(AssetType.HighlightNote,currentFoliId);
                            if( mReaderType == EBookType.FIXEDEPUB)
                                renderView.loadAsset(AssetType.PentoolUndoAndDelete,currentFoliId);
                        }
                        if(mProgressDialog!=null){
                            mProgressDialog.dismiss();
                        }


                        new Handler().postDelayed(() -> SDKManager.getInstance().setClearAllWaitReq(false), 2000L);
                    }
                }, 2000L);
            }
        }
    }


    /**
     * Loads the bookmarks of a page and hands them to the renderer;
     * a page without bookmarks gets a default entry built from its page info.
     *
     * @param pageInfo
     * @param folioId
     */
    private void getBookmarkDataFromDB(IPage pageInfo, String folioId) {

        // The DAO result is used without a null check, so it must return a list, empty when the
        // page has no bookmarks.
        ArrayList<BookMarkVO> boomarkList = DatabaseManager.getInstance(this).getBookMarkOnPage(userID,folioId, bookId);
        // An empty list gets one placeholder entry, so the renderer and cache always receive at
        // least one item for the page.
        if (boomarkList.size() == 0) {
            BookMarkVO bookMarkVO = new BookMarkVO();
            bookMarkVO.setBookmarkPageID(pageInfo.getPageID());
            bookMarkVO.setFolioID(pageInfo.getFolioID());
            bookMarkVO.setChapterID(pageInfo.getChapterID());
            if(mReaderType == EBookType.FIXEDKITABOO) {

                // Fixed Kitaboo labels join chapter name, label and folio with no separator. For
                // chapter "Intro" and folio "12" that gives "Intro" + label + "12".
                bookMarkVO.setChaptername(pageInfo.getChapterName() + getResources().getString(R.string.bookmark_page_label)
                        + pageInfo.getFolioID());

            }else if(mReaderType == EBookType.FIXEDEPUB){
                // Fixed EPUB uses the chapter title when present, otherwise label + folio ID.
                if(pageInfo.getChaptertittle() == null){
                    bookMarkVO.setChaptername(getResources().getString(R.string.bookmark_page_label) + pageInfo.getFolioID());
                }else {
                    bookMarkVO.setChaptername(pageInfo.getChaptertittle());
                }
            }else {
                bookMarkVO.setChaptername(pageInfo.getChaptertittle());
            }
            boomarkList.add(bookMarkVO);
        }
        // The cache is filled even when renderView is null, so the list is stored before the
        // renderer exists.
        SDKManager.getInstance().setBookmarkByFolioid(pageInfo.getFolioID(), boomarkList);
        if (renderView != null) {
            renderView.setBookmarkData(boomarkList);
        }
    }






    /**
     * @param iPage
     */
    private void setCurrentPagePrintData(IPage iPage) {
        // A null or empty printable list, or no renderer, sets no print data.
        if (renderView != null && printablePagelist != null && printablePagelist.size() > 0) {
            for (int position = 0; position < printablePagelist.size(); position++) {
                String printRange = printablePagelist.get(position);
                // Chapter names are compared case-insensitively. There is no break, so a name
                // listed twice calls setPrintPageData once per match.
                if (printRange.equalsIgnoreCase(iPage.getChapterName())) {
                    renderView.setPrintPageData(iPage);
                }
            }

        }
    }




}
