package com.rentalio.kitaboocloud.kitaboosdkrenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.UserChapterVO;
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
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.database.datamodels.ContentVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    private IBook bookVo;
    private EBookType mReaderType;
    private int mTopActionbarBackGroundColor;
    KitabooActionItemView mEpubSettingPanel;
    private JWTokenResponseVO jwTokenDetails;
    /**
     * Chooses between full-screen popups and display-relative popup sizes in setDilaoglayout.
     */
    boolean isMobile;
    private CustomKitabooActionbar bottomActionbar;
    private ReaderThemeSettingVo readerThemeSettingVo;
    /**
     * The chapter resource data read by the TOC builders. Some branches dereference it without a
     * null check.
     */
    private ArrayList<UserChapterVO> mTorData;


    /**
     * Builds the tab map for the side TOC view. The LinkedHashMap keeps insertion order, so the
     * order of the put calls is the order the tabs are shown. Keys are localized strings, so two
     * resources with equal text would collapse into one tab: the later value wins and the earlier
     * position is kept. Table of contents is always the first tab.
     */
    private void allTocData(CustomTocView mCustomTocView) {
        LinkedHashMap<String, String> contentVO_map = new LinkedHashMap<String, String>();
        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            // jwTokenDetails must be non-null whenever the Infobase flag is set. setUpBottomBar
            // guards this null case, but this method does not.
            if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
                    // && binds tighter than ||, so this reads as "ELPS list non-empty or TEKS list
                    // non-empty". Either list alone is enough to add the Standard tab, and a null
                    // list counts as empty.
                    if (bookVo.getTableOfELPSVo() != null && bookVo.getTableOfELPSVo().size() > 0 || bookVo.getTableOfTEKSVo() != null && bookVo.getTableOfTEKSVo().size() > 0) {
                        contentVO_map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
                    }
                    // Unlike the default-client branch below, this has no null check, so mTorData
                    // must already be set when a generic-account user opens a fixed-layout book.
                    // Any chapter at all is enough to add the Resource tab.
                    if (mTorData.size() > 0) {
                        contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
                    }
                } else {
                    contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
                }
            } else {
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
                    if (bookVo.getTableOfELPSVo() != null && bookVo.getTableOfELPSVo().size() > 0 || bookVo.getTableOfTEKSVo() != null && bookVo.getTableOfTEKSVo().size() > 0) {
                        contentVO_map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
                    }
                    // Fixed-layout books use the bookmark key as its own title. Reflowable books
                    // below use the separate bookmark title string.
                    contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark));
                    if (mTorData.size() > 0) {
                        contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
                    }
                } else {
                    contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
                    contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
                }
            }
        } else if (getResources().getBoolean(R.bool.is_islamic_publication)) {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
                if (bookVo.getTableOfELPSVo() != null && bookVo.getTableOfELPSVo().size() > 0 || bookVo.getTableOfTEKSVo() != null && bookVo.getTableOfTEKSVo().size() > 0) {
                    contentVO_map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
                }
                contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark));
            } else {
                contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
                contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
            }
        } else {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
                if (bookVo.getTableOfELPSVo() != null && bookVo.getTableOfELPSVo().size() > 0 || bookVo.getTableOfTEKSVo() != null && bookVo.getTableOfTEKSVo().size() > 0) {
                    contentVO_map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
                }
                contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark));
                // OUP clients get the Resource tab if either internal or external resources exist.
                // Other clients reach the next branch, which needs both. Keep the two conditions
                // distinct when editing.
                if (getResources().getBoolean(R.bool.is_Oup_client) && (SDKManager.getInstance().getInternalResources() != null && SDKManager.getInstance().getInternalResources().size() > 0
                        || bookVo.getExternalResourcesVocoll() != null && bookVo.getExternalResourcesVocoll().size() != 0)) {
                    contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
                } else if (SDKManager.getInstance().getInternalResources() != null && SDKManager.getInstance().getInternalResources().size() > 0 && bookVo.getExternalResourcesVocoll() != null && bookVo.getExternalResourcesVocoll().size() != 0) {
                    contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
                } else {
                    // This is the fallback when the resource lists above don't qualify. Only the
                    // first chapter's resource list is checked, so resources that appear only in
                    // later chapters don't add the tab.
                    if (mTorData != null && mTorData.size() > 0 && mTorData.get(0).getResourcelist() != null && mTorData.get(0).getResourcelist().size() > 0) {
                        contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
                    }
                }
            } else {
                contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
                contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
            }
        }
        // The map is passed through ContentVO, and the view receives it from getContentVOs rather
        // than the local map.
        ContentVO contentVO = new ContentVO();
        contentVO.setContentVOs(contentVO_map);
        mCustomTocView.setData(contentVO.getContentVOs());
    }

    /**
     * Bottom-dialog version of the default-client branch of allTocData. It applies the same
     * Standard and Resource tab rules, so change both places together.
     */
    private void allTOCBottomData(TOCBottomDialogFrag toc) {
        LinkedHashMap<String, String> contentVO_map = new LinkedHashMap<String, String>();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            if (bookVo.getTableOfELPSVo() != null && bookVo.getTableOfELPSVo().size() > 0 || bookVo.getTableOfTEKSVo() != null && bookVo.getTableOfTEKSVo().size() > 0) {
                contentVO_map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
            }
            contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark));
            // Same OUP either/or rule as in allTocData. Non-OUP clients need both internal and
            // external resources.
            if (getResources().getBoolean(R.bool.is_Oup_client) && (SDKManager.getInstance().getInternalResources() != null && SDKManager.getInstance().getInternalResources().size() > 0
                    || bookVo.getExternalResourcesVocoll() != null && bookVo.getExternalResourcesVocoll().size() != 0)) {
                contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
            } else if (SDKManager.getInstance().getInternalResources() != null && SDKManager.getInstance().getInternalResources().size() > 0 && bookVo.getExternalResourcesVocoll() != null && bookVo.getExternalResourcesVocoll().size() != 0) {
                contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
            } else {
                if (mTorData != null && mTorData.size() > 0 && mTorData.get(0).getResourcelist() != null && mTorData.get(0).getResourcelist().size() > 0) {
                    contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
                }
            }
        } else {
            contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));
        }
        ContentVO contentVO = new ContentVO();
        contentVO.setContentVOs(contentVO_map);
        toc.setData(contentVO.getContentVOs());
    }

    /**
     * Bottom-dialog version of the Islamic-publication branch of allTocData. It never adds a
     * Resource tab.
     */
    private void allTOCBottomDataForIslamicPublication(TOCBottomDialogFrag toc) {
        LinkedHashMap<String, String> contentVO_map = new LinkedHashMap<String, String>();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            if (bookVo.getTableOfELPSVo() != null && bookVo.getTableOfELPSVo().size() > 0 || bookVo.getTableOfTEKSVo() != null && bookVo.getTableOfTEKSVo().size() > 0) {
                contentVO_map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
            }
            contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark));
        } else {
            contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            contentVO_map.put(getResources().getString(R.string.ugc_tab_bookmark), getResources().getString(R.string.ugc_tab_bookmark_title));

        }
        ContentVO contentVO = new ContentVO();
        contentVO.setContentVOs(contentVO_map);
        toc.setData(contentVO.getContentVOs());
    }

    /**
     * Bottom-dialog version of the generic-account branch. It has no bookmark tab, and mTorData
     * must be non-null for fixed-layout books.
     */
    private void allTOCBottmDataForGenericUser(TOCBottomDialogFrag toc) {
        LinkedHashMap<String, String> contentVO_map = new LinkedHashMap<String, String>();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            if (bookVo.getTableOfELPSVo() != null && bookVo.getTableOfELPSVo().size() > 0 || bookVo.getTableOfTEKSVo() != null && bookVo.getTableOfTEKSVo().size() > 0) {
                contentVO_map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
            }

            if (mTorData.size() > 0) {
                contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
            }

        } else {
            contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));

        }
        ContentVO contentVO = new ContentVO();
        contentVO.setContentVOs(contentVO_map);
        toc.setData(contentVO.getContentVOs());
    }

    /**
     * Builds the same tabs as allTOCBottmDataForGenericUser: no bookmark tab, and mTorData must be
     * non-null for fixed-layout books.
     */
    private void allTOCBottmDataForChromebook(final TOCBottomDialogFrag toc) {
        LinkedHashMap<String, String> contentVO_map = new LinkedHashMap<String, String>();
        if (mReaderType == EBookType.FIXEDKITABOO) {
            contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));
            if (bookVo.getTableOfELPSVo() != null && bookVo.getTableOfELPSVo().size() > 0 || bookVo.getTableOfTEKSVo() != null && bookVo.getTableOfTEKSVo().size() > 0) {
                contentVO_map.put(getResources().getString(R.string.toc_Standard), getResources().getString(R.string.toc_Standard));
            }

            if (mTorData.size() > 0) {
                contentVO_map.put(getResources().getString(R.string.toc_tab_resource), getResources().getString(R.string.toc_tab_resource));
            }

        } else {
            contentVO_map.put(getResources().getString(R.string.bottombar_toc), getResources().getString(R.string.bottombar_toc_title));

        }
        ContentVO contentVO = new ContentVO();
        contentVO.setContentVOs(contentVO_map);
        toc.setData(contentVO.getContentVOs());
    }

    // Returns {width, height} for popups: full screen on phones, a share of the display otherwise.
    public int[] setDilaoglayout() {
        int[] popupsize = new int[2];
        if (isMobile) {

            // MATCH_PARENT is a negative layout flag, not a pixel count. Callers must pass these
            // values as layout params, not use them in arithmetic.
            popupsize[0] = ViewGroup.LayoutParams.MATCH_PARENT;
            popupsize[1] = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Half the width and three quarters of the height. For example, 1920x1200
                // landscape gives 960x900. Multiplying before dividing keeps the integer result
                // exact to within one pixel.
                popupsize[0] = (width * 3 / 6);
                popupsize[1] = (height * 3 / 4);
            } else {
                // Portrait tablets: two thirds of the width. For example, a width of 1200 gives
                // 800.
                popupsize[0] = width * 2 / 3;
                // Each term is truncated on its own, so this can be one pixel below height*2/3.
                // Height 1920 gives 960+320=1280. Height 1001 gives 500+166=666, while 1001*2/3 is
                // 667.
                popupsize[1] = (height / 2) + (height / 6);
            }
        }

        return popupsize;
    }

    /**
     * Creates every action item up front, then lets one client branch decide which items go onto
     * the bar. Items the chosen branch doesn't take are simply dropped.
     */
    private void setUpBottomBar() {
        bottomActionbar = (CustomKitabooActionbar) findViewById(R.id.bottomActionbarid);
        // Kept in a field, unlike the other items, which are local to this method.
        mEpubSettingPanel = new KitabooActionItemView(this);
        KitabooActionItemView toc = new KitabooActionItemView(this);
        KitabooActionItemView audio = new KitabooActionItemView(this);
        KitabooActionItemView action_protractor = new KitabooActionItemView(this);
        KitabooActionItemView action_screen_capture = new KitabooActionItemView(this);
        KitabooActionItemView action_pentool = new KitabooActionItemView(this);
        KitabooActionItemView action_magnify = new KitabooActionItemView(this);
        KitabooActionItemView note = new KitabooActionItemView(this);
        KitabooActionItemView navigate_to_page = new KitabooActionItemView(this);
        KitabooActionItemView changeThemeAction = new KitabooActionItemView(this);
        // Client flags are tested in this order and the first true one wins. If several flags are
        // set in resources, reordering these branches changes the menu.
        if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
            // A null token here falls through to the full menu instead of the generic-account
            // menu.
            if (jwTokenDetails != null && jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                addMenuItemsToTheActionbarForGenericAccount(toc, audio, action_protractor);
            } else {
                addMenuItemsToTheActionbar(toc, audio, action_protractor, action_screen_capture, action_pentool, action_magnify, note, navigate_to_page, changeThemeAction);
            }

        } else if (getResources().getBoolean(R.bool.is_storylt_client)) {
            addMenuItemsToTheActionbarforstorylt(toc, audio, action_protractor, action_screen_capture, action_pentool);
        } else if (getResources().getBoolean(R.bool.is_FOSS)) {
            // FOSS builds use the Chromebook menu set with magnify and without note or page
            // navigation.
            addMenuItemsToTheActionbarForChromebook(toc, audio, action_protractor, action_screen_capture, action_pentool, action_magnify);
        } else if (getResources().getBoolean(R.bool.is_ESE_client)) {
            addMenuItemsToTheActionbarForChromebookESE(toc, audio, action_protractor, action_screen_capture, action_pentool, action_magnify, note, navigate_to_page);
        } else if (getResources().getBoolean(R.bool.is_ADA_Client)) {
            addMenuItemsToTheActionbarForADA(toc, audio, action_protractor, action_screen_capture, action_pentool, action_magnify, note, navigate_to_page);
        } else {
            // Clients with no matching flag get the full item set, the same as non-generic
            // Infobase users.
            addMenuItemsToTheActionbar(toc, audio, action_protractor, action_screen_capture, action_pentool, action_magnify, note, navigate_to_page, changeThemeAction);
        }

        // The themed border is used only when every link in this chain is non-null.
        // Color.parseColor throws IllegalArgumentException if the theme string isn't a colour it
        // can parse.
        if (readerThemeSettingVo != null && readerThemeSettingVo.getReader() != null && readerThemeSettingVo.getReader().getDayMode() != null && readerThemeSettingVo.getReader().getDayMode().getTableofcontents() != null && readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBorder() != null) {
            bottomActionbar.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(mTopActionbarBackGroundColor, new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 1, Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBorder())));
        } else {
            // With no usable theme border, the bar falls back to the app's main colour. The fill
            // is mTopActionbarBackGroundColor in both branches.
            bottomActionbar.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(mTopActionbarBackGroundColor, new float[]{2, 2, 2, 2, 2, 2, 2, 2}, 1, getResources().getColor(R.color.kitaboo_main_color)));
        }

        // build runs last, after the items and background are set. Calling it earlier would build
        // the bar without them.
        bottomActionbar.build();
    }
}
