package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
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
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomColorPickerDialogDash;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomKitabooTopActionbar;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.model.PdfBookExpiryReceiver;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that hosts the book renderer and its top and bottom action bars, and receives the
 * callbacks from the TOC, search, annotation, read-aloud and settings views it opens.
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
    private final ArrayList<IPage> mListOfLoadedPage;
    private final ArrayList<ParentPageScrollSeekbarView> parentpageScrollSeekbarViewArray;
    private Renderer renderView;
    private Context mContext;
    private IPage mLastReflowPage;
    private IPage[] mLastPage;
    private boolean isActionBarVisible;
    private CustomKitabooTopActionbar topActionbar;
    private CustomKitabooActionbar bottomActionbar;
    private KitabooSearchView mSearchview;
    private CustomColorPickerDialogDash colorcalendar;
    private DialogFragment mDialog;
    private PopupWindow mInstructionPopup;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private boolean clickOnSearchiconFromHighlightPopup;
    private EBookType mReaderType;
    private TOCBottomDialogFrag mBottomBookmarkFragment;
    private Intent htmlIntent;
    private AlarmManager bookExpiryAlarmManager;
    boolean isMobile;
    HighlightActionView actionView;
    private LinkAudioView mAudioManager;
    private CountDownTimer helpCountDown;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private ArrayList<String> mCFIDArrayList;
    private CustomTocView toc;
    private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
    private JWTokenResponseVO jwTokenDetails;

    // Tear-down order matters: the last reading position is read from SDKManager before
    // SDKManager.destroy() clears it, and finish() runs before super.onDestroy().
    @Override
    protected void onDestroy() {
        helpCountDown.cancel();

        if (SDKManager.getInstance().getThumnailPage() != null) {
            SDKManager.getInstance().getThumnailPage().clear();
        }
        // Fixed EPUB page history sits in the SDKManager singleton, so it is reset here so that
        // the next book does not start with this book's back history; a history count of -1 goes
        // with the emptied lists.
        if (mReaderType == EBookType.FIXEDEPUB) {
            if (SDKManager.getInstance().getPageHistory() != null) {
                if (SDKManager.getInstance().getPageHistory().size() > 0) {
                    SDKManager.getInstance().getPageHistory().clear();
                    SDKManager.getInstance().setIspageHistoryRequired(false);
                    SDKManager.getInstance().setIspageThumbPressed(false);
                    if (SDKManager.getInstance().getBackHistory().size() > 0) {
                        SDKManager.getInstance().getBackHistory().clear();
                    }
                    SDKManager.getInstance().setHistoryCount(-1);
                }
            }
        }
        removePdfBookExpiryAlarm();
        Log.d("PlayerActivity", "onDestroy called");
        stopHandler();
        // Key for the saved reflowable position, e.g. user "u1" and book 42 give
        // "u1_42_last_page_reflowable".
        String mLastPageVisited = KitabooSDKModel.getInstance().getUserID() + "_"
                + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_last_page_reflowable";
        try {
            JSONObject chapter = new JSONObject();
            // The position is stored only when at least one CFI was recorded; the last list entry
            // is the one saved as "pageCFI".
            if (mCFIDArrayList != null && mCFIDArrayList.size() > 0) {
                try {
                    chapter.put("chapterid", SDKManager.getInstance().getChapterID());
                    chapter.put("positionIdentifier", SDKManager.getInstance().getCFIBookMarkPath());
                    chapter.put("page", SDKManager.getInstance().getmBookMarkPath());
                    chapter.put("pageCFI", mCFIDArrayList.get(mCFIDArrayList.size() - 1));
                    com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext,
                            "setting_panel_pref", mLastPageVisited, chapter.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e) {
            com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref",
                    mLastPageVisited, "");
            e.printStackTrace();
        }
        SDKManager.getInstance().setLastVisitedSuccess(false);

        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setClickedFromTOCItem(false);
        actionView = null;
        mCFIDArrayList = null;
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }
        // The floating HTML service is stopped only when it is running and this screen kept the
        // Intent that started it.
        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {

            if (htmlIntent != null) {
                stopService(htmlIntent);
            }
        }

        mListOfLoadedPage.clear();
        mLastPage = null;
        mLastReflowPage = null;
        textAnnotationKeyboardHeightProvider = null;
        if (mAudioManager != null) {
            mAudioManager.close();
            mAudioManager = null;
        }
        // Runs after the position save and history reset above, because both read the singleton's
        // state.
        SDKManager.getInstance().destroy();
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        AnalyticsManager.getInstance(this).destroy();
        finish();
        super.onDestroy();
    }

    // AlarmManager.cancel only matches a PendingIntent with the same receiver class and request
    // code (1) as the one the alarm was set with, so these must stay in step with where the alarm
    // is scheduled.
    private void removePdfBookExpiryAlarm() {
        if (bookExpiryAlarmManager != null) {
            Intent myIntent = new Intent(getApplicationContext(), PdfBookExpiryReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, myIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            bookExpiryAlarmManager.cancel(pendingIntent);
        }
    }

    // Slides the bars out of view: the top bar moves up by its own height, the bottom bar moves
    // down.
    private void hideActionBar() {
        if (topActionbar != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The top bar stays in place while the pen is active.
                    if (!renderView.isPenActive()) {
                        topActionbar.animate().translationY(-topActionbar.getHeight())
                                .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }

                }
            });
            // The bottom bar stays while an annotation is active.
            if (!renderView.isAnnotationActive()) {
                hideBottomBar();
            }

            // An open search view is closed along with the bars, and the reference is cleared so a
            // later hide does not repeat the swap.
            if (mSearchview != null) {
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
                runOnUiThread(new Runnable() {
                    public void run() {
                        replaceCustomBarwithActionBar();
                    }
                });

                mSearchview = null;
            }
            isActionBarVisible = false;
        }
    }

    private void hideBottomBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bottom bar stays visible while read-aloud is playing.
                if (!SDKManager.getInstance().isReadAloudPlaying() && bottomActionbar != null) {
                    bottomActionbar.animate().translationY(bottomActionbar.getHeight())
                            .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                }

            }
        });
    }

    private void hideTopBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                topActionbar.animate().translationY(-topActionbar.getHeight())
                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();

            }
        });
    }

    private void toggleProgressSeekBar(boolean isVisibile) {
        // The side scroll seekbars exist only for reflowable EPUBs with page scrolling turned on;
        // for any other book this does nothing.
        if (SDKManager.getInstance().isPageScrollFeatureOn() && parentpageScrollSeekbarView != null
                && mReaderType == EBookType.REFLOWEPUB) {
            if (isVisibile) {
                showProgressSeekBar();
            } else {

                hideProgressSeekBar();

            }
        }
    }

    private void hideProgressSeekBar() {
        for (LinearLayout linearLayout : parentpageScrollSeekbarViewArray) {
            // Every seekbar slides right by the width of the single parentpageScrollSeekbarView.
            linearLayout.animate().translationX(parentpageScrollSeekbarView.getWidth())
                    .setInterpolator(new AccelerateDecelerateInterpolator()).start();
            // GONE is set as soon as the slide starts, so the view hides without waiting for the
            // animation to finish.
            linearLayout.setVisibility(View.GONE);
        }

    }

    private void showProgressSeekBar() {
        for (LinearLayout linearLayout : parentpageScrollSeekbarViewArray) {
            // Made visible before sliding back to 0 so the slide-in can be seen.
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.animate().translationX(0).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    private void showBottomBar() {
        if (bottomActionbar != null) {
            bottomActionbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
            bottomActionbar.setVisibility(View.VISIBLE);
        }
    }

    private void showTopBottomBar() {
        if (topActionbar != null) {
            topActionbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
            topActionbar.setVisibility(View.VISIBLE);
        }
    }

    // Closes whichever TOC dialog, instruction popup or colour picker is open, and drops the
    // references so the next open builds new ones.
    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            // On phones toc is the same instance as mDialog, so it is cleared along with it.
            toc = null;
        }
        if (mInstructionPopup != null && mInstructionPopup.isShowing()) {
            mInstructionPopup.dismiss();
            // The popup reference is cleared only when the popup was still showing.
            mInstructionPopup = null;
        }
        if (colorcalendar != null) {
            colorcalendar.dismiss();
            colorcalendar = null;
        }
    }

    // Slides the bars back in. The top bar's final visibility is set when the slide ends, not when
    // it starts.
    private void showActionBar() {
        if (topActionbar != null) {
            topActionbar.animate().translationY(0).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For this client flag the top bar is kept hidden even after the
                            // slide-in.
                            if (getResources().getBoolean(R.bool.is_sparkCapital_client)) {
                                topActionbar.setVisibility(View.GONE);
                            } else {
                                topActionbar.setVisibility(View.VISIBLE);
                            }

                            // A search requested from the highlight popup is opened only after the
                            // top bar has finished sliding in.
                            if (clickOnSearchiconFromHighlightPopup) {
                                openSearchDialog();
                            }

                        }
                    });

                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            }).setInterpolator(new AccelerateInterpolator()).start();

            showBottomBar();
            // Marked visible right away, before the animation ends.
            isActionBarVisible = true;
        }
    }

    // Acts as a toggle: a TOC dialog that is already showing is closed instead of opened again.
    private void showTableOfContent(View view) {
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("toc");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        if (mDialog != null && (mDialog.getDialog() != null && mDialog.getDialog().isShowing())) {
            hideDialog();
        } else {
            // Phones get a positioned CustomTocView dialog; other devices get the bottom-sheet
            // TOCBottomDialogFrag.
            if (isMobile) {
                toc = CustomTocView.newInstance("toc", view, mReaderType, isMobile);
                toc.setitemclickListener(this);
                toc.setviewlistner(this);
                toc.setThemeColor(readerThemeSettingVo);
                allTocData(toc);
                // setDilaoglayout supplies the two layout values handed to the dialog, indexes 0
                // and 1.
                int[] Xarray = setDilaoglayout();
                toc.setParams(Xarray[0], Xarray[1]);
                mDialog = toc;
                mDialog.show(getSupportFragmentManager(), "toc");
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
            } else {
                mBottomBookmarkFragment = TOCBottomDialogFrag.newInstance("toc", view, mReaderType, false);
                mBottomBookmarkFragment.setitemclickListener(this);
                mBottomBookmarkFragment.setviewlistner(this);
                mBottomBookmarkFragment.setThemeColor(readerThemeSettingVo);
                if (getResources().getBoolean(R.bool.is_Infobase_Client)) {
                    // For this client flag jwTokenDetails must already be set, because its user
                    // type picks the data set for generic accounts.
                    if (jwTokenDetails.getUserType().equalsIgnoreCase("GenericAccount")) {
                        allTOCBottmDataForGenericUser(mBottomBookmarkFragment);
                    } else {
                        allTOCBottomData(mBottomBookmarkFragment);
                    }
                }
                // Runs even after the Infobase branch above, so the data for this build's flags is
                // filled in here as well.
                if (getResources().getBoolean(R.bool.is_FOSS)) {
                    allTOCBottmDataForChromebook(mBottomBookmarkFragment);
                } else if (getResources().getBoolean(R.bool.is_islamic_publication)) {
                    allTOCBottomDataForIslamicPublication(mBottomBookmarkFragment);
                } else {
                    allTOCBottomData(mBottomBookmarkFragment);
                }

                mBottomBookmarkFragment.show(getSupportFragmentManager(), "bottomTOc");
            }
        }
        // Called on every path, whether the dialog was opened or closed.
        hideFragment();
    }
}
