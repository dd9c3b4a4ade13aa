package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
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
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.toc.tor.TORView;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomResourceEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOBView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseViewEpub;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.FontSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.ReaderSettingTab;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.CustomStandardEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Reader screen that hosts the Renderer and implements the player, table of contents, search,
 * settings and annotation callbacks. Setting changes are forwarded to renderView and logged as
 * analytics events.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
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
        ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner,
        ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {

    private Renderer renderView;

    private IBook bookVo;

    private View view;

    private long userID, bookId;

    private boolean isJumpToBookInNative;

    private ThemeUserSettingVo themeUserSettingVo;

    private ArrayList<TableOfContentVO> mTocdata;

    private ArrayList<UserChapterVO> mTorData;

    private Typeface mTORResourcesTypeface;

    private ArrayList<BookMarkVO> mListOfCurrentBookmark;

    private CustomKitabooTopActionbar topActionbar;

    private TextView mTextChapterTitle;

    private Typeface mTypeFace;

    private ReaderThemeSettingVo readerThemeSettingVo;

    private PopupWindow mPopupWindow;

    private EBookType mReaderType;

    // Compared case-insensitively with a search result's display number to decide whether the
    // delayed highlight should be redrawn.
    private String currentFoliId;

    private int mCurrentClickSearchIndex;

    private IPage mCurrentPageData;

    // Chooses phone layouts and sizes over larger-screen ones for the setting tabs and the empty
    // bookmark view.
    boolean isMobile;

    private boolean mIsElasticSearch;

    @Override
    public void onSearchItemClick(final String searchKey, final SearchItemVO searchObj, Boolean ischapterChanged,
                                  Boolean isMatchCase, Boolean isReadingOrder) {
        // ischapterChanged is unboxed here, so it must not be null. Reflowable books that stay in
        // the same chapter restart at search index 1. Otherwise the index comes from the clicked
        // result.
        if (!ischapterChanged && mReaderType != EBookType.FIXEDKITABOO) {
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
            mCurrentClickSearchIndex = 1;
        } else {
            mCurrentClickSearchIndex = searchObj.getSearchIndex();
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
        }

        // The flag is set before highlightSearchText navigates, so the jump to the result is
        // recorded in navigation history.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        hideDialog();
        // Fixed-layout books always pass true as the chapter-changed flag. Reflowable books pass
        // the caller's flag unchanged.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            renderView.highlightSearchText(searchKey, searchObj, true, isMatchCase, isReadingOrder);
        } else {
            renderView.highlightSearchText(searchKey, searchObj, ischapterChanged, isMatchCase, isReadingOrder);
        }

        // After one second, the search highlight is drawn again and highlight notes are reloaded,
        // but only if the current folio then matches the result's display number
        // (case-insensitive). A null folio or a different page skips both steps.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFoliId != null && currentFoliId.equalsIgnoreCase(searchObj.get_displayNumber())) {
                    renderView.highlightSearchText();
                    renderView.loadAsset(AssetType.HighlightNote, currentFoliId);
                }
            }
        }, 1000);

        // Runs after the highlight request, so read aloud resumes only once navigation to the
        // result has started.
        replaceCustomBarwithActionBar();
        playAudioAfterNavigation();

    }

    // while read aloud is playing, asks the renderer to return to read aloud mode after page navigation
    private void playAudioAfterNavigation() {
        if (SDKManager.getInstance().isReadAloudPlaying()) {
            SDKManager.getInstance().setIsReadAloudModeReqOnNavigation(true);
            SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

        }
    }

    @Override
    public void onClearSearchText() {
        // Clearing passes an empty key and a null result. mIsElasticSearch goes in the argument
        // slot that onSearchItemClick uses for the chapter-changed flag.
        renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
    }


    @Override
    public void onNightmodePressed(Boolean isNightOn) {

        Bundle bundle = new Bundle();
        bundle.putString("font reading mode", "font reading mode");
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("reading_mode_data_live", bundle);
        // The night tab background colour is read from the day-mode theme settings. Night and
        // sepia log the same event key and value.
        renderView.onSettingPanelNightSwitchClicked(isNightOn, readerThemeSettingVo.getReader().getDayMode()
                .getFontSettings().getOther().getMode().getNight().getTabBg());
    }

    @Override
    public void onSepiaModeClicked(boolean sepiaModeState) {
        Bundle bundle = new Bundle();
        bundle.putString("font reading mode", "font reading mode");
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("reading_mode_data_live", bundle);
        renderView.onSettingPanelSepiaModeClicked(sepiaModeState, readerThemeSettingVo.getReader().getDayMode()
                .getFontSettings().getOther().getMode().getSepia().getTabBg());
    }

    @Override
    public void setPageTextAlignment(String textAlignStyle) {
        Bundle bundle = new Bundle();
        // Codes "1" to "4" each log under their own key. An unknown code still sends the event,
        // with an empty bundle.
        switch (textAlignStyle) {
            case "1": {
                bundle.putString("font alignment", "font alignment");
                break;
            }
            case "2": {
                bundle.putString("Center align", "Center align");
                break;
            }
            case "3": {
                bundle.putString("Right align", "Right align");
                break;
            }
            case "4": {
                bundle.putString("Justify align", "Justify align");
                break;
            }
        }
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("alignment_data_live", bundle);
        renderView.setPageTextAlignment(textAlignStyle);
    }

    @Override
    public void setFontFamily(String fontFamilyName) {
        renderView.setFontFamily(fontFamilyName);
    }

    @Override
    public void setPageFontFamily(String fontFamilyName) {
        // Unlike setFontFamily, this variant also logs the chosen font name to analytics.
        renderView.setPageFontFamily(fontFamilyName);
        Bundle bundle = new Bundle();
        bundle.putString("font_value", fontFamilyName);
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("font_data_live", bundle);

    }

    @Override
    public void setPageMargin(String clickedItemmargin) {
        renderView.setPageMargin(clickedItemmargin);
        Bundle bundle = new Bundle();
        // All four listed margins log under the same key. Any other value still sends the event,
        // but with an empty bundle.
        switch (clickedItemmargin) {
            case "0": {
                bundle.putString("Font Margin", clickedItemmargin);
                break;
            }
            case "20": {
                bundle.putString("Font Margin", clickedItemmargin);
                break;
            }
            case "15": {
                bundle.putString("Font Margin", clickedItemmargin);
                break;
            }
            case "25": {
                bundle.putString("Font Margin", clickedItemmargin);
                break;
            }
        }
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("margin_data_live", bundle);
    }

    @Override
    public void setPageLineSpacing(String clickedlinespacing) {
        renderView.setPageLineSpacing(clickedlinespacing);
        Bundle bundle = new Bundle();
        switch (clickedlinespacing) {
            case "0": {
                bundle.putString("font line spacing", clickedlinespacing);
                break;
            }
            case "1.4": {
                bundle.putString("font line spacing", clickedlinespacing);
                break;
            }
            case "1.6": {
                bundle.putString("font line spacing", clickedlinespacing);
                break;
            }
            case "1.8": {
                bundle.putString("font line spacing", clickedlinespacing);
                break;
            }
        }
        // This line runs for every value, so the bundle is never empty. For "1.4" it sends {"font
        // line spacing": "1.4", "1.4": "1.4"}, and for an unlisted value such as "2.0" only
        // {"2.0": "2.0"}.
        bundle.putString(clickedlinespacing, clickedlinespacing);
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("line_spacing_data_live", bundle);
    }

    @Override
    public void setPageScrollMode(Boolean scrollSwitch) {
        renderView.onSettingPanelScrollSwitchClicked(scrollSwitch);
        Bundle bundle = new Bundle();
        // scrollSwitch is unboxed, so it must not be null.
        if (scrollSwitch) {
            bundle.putString("ON", "ON");
        } else {
            bundle.putString("OFF", "OFF");

        }
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("scroll_view_data_live", bundle);

    }

    @Override
    public void fontSeekBarSize(int fontSize) {
        renderView.onSettingPanelSeekBarClicked(fontSize);
        Bundle bundle = new Bundle();
        bundle.putInt("font_size_value", fontSize);
        FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("font_size_data_live", bundle);
    }

    @Override
    public void onSettingPanelPopup(PopupWindow panelPopupWindow) {
        // Keeps the setting panel popup so it can be referenced after this callback returns.
        mPopupWindow = panelPopupWindow;
    }

    @Override
    public View returnSettingPanelView(String title, IEpubSettingPanelListner settingPanelListner) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Only the font-setting title gets FontSettingTab. Every other title gets
        // ReaderSettingTab.
        if (title.equals(getResources().getString(R.string.font_setting))) {
            return new FontSettingTab(this, this, readerThemeSettingVo, isMobile);
        } else {
            return new ReaderSettingTab(this, this, readerThemeSettingVo, isMobile);
        }
    }

    @Override
    public View returnTabView(String titleString, CustomTOCEnterpriseView.TocItemClickListener tocItemClickListener) {
        // Tabs are matched against localized string resources. Any unmatched title falls back to
        // the fixed-layout table of contents view.
        if (titleString.equals(getResources().getString(R.string.bottombar_toc))) {
            // Only the reflowable view receives the current chapter title text.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                return new CustomTOCEnterpriseView(this, mTocdata, tocItemClickListener,
                        Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData);
            } else {
                return new CustomTOCEnterpriseViewEpub(this, mTocdata, tocItemClickListener,
                        Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mCurrentPageData, mTextChapterTitle
                        .getText().toString());
            }
        } else if (titleString.equals(getResources().getString(R.string.ugc_tab_bookmark))) {
            CustomTOBView customTOBView = new CustomTOBView(this);
            // Color.parseColor throws IllegalArgumentException for an unparseable string, so theme
            // colour values must be valid colour strings.
            customTOBView.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getTableofcontents().getPopupBackground()));
            // A new empty list replaces the field on every bookmark tab open, before
            // getListOfCurrentBookMarkData runs.
            mListOfCurrentBookmark = new ArrayList<>();
            getListOfCurrentBookMarkData();
            ArrayList<BookMarkVO> mBookmarksArrayList = DatabaseManager.getInstance(this).getAllBookMarkForToc(
                    userID, bookId);
            // With no saved bookmarks for this user and book, a placeholder layout is returned
            // instead of the bookmark list.
            if (mBookmarksArrayList.size() != 0) {
                customTOBView.setdata(this, mBookmarksArrayList, mReaderType, tocItemClickListener, this,
                        Utility.isDeviceTypeMobile(this), readerThemeSettingVo, mListOfCurrentBookmark);
                return customTOBView;
            } else {
                View topbar;
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                if (isMobile) {
                    topbar = layoutInflater.inflate(R.layout.bookmark_empty_view, null);
                } else {
                    topbar = layoutInflater.inflate(R.layout.bookmark_tab_empty_view, null);
                }
                topbar.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode()
                        .getTableofcontents().getPopupBackground()));
                TextView bm_icon = (TextView) topbar.findViewById(R.id.book_mark_hint_icon);
                TextView bm_text = (TextView) topbar.findViewById(R.id.book_mark_hint_text);
                TextView bm_text2 = (TextView) topbar.findViewById(R.id.book_mark_hint_middle_text);
                bm_icon.setText(PlayerUIConstants.BM_IC_TEXT);
                // The icon text is a glyph in the action bar typeface. All-caps would change the
                // character and show a different glyph.
                bm_icon.setAllCaps(false);
                bm_icon.setTypeface(topActionbar.defaultActionbarTypeface(this));
                bm_text.setText(getResources().getString(R.string.added_bookmark));
                bm_text2.setText(getResources().getString(R.string.bookmark_list));
                bm_icon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData()
                        .getTextColor()));
                bm_text.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData()
                        .getTextColor()));
                bm_text2.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getMyData()
                        .getTextColor()));
                bm_text.setTypeface(mTypeFace, Typeface.NORMAL);
                bm_text2.setTypeface(mTypeFace, Typeface.NORMAL);
                // setTextSize(float) is in sp. Phones use 18 for the hint texts and 100 for the
                // icon, and larger screens use 24 and 200.
                if (isMobile) {
                    bm_text2.setTextSize(18);
                    bm_text.setTextSize(18);
                    bm_icon.setTextSize(100);
                } else {
                    bm_text2.setTextSize(24);
                    bm_text.setTextSize(24);
                    bm_icon.setTextSize(200);
                }
                // This runs after the theme text colours are set, so when that boolean resource is
                // true, white replaces them on all three texts.
                if (getResources().getBoolean(R.bool.is_Mills_and_Boon)) {
                    bm_icon.setTextColor(Color.parseColor("#FFFFFF"));
                    bm_text.setTextColor(Color.parseColor("#FFFFFF"));
                    bm_text2.setTextColor(Color.parseColor("#FFFFFF"));
                }
                return topbar;
            }

        } else if (titleString.equals(getResources().getString(R.string.toc_tab_resource))) {
            // isJumpToBookInNative selects TORView. Otherwise the enterprise resource view is
            // built, which also takes readerThemeSettingVo.
            if (isJumpToBookInNative) {
                TORView tORView = new TORView(this, mTorData, this, themeUserSettingVo, bookVo, true,
                        mTORResourcesTypeface);
                return tORView;
            } else {
                CustomResourceEnterpriseView customResourceEnterpriseView = new CustomResourceEnterpriseView(this,
                        mTorData, bookVo, this, themeUserSettingVo, mTORResourcesTypeface, readerThemeSettingVo);
                return customResourceEnterpriseView;
            }

        } else if (titleString.equals(getResources().getString(R.string.toc_Standard))) {
            CustomStandardEnterpriseView customStandardEnterpriseView = new CustomStandardEnterpriseView(this,
                    themeUserSettingVo, bookVo);
            return customStandardEnterpriseView;
        } else {
            return new CustomTOCEnterpriseView(this, mTocdata, tocItemClickListener, Utility.isDeviceTypeMobile(this),
                    readerThemeSettingVo, mCurrentPageData);
        }
    }

    // Picks the resource-list icon font file from a client boolean resource. This must have run
    // before the resource tab is built, or both resource views receive a null typeface.
    private void getTORResourcesFont() {
        if (getResources().getBoolean(R.bool.is_Oup_client)) {
            mTORResourcesTypeface = com.rentalio.commons.iconify.Typefaces.get(this, "oupreader.ttf");
        } else {
            mTORResourcesTypeface = com.rentalio.commons.iconify.Typefaces.get(this, "kitabooread.ttf");

        }
    }


}
