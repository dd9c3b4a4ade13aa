package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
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
import com.rentalio.kitaboocloud.TeacherReviewFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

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
    private long bookId;
    private long userID;
    private boolean isClassAccociated;
    private String bookVersion;
    private ThemeUserSettingVo themeUserSettingVo;
    private CustomKitabooActionbar bottomActionbar;
    private PentoolHelper penHelper;
    private Dialog mProgressDialog;
    KitabooActionItemView mClearAllButton;
    KitabooActionItemView mReadAloudIcon;
    // Custom Search
    private TextView mTabSearchIcon;
    private TextView mTabSearchCancelButton;
    private TextView mOpenSearchListIcon;
    private LinearLayout mTabSearchLayout;
    private ListView mTabSearchList;
    private TextView mPrevIcon;
    private TextView mNextIcon;
    RelativeLayout mSearchTxtConatiner;
    private boolean mIsSearchOpen;
    private String mLastSearchedtext;
    private String currentFoliId;
    private CustomKitabooTopActionbar topActionbar;
    private IPage pageVo;
    private ServiceHandler mServicehandler;
    private String mSearchQuery;
    private boolean mIsElasticSearch;
    private TextView mElasticSearchCancelIcon;
    private CustomSearchAdapter mSearchAdapter;
    // Two result lists are kept: a page-wise one and a flat one. The reader type picks which one
    // the adapter shows.
    private final ArrayList<SearchItemVO> mSearchArrayList;
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
    private String mHighlightedText;
    private Point point;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private IPage mCurrentPageData;
    private boolean clickOnSearchiconFromHighlightPopup;
    private TeacherReviewFragment mTeacherHolder;
    private EBookType mReaderType;

    //Data Submit
    private static boolean FLAG_IS_SUBMIT_CLICKED = false;

    // Marks the submit as clicked both locally and in SDKManager before any check. The confirm
    // dialog appears only when the database reports activity data to submit; otherwise a plain "no
    // data" alert is shown with this activity as its listener.
    private void submitUserDataDialog() {
        FLAG_IS_SUBMIT_CLICKED=true;
        SDKManager.getInstance().setSubmittedClicked(true);
        if (DatabaseManager.getInstance(this).checkForActivitySubmitData(userID, isClassAccociated, com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID(),false)) {
            View mView = new View(this);
            DialogUtils.showYesNoAlert(mView, this, getResources().getString(R.string.sync_title),
                    getResources().getString(R.string.sync_message), new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object o) {
                            // This field is static, so its value is shared by every instance of
                            // this activity in the process.
                            if (FLAG_IS_SUBMIT_CLICKED) {
                                String submitedDate = com.rentalio.epubreader.Utility.Utils.getDateTime();

                                // The && short-circuits, so pen and activity data are reloaded
                                // only when the submitted date was written.
                                // updatePenAndActivityData always returns true, so the database
                                // update alone decides whether the request is sent.
                                if (updateIsSubmitted(submitedDate) && updatePenAndActivityData()) {

                                    if (mProgressDialog != null)
                                        mProgressDialog.show();

                                    String message = getResources().getString(R.string.alert_successfully_submit_data);
                                    if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().isCorrectAnswer()) {
                                        message = message + " " + getResources().getString(R.string.alert_check_coorect_answer_submit_data);
                                    }
                                    // Resets the flag after the message is built, so the next
                                    // submit starts from true.
                                    com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCorrectAnswer(true);
                                    mServicehandler.sendSubmitDataRequest(bookId, userID, bookVersion);
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    // The lambda needs an effectively final copy because message
                                    // may be reassigned above.
                                    String finalMessage = message;
                                    // The alert appears 1000 ms after the request is sent. The
                                    // progress dialog shown above stays up until OK is tapped in
                                    // that alert.
                                    handler.postDelayed(() -> showOkAlert(finalMessage,true), 1000);
                                }
                            }
                        }

                        @Override
                        public void onNegativeClick(Object o) {
                        }
                    });
        } else {
            DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.sync_title),
                    getResources().getString(R.string.sync_message_nodata), this);
        }
    }

    // When toBeTemporarilyDisabled is true, the clear-all icon is disabled for the life of the
    // alert and a fixed delay after it.
    private void showOkAlert(String message, boolean toBeTemporarilyDisabled) {
        if (toBeTemporarilyDisabled)
            enableDisableClearAllIcon(false);

        DialogUtils.showOKAlert(new View(this), 0, this, getResources().getString(R.string.sync_title),
                message, new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                    }
                });

        // Re-enables the clear-all icon after 5000 ms, whether or not OK has been tapped.
        if (toBeTemporarilyDisabled)
            new Handler(Looper.getMainLooper()).postDelayed(() -> enableDisableClearAllIcon(true),5000);
    }

    // Dimmed (alpha 0.5) means disabled and full alpha means enabled. Does nothing while the
    // button is null.
    private void enableDisableClearAllIcon(boolean shouldEnable){
        if(shouldEnable){
            if (mClearAllButton != null) {
                mClearAllButton.setAlpha(1f);
                mClearAllButton.setEnabled(true);
            }
        }else {
            if (mClearAllButton != null) {
                mClearAllButton.setAlpha(0.5f);
                mClearAllButton.setEnabled(false);
            }
        }
    }

    private boolean updateIsSubmitted(String submitedDate) {
        return DatabaseManager.getInstance(this).updateIsSubmitted(userID, bookId, submitedDate, isClassAccociated);
    }

    // Clears pen markers and reloads the current folio, using page 1 when no current page data is
    // set. The reload from the database is posted 50 ms later, and pageVo must be non-null when it
    // runs.
    private boolean updatePenAndActivityData() {
        SDKManager.getInstance().clearPenMarkerVO();
        int pageID = 1;
        if (mCurrentPageData != null)
            pageID = mCurrentPageData.getPageID();
        navigatePageByFolioId(currentFoliId, pageID);
        // The no-argument Handler binds to the calling thread's looper. It is called here from a
        // dialog click on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPenFromDB(currentFoliId);
                getHighlightFromDB(currentFoliId);
                getBookmarkDataFromDB(pageVo, pageVo.getFolioID());
                penHelper.refreshAssestOnPage();
            }
        }, 50);
        return true;
    }

    // The fragment is shown before openTeacherReview is called on it.
    private void openTeacherReview() {
        mTeacherHolder = new TeacherReviewFragment(this, themeUserSettingVo, this, this);
        mTeacherHolder.setlistner(this);
        mTeacherHolder.show(getSupportFragmentManager(), "teacher review");
        mTeacherHolder.openTeacherReview();
    }

    // The overlay is shown and the mode set to STICKYNOTE before the touch listener is attached.
    private void openStickynoteOverlay() {
        hideActionBar();
        findViewById(R.id.stickynotelayout).setVisibility(View.VISIBLE);
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.STICKYNOTE);
        findViewById(R.id.stickynotelayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //save x cord to sdk manager
                    SDKManager.getInstance().setmXpos(event.getX());
                }
                // Returning false leaves the touch unconsumed, so it still reaches the views below
                // after the x position is recorded.
                return false;
            }
        });
    }

    // Acts only while the overlay is visible. The overlay stays up when the point hits no
    // highlight, so the user can tap again.
    @Override
    public void closeStickyNoteOverLay(float xStart, float yStart) {
        if (findViewById(R.id.stickynotelayout) != null) {
            if (findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE) {
                com.rentalio.commons.notifier.GlobalDataManager.getInstance().setCurrMode(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                renderView.isStickyNoteActive(true);
                PointF pointRef = new PointF(xStart, yStart);
                // Float to int truncates toward zero, e.g. (12.9, 40.2) becomes (12, 40).
                Point point = new Point((int) pointRef.x, (int) pointRef.y);
                HighlightVO highlightVO = renderView.isPointValid(point);
                if (highlightVO != null) {
                    findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
                    initStickynote(highlightVO, true);
                }
            }
        }
    }

    // toDisable true dims to 0.5 alpha and disables; false restores both. Does nothing for a null
    // item.
    private void toggleActionItem(KitabooActionItemView itemView, boolean toDisable) {
        if (itemView != null) {
            if (toDisable) {
                itemView.setAlpha(0.5f);
                itemView.setEnabled(false);
            } else {
                itemView.setAlpha(1f);
                itemView.setEnabled(true);
            }
        }
    }

    // Disabling only dims the item at once; its enabled state is left as is. After 1000 ms, any
    // read-aloud still playing is closed and its icon dimmed. Enabling restores full alpha at once
    // but re-enables the item, the read-aloud icon and audio sync only after 1000 ms.
    private void toggleAudioSyncButton(KitabooActionItemView itemView, boolean toDisable) {
        if (itemView != null) {
            if (toDisable) {
                itemView.setAlpha(0.5f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SDKManager.getInstance().isReadAloudPlaying()) {
                            // The last element is cleared before closing, so a later read-aloud
                            // does not resume from it.
                            SDKManager.getInstance().setlastElement("");
                            closeReadAloud();
                            if (mReadAloudIcon != null)
                                mReadAloudIcon.setAlpha(0.5f);
                        }
                    }
                }, 1000);
            } else {
                itemView.setAlpha(1f);
                itemView.postDelayed(() -> {
                    itemView.setEnabled(true);
                    if (mReadAloudIcon != null && !mReadAloudIcon.isEnabled()) {
                        mReadAloudIcon.setEnabled(true);
                    }

                    SDKManager.getInstance().setAudioSyncEnable(true);
                 }, 1000);
            }
        }
    }

    // Bottom action bar items are removed, not just hidden, before the search view opens.
    private void openSearchDialog() {
        mIsSearchOpen = true;

        if (bottomActionbar != null) {
            bottomActionbar.removeAllActionBarItem();
            bottomActionbar.setVisibility(View.GONE);
        }
        openCustomSearchView();
    }

    //CustomSearch view
    private void openCustomSearchView() {
        hideActionBar();
        hideBottomBar();
        customSearchPanel(mIsElasticSearch);
        // The adapter is created once and reused on later opens; only its data is replaced.
        if (mSearchAdapter == null)
            mSearchAdapter = new CustomSearchAdapter(this, readerThemeSettingVo, mReaderType);
        mTabSearchList.setOnItemClickListener(PlayerActivity.this);
        mTabSearchList.setAdapter(mSearchAdapter);

        // Fixed and reflowable books show the page-wise result list; other types show the flat
        // list.
        if (mReaderType == EBookType.FIXEDKITABOO || mReaderType == EBookType.REFLOWEPUB)
            mSearchAdapter.setData(mSearchArrayListPageWise);
        else
            mSearchAdapter.setData(mSearchArrayList);

        addSearchView();
        Log.e("search", "" + mSearchQuery);

        mTabSearchIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mTabSearchIcon.setAllCaps(false);
        mTabSearchIcon.setText(CustomPlayerUIConstants.TB_MAG_SEARCH_ICON);
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so the theme
        // must supply valid color values here and below.
        mTabSearchIcon.setTextColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch()
                .getMainIconColor()));

        mPrevIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mPrevIcon.setAllCaps(false);
        mPrevIcon.setText("G");

        mNextIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mNextIcon.setAllCaps(false);
        mNextIcon.setText("H");

        mOpenSearchListIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mOpenSearchListIcon.setAllCaps(false);
        mOpenSearchListIcon.setText("\u027a");

        mElasticSearchCancelIcon.setTypeface(topActionbar.defaultActionbarTypeface(this));
        mElasticSearchCancelIcon.setAllCaps(false);
        mElasticSearchCancelIcon.setText(CustomPlayerUIConstants.ACTION_PEN_DONE_TEXT);

        // The list slides by its own height. getHeight() is 0 if the list has not been laid out
        // yet, and then no movement happens.
        final ObjectAnimator listHeight = ObjectAnimator.ofFloat(mTabSearchList, "translationY", 0f, mTabSearchList.getHeight());
        // Animates from 0 to 0, so the layout does not move. It only makes the set's end, and with
        // it the visibility change, wait the full 500 ms.
        ObjectAnimator layoutHeight = ObjectAnimator.ofFloat(mTabSearchLayout, "translationY", 0f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.play(layoutHeight).with(listHeight);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The search layout becomes visible only when the animation ends, not when it
                // starts.
                mTabSearchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
        mTabSearchCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlight mode is switched off before the cancel handling runs.
                renderView.isHighlightActive(false);
                onSearchCancelClick();
            }
        });
        mElasticSearchCancelIcon.setOnClickListener(this);
        mOpenSearchListIcon.setOnClickListener(this);
        mNextIcon.setOnClickListener(this);
        mPrevIcon.setOnClickListener(this);

        mTabSearchLayout.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch()
                .getPopupBackground()));
        mSearchTxtConatiner.setBackgroundColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch()
                .getInputPanelBackground()));

        // When search is opened from the highlight popup, the trimmed highlighted text is searched
        // at once. mHighlightedText must be non-null in that case. The flag is then cleared so a
        // later open does not repeat the search.
        if (clickOnSearchiconFromHighlightPopup) {
            mLastSearchedtext = mHighlightedText.trim();
            mSearchQuery = mHighlightedText.trim();
            startTextSearch();
            clickOnSearchiconFromHighlightPopup = false;
        }
    }


}
