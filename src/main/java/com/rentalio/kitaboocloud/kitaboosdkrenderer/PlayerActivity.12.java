package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.helpscreen.ActionbarUtils;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.commons.utils.HexValidator;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightProvider;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus,
        FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener,
        BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    private DialogFragment mDialog;
    private boolean isPentoolBarOpen;
    private KitabooSearchView mSearchview;
    private String mSearchQuery;
    private boolean mIsSearchOpen;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;

    private ArrayList<ThumbnailVO> mThumbnailColl;
    private ArrayList<? extends IPage> mTotalPage;
    private ArrayList<SearchItemVO> mSeachdata;
    private IBook bookVo;
    private String bookTitle;
    boolean isMobile;
    private KeyboardHeightProvider keyboardHeightProvider;
    private Renderer renderView;
    private CustomKitabooActionbar bottomActionbar;
    private long userID;
    private HashMap<String, Integer> mHighlightColorCollection;
    private EBookType mReaderType;
    private String mLastpageSync;
    private ArrayList<TableOfContentVO> mTocdata;

    private ArrayList<ThumbnailVO> gotopagecollection;
    private int pagecollsize;
    private Handler handler;
    private ArrayList<UserChapterVO> mTorData;
    private long bookId;
    private ThemeUserSettingVo themeUserSettingVo;

    private boolean mIsElasticSearch;
    private boolean mIsElasticSearchRequired;

    private HashMap sentenceAudioMap;
    private CustomKitabooTopActionbar topActionbar;
    private String fixedepubPrintPagelist;
    private ArrayList<String> printablePagelist;

    HighlightActionView actionView;

    @Override
    public void onHighlightTaped(HighlightVO vo) {


        // Taps on a highlight are ignored while the pen tool bar is open, so the highlight action
        // view is left as it was.
        if (!isPentoolBarOpen) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setStroke(1, Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
            String color = vo.getColor();
            // Colours that fail the hex check change nothing. Otherwise the lookup tries the
            // upper-case key first, then the lower-case key. If neither key is found, the action
            // view stays as it was.
            if (new HexValidator().validate(color)) {
                // In the upper-case match only item 1004 is switched. The lower-case match below
                // switches six items.
                if (mHighlightColorCollection.get(color.toUpperCase()) != null) {
                    final int colorCode = mHighlightColorCollection.get(color.toUpperCase());
                    // All swatches are reset before one is marked, so only the tapped highlight's
                    // colour shows as selected.
                    setDefaultBackgroundOfHighlightColors();
                    actionView.setSelectedBackground(colorCode, shape);
                    // Items are enabled only when the highlight's creator id equals the signed-in
                    // userID. A highlight with no creator info is treated as someone else's.
                    boolean isDelete = (vo != null && vo.getCreatedByUserVO() != null && vo.getCreatedByUserVO().getUserID() == userID);
                    if (!isDelete) {
                        actionView.disableHighlightItem(1004);
                    } else {
                        actionView.enableHighlightItem(1004);
                    }
                } else if (mHighlightColorCollection.get(color.toLowerCase()) != null) {
                    final int colorCode = mHighlightColorCollection.get(color.toLowerCase());
                    setDefaultBackgroundOfHighlightColors();
                    actionView.setSelectedBackground(colorCode, shape);
                    boolean isDelete = (vo != null && vo.getCreatedByUserVO() != null && vo.getCreatedByUserVO().getUserID() == userID);
                    if (!isDelete) {
                        actionView.disableHighlightItem(1006);
                        actionView.disableHighlightItem(1007);
                        actionView.disableHighlightItem(1005);
                        actionView.disableHighlightItem(1001);
                        actionView.disableHighlightItem(1002);
                        actionView.disableHighlightItem(1004);
                    } else {
                        actionView.enableHighlightItem(1006);
                        actionView.enableHighlightItem(1007);
                        actionView.enableHighlightItem(1005);
                        actionView.enableHighlightItem(1001);
                        actionView.enableHighlightItem(1002);
                        actionView.enableHighlightItem(1004);
                    }
                }
            }
        }
    }


    /**
     * Method is responsible for handling all formate of Bookmark actions
     */
    @Override
    public void onBookmarkSave(BookMarkVO bookMarkVO) {
        // The analytics event is sent for every mode, before the mode is checked.
        FirebaseAnalyticsEvents.INSTANCE.sendFireBaseNAEvents("bookmark_data_live");
        // Mode "N" inserts, "M" updates, and any other mode goes to deleteORUpdateUGCData.
        if (bookMarkVO.getMode() == "N") {
            //Need to insert data
            long id = DatabaseManager.getInstance(this).insertBookMark(bookMarkVO, userID, bookId);
            // The row id returned by the insert becomes the bookmark's local id.
            bookMarkVO.setLocalID(id);
            // The page's bookmarks are re-read from the database so the SDKManager cache and the
            // renderer both get the stored rows, including the new one.
            ArrayList<BookMarkVO> mBookmarkCollection = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, bookMarkVO.getFolioID(), bookId);
            SDKManager.getInstance().setBookmarkByFolioid(bookMarkVO.getFolioID(), mBookmarkCollection);
            if (renderView != null) {
                renderView.setNewBookmarkData(mBookmarkCollection);
            }
        } else if (bookMarkVO.getMode() == "M") {
            // Need to update data
            DatabaseManager.getInstance(this).updateBookMark(bookMarkVO, userID, bookId);

        } else {
            boolean isDismissal = DatabaseManager.getInstance(this).deleteORUpdateUGCData(bookMarkVO, userID, bookId);
            // The page id is cleared on every delete. The local id is reset to -1 only when the
            // call returns true.
            bookMarkVO.setBookmarkPageID(0);
            if (isDismissal) {
                bookMarkVO.setLocalID(-1L);
            }
        }
    }

    @Override
    public void onBookmarkTap(View view) {
        // This is an exact class match, so a subclass of SideBookMarkView does not get the default
        // bookmark text.
        if (view.getClass() == SideBookMarkView.class)
        {
            if (mReaderType == EBookType.FIXEDKITABOO && !SDKManager.getInstance().isReviewMode() || !SDKManager.getInstance().isNewTeacherReviewModeOn())
                showDefaultBookmarkText((SideBookMarkView) view);
        }
        // Highlight mode is switched off on every bookmark tap, whatever view was tapped.
        renderView.isHighlightActive(false);
    }


    @Override
    public void onBookLoaded(IBook bookVo) {
        this.bookVo = bookVo;
        ActionbarUtils.INSTANCE.setBookVo(bookVo);
        // This activity is registered only when the listener list exists and is empty. Reloading a
        // book therefore does not add it a second time.
        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getmAudioEndListner() != null && com.rentalio.commons.notifier.GlobalDataManager.getInstance().getmAudioEndListner().size() == 0)
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().addAudioSyncListeners(this);
        // The sentence map is rebuilt only when the book has sync words. Otherwise the previous
        // map is kept.
        if (bookVo.getaudioSyncWordInfos() != null && bookVo.getaudioSyncWordInfos().size() > 0) {
            sentenceAudioMap = computeAudioSyncWords(bookVo.getaudioSyncWordInfos());
        }
        // A title given to the activity takes precedence over the book's own title
        if (bookTitle != null && !bookTitle.isEmpty()) {
            this.bookVo.setBookTitle(bookTitle);
        }

        mTocdata = bookVo.getTocdata();
        SDKManager.getInstance().setTocdata(mTocdata);
        mTorData = bookVo.getBookTorUserVoList();
        mSeachdata = bookVo.getSearchlist();
        mReaderType = bookVo.getReaderType();
        ActionbarUtils.INSTANCE.setMReaderType(mReaderType);
        // This must run after mReaderType is assigned, because it reads the reader type.
        enableDefaultElasticSearch();
        mTotalPage = bookVo.getAllPageColl();
        renderView.getCurrentPageAudioSyncListReadAloud("");
        if (mReaderType == EBookType.REFLOWEPUB) {
            // A page number passed from the LMS takes precedence over the stored last page. It is
            // cleared after navigation, so it is used only once.
            String pageNumber = GlobalDataManager.getInstance().getLmsCustomBookPageNumber();
            if (!TextUtils.isEmpty(pageNumber)) {
                renderView.navigatePage(0, pageNumber, "", isMobile, false);
                GlobalDataManager.getInstance().setLMS(false);
                GlobalDataManager.getInstance().setLmsCustomBookPageNumber("");
            } else {
                // Per-user, per-book key. For example, user 12 and book 34 give
                // "12_34_last_page_reflowable".
                String pref = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_last_page_reflowable";
                String isFirstVisted = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(this, "setting_panel_pref", pref, "");
                // The stored last page is seeded from mLastpageSync only the first time. If that
                // value is not valid JSON, the exception is printed and the preference stays
                // empty.
                if (isFirstVisted.isEmpty()) {
                    try {
                        com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(this, "setting_panel_pref", pref, new JSONObject(mLastpageSync).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The scroll setting is applied only when no LMS page number was given.
                SDKManager.getInstance().setPageScrollFeatureOn(getResources().getBoolean(R.bool.make_vertical_scroll_feature_up));
                setPageScrollMode(getResources().getBoolean(R.bool.make_vertical_scroll_feature_up));
            }
        }
        if (mReaderType == EBookType.FIXEDKITABOO) {
            // The mobile thumbnail list feeds the seek bar, go-to-page and page count on every
            // device. Only mThumbnailColl depends on isMobile.
            mPageDetailsSeekBarColl = bookVo.getmThumbnailCollformobile();
            SDKManager.getInstance().setPagecoll(bookVo.getmThumbnailCollformobile());
            pagecollsize = bookVo.getmThumbnailCollformobile().size();
            SDKManager.getInstance().setPagecollsize(pagecollsize);
            gotopagecollection = bookVo.getmThumbnailCollformobile();
            if (isMobile)
                mThumbnailColl = bookVo.getmThumbnailCollformobile();
            else
                mThumbnailColl = bookVo.getmThumbnailColl();

        }

        // Both bars are emptied before items are added, so a repeated onBookLoaded does not
        // duplicate action bar items.
        if (topActionbar != null)
            topActionbar.removeAllActionBarItem();
        setTopActionbarItem();
        if (bottomActionbar != null)
            bottomActionbar.removeAllActionBarItem();

        setUpBottomBar();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            // A last visited folio held in global data is preferred over the locally stored page
            // id.
            if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLastVisitedFolioID() != null && !com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLastVisitedFolioID().isEmpty()) {
                renderView.loadLastVisitedPage(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLastVisitedFolioID());

            } else {
                renderView.loadLastVisitedPage(getLastVisitedPageID());
                Log.d("LocalLastVisitedFolioID", getLastVisitedPageID());
            }
        }
        getBitmap();
        drawImage();
        // When a search was requested on opening, the player switches to SEARCH mode. It closes
        // the thumbnail panel and any showing dialog before it opens search.
        if (mIsElasticSearchRequired) {
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.SEARCH);
            hideThumbanilPanel();
            if (mDialog != null)
                if (mDialog.getDialog() != null && mDialog.getDialog().isShowing())
                    hideDialog();
            openSearchDialog();
            mIsSearchOpen = true;

            {
                // The keyboard height provider is not started on devices that report the ARC
                // device management feature.
                if (!this.getPackageManager().hasSystemFeature("org.chromium.arc.device_management"))
                    keyboardHeightProvider.start();
            }
            // Passing true submits the query, so the search runs at once.
            mSearchview.setQuery(mSearchQuery, true);
        }

        // The printable list is rebuilt only when a page list was given. Otherwise
        // printablePagelist keeps its old value.
        if (!TextUtils.isEmpty(fixedepubPrintPagelist)) {
            parsePrintablePagesinFixedEpub(fixedepubPrintPagelist);
        }

        // A zero delay still defers the help screen until after this method returns and the queued
        // work ahead of it has run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Help is shown when it is enabled in resources and either this user has not yet
                // seen it or the "bookplayerfirsttime" preference is true.
                if (getResources().getBoolean(R.bool.isHelpvisible) && (!DBController.getInstance(PlayerActivity.this).getManager().isBookPlayerHelpScreenSeen(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID()) || com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceBooleanValue(getBaseContext(), "bookplayerfirsttime", false))) {

                    /*
                     * Landscape mode, outside new teacher review mode
                     * */
                    if (!SDKManager.getInstance().isNewTeacherReviewModeOn() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);
                        statusBarHeightInLandscape();
                        helpScreenViewsLandscape();
                    } else {
                        ActionbarUtils.INSTANCE.setIsHelpScreenVisible(true);
                        statusBarHeight(getResources());
                        helpScreenViews();
                    }
                }

            }
        }, 0);

    }

    // Reflowable books always use elastic search. Other types use it only when requested. This
    // method never sets the flag back to false.
    private void enableDefaultElasticSearch() {
        if (mReaderType == EBookType.REFLOWEPUB) {
            mIsElasticSearch = true;
        } else {
            if (mIsElasticSearchRequired)
                mIsElasticSearch = true;
        }
    }

    // Groups sync words by linkId and keeps input order within each group. For example, words with
    // linkIds a, b, a give {a:[1st,3rd], b:[2nd]}.
    private HashMap computeAudioSyncWords(ArrayList<AudioSyncWordInfo> audioSyncWordInfos) {
        HashMap<String, ArrayList<AudioSyncWordInfo>> sentencewordCollection = new HashMap<>();
        for (AudioSyncWordInfo info : audioSyncWordInfos) {
            if (sentencewordCollection.get(info.linkId) != null) {
                ArrayList<AudioSyncWordInfo> wordIds = sentencewordCollection.get(info.linkId);
                wordIds.add(info);
                sentencewordCollection.put(info.linkId, wordIds);
            } else {
                ArrayList<AudioSyncWordInfo> wordIdArrayList = new ArrayList<>();
                wordIdArrayList.add(info);
                sentencewordCollection.put(info.linkId, wordIdArrayList);
            }
        }
        return sentencewordCollection;
    }

    // The shared rect list is cleared first, so stale rects go away even when the new list is
    // empty. Only the first word's groupId is used.
    private void computeAudioSyncAsWordId(ArrayList<AudioSyncWordInfo> audioSyncWordInfolist, int pageIndex) {
        if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList() != null)
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();
        if (audioSyncWordInfolist != null && audioSyncWordInfolist.size() > 0) {
            setGroupListRect(audioSyncWordInfolist.get(0).groupId, pageIndex, computeWordsGroupID(audioSyncWordInfolist));
        }
    }

    // Words with groupId 0 or below are dropped. For example, groupIds 2, 0, 2, 5 give
    // {2:[1st,3rd], 5:[4th]}.
    private HashMap computeWordsGroupID(ArrayList<AudioSyncWordInfo> audioSyncWordInfolist) {
        HashMap<Integer, ArrayList<AudioSyncWordInfo>> wordsGroupID = new HashMap<>();
        if (audioSyncWordInfolist != null && audioSyncWordInfolist.size() > 0) {
            for (AudioSyncWordInfo info : audioSyncWordInfolist) {
                if (info.groupId > 0) {
                    if (wordsGroupID.get(info.groupId) != null) {
                        ArrayList<AudioSyncWordInfo> wordIds = wordsGroupID.get(info.groupId);
                        wordIds.add(info);
                        wordsGroupID.put(info.groupId, wordIds);
                    } else {
                        ArrayList<AudioSyncWordInfo> wordIdArrayList = new ArrayList<>();
                        wordIdArrayList.add(info);
                        wordsGroupID.put(info.groupId, wordIdArrayList);
                    }
                }
            }
        }
        return wordsGroupID;
    }

    /**
     * @param wordId group id whose word rects are collected
     */
    private void setGroupListRect(int wordId, int pageIndex, HashMap groupID) {
        // With an empty map the shared list is neither cleared nor published here.
        if (groupID != null && groupID.size() > 0) {
            ArrayList<AudioSyncWordInfo> sentenceAudioSync = (ArrayList<AudioSyncWordInfo>) groupID.get(wordId);
            if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList() != null)
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().clear();
            if (sentenceAudioSync != null && sentenceAudioSync.size() > 0) {
                for (AudioSyncWordInfo info : sentenceAudioSync) {
                    // Each entry pairs the page index, boxed as a Long, with one word rect.
                    // Entries follow the group's word order.
                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList().add(new Pair(Long.valueOf(pageIndex), info.rectWord));
                }
            }
            // The list is published even when the group had no words. In that case the list is
            // empty.
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().sentenceCurrAudioSyncRect(com.rentalio.commons.notifier.GlobalDataManager.getInstance().getSentenceAsRectList());
        }
    }


    // Maps printable page labels to page sources. Labels are matched case-insensitively against
    // thumbnail text.
    private void parsePrintablePagesinFixedEpub(String fixedepubPrintPagelist) {
        // Commas split the string and surrounding spaces are dropped. For example, "i, ii ,3"
        // gives ["i","ii","3"].
        List<String> prinablepages = Arrays.asList(fixedepubPrintPagelist.split("\\s*,\\s*"));
        printablePagelist = new ArrayList<>();
        // The result follows thumbnail order, not input order. A label listed twice adds its
        // source twice.
        for (int i = 0; i < SDKManager.getInstance().getThumnailPage().size(); i++) {
            for (int j = 0; j < prinablepages.size(); j++) {
                if (prinablepages.get(j).equalsIgnoreCase(((ThumbListVO) SDKManager.getInstance().getThumnailPage().get(i)).getText())) {
                    printablePagelist.add(((ThumbListVO) SDKManager.getInstance().getThumnailPage().get(i)).getSrc());
                }
            }
        }
    }

    /**
     * Reads the audio book type from the given metadata file
     *
     * @return String
     */
    private String getAudioBookType(String metaDataFilePath) {
        // If the metadata file cannot be read into a document, an empty string is returned.
        org.w3c.dom.Document doc = com.rentalio.kitaboo.constants.utils.Utils.createDocumentFromFilePath(metaDataFilePath, null);
        if (doc != null) {
            NodeList metaDataList = doc.getElementsByTagName("eBook");
            // Only the first eBook element is read.
            Node node = metaDataList.item(0);
            Element element = (Element) node;
            return com.rentalio.kitaboo.constants.utils.Utils.getTextValue(element, "BookType");
        }
        return "";
    }

}
