package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.ClearableEditText;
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
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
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
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTabThumbnailFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.toc_standards.SeekBarFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Activity that hosts the book renderer and acts as the callback target for the search, thumbnail,
 * table-of-contents, annotation, read-aloud and dialog listeners it implements.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
        IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
        AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
        View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,
        AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,
        AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener,
        IScrollBarVisibilty, IAudioEndListner, BoomarkActionListner {
    private LinearLayout mTabSearchLayout;
    private CustomKitabooActionbar bottomActionbar;
    private ListView mTabSearchList;
    private ClearableEditText mTabSearchEditText;
    private LinearLayout mSearchEmptyView;
    private KitabooSearchView mSearchview;
    private ArrayList<SearchItemVO> mSeachdata;
    private String mLastSearchedtext;
    private ArrayList<? extends IPage> mTotalPage;
    private ReaderThemeSettingVo readerThemeSettingVo;
    private ThemeUserSettingVo themeUserSettingVo;
    private Renderer renderView;
    private FrameLayout mPageThumbnailcontainer;
    private String mthumbnailpath;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private CustomTabThumbnailFragment tabThumbnailFragment;
    private boolean isThumbnailVisible;
    private DialogFragment mDialog;
    private int currentviewpagerindex;
    private int currentviewpagerindexl1;
    private int currentviewpagerindexl2;
    private boolean mIsSearchOpen;
    private boolean mIsElasticSearch;
    private String mSearchQuery;
    private LinkAudioView mAudioManager;
    boolean isMobile;
    private SeekBarFragment seekBarFragment;
    private EBookType mReaderType;
    KitabooActionItemView mReadPause;
    private boolean audioIsPause;
    private String mHighlightedText;
    private boolean clickOnSearchiconFromHighlightPopup;
    // Closes the search panel. The result list slides down first, if it is shown, then the panel
    // itself; the bottom bar comes back only after the panel has finished moving.
    private void onSearchCancelClick() {
        ObjectAnimator bottomSlideDown = null;
        mSearchEmptyView.setVisibility(View.GONE);
        if (mTabSearchList.isShown()) {
            // Moves the list down by its own height, from 0 to getHeight(), so it ends just out of
            // view before it is set to GONE.
            bottomSlideDown = ObjectAnimator.ofFloat(mTabSearchList, "translationY",
                    0, mTabSearchList.getHeight());
            bottomSlideDown.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                    // Search highlighting is switched off only once the list has finished sliding
                    // away.
                    renderView.isHighlightActive(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

        }

        ObjectAnimator bottomSlideDown2 = ObjectAnimator.ofFloat(mTabSearchLayout,
                "translationY", 0, mTabSearchLayout.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        // AnimatorSet.setDuration applies to every child animation, not to the set as a whole.
        // With the result list shown, the two slides run one after another for 2000 ms in all;
        // otherwise the single slide takes 1000 ms.
        animatorSet.setDuration(1000);
        // This must test the same condition as the check above, because bottomSlideDown is only
        // created when the list is shown and is still null otherwise.
        if (mTabSearchList.isShown()) {
            animatorSet.play(bottomSlideDown2).after(bottomSlideDown);
        } else {
            animatorSet.play(bottomSlideDown2);
        }
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTabSearchLayout.setVisibility(View.GONE);
                if (bottomActionbar != null) {
                    bottomActionbar.setVisibility(View.VISIBLE);
                                    // Items are cleared before setUpBottomBar adds them again, so
                                    // repeated open and close cycles do not stack duplicate items.
                                    bottomActionbar.removeAllActionBarItem();
                }
                setUpBottomBar();
                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
                mIsSearchOpen = false;
                // The search view reference is dropped here, and addSearchView looks it up again
                // by id the next time search opens.
                mSearchview = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void addSearchView() {
        mSearchview = (KitabooSearchView) findViewById(R.id.editTxtSearchBox);
        if (!isMobile) {
            mSearchview.setPadding(10, 10, 10, 20);
        }
        mSearchview.setContext(this);
        mSearchview.setTheme(themeUserSettingVo);
        mSearchview.setCloseIconColor(Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getCrossIconColor()), true, 40, 40, "\u221e");
        mSearchview.removeSearchIcon();
        mSearchview.changeSearchPlateBackground(getResources().getColor(R.color.white_transparency));
        mSearchview.setUpSearchEditText(getResources().getString(R.string.resource_search_hint), getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.search_hint_color), Color.parseColor(readerThemeSettingVo.getReader().getDayMode().getSearch().getTitleColor()));
        mSearchview.setQueryHint(getResources().getString(R.string.resource_search_hint));
        mSearchview.setIconified(false);
        mSearchview.setIconifiedByDefault(false);
        mSearchview.setListener(this);

        mSearchview.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                mLastSearchedtext = s.trim();
                mSearchQuery = s.trim();
                startTextSearch();
                // This checks the untrimmed text, so a query made only of spaces leaves the result
                // views as they are.
                if (s.isEmpty()) {
                    mTabSearchList.setVisibility(View.GONE);
                    mSearchEmptyView.setVisibility(View.GONE);
                }
                // Returning true marks the submit as handled, so SearchView skips its own default
                // submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the query resets the search state. Highlights are removed, the list is
                // hidden for every reader type except REFLOWEPUB, and reflowable books also drop
                // their elastic-search data.
                if (s.isEmpty()) {
                    renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
                    if (mReaderType != EBookType.REFLOWEPUB) {
                        mTabSearchList.setVisibility(View.GONE);
                        mSearchEmptyView.setVisibility(View.GONE);
                    }


                    if (mReaderType == EBookType.FIXEDKITABOO) {
                        // Both global holders are set together so that they report the same state.
                        SDKManager.getInstance().setElasticSearchActive(true);
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setElasticSearchActive(true);
                    }
                    renderView.isElasticSearchActive(false);
                    if (mReaderType == EBookType.REFLOWEPUB) {
                        renderView.clearAllElasticSearchData();
                    }

                    customSearchPanel(mIsElasticSearch);
                }
                mLastSearchedtext = s.trim();
                mSearchQuery = s.trim();
                // A search is started on every change, including the one that empties the field.
                startTextSearch();
                // The lambda captures s as it was at this change. If that text was empty, the
                // keyboard and the result views are hidden again 500 ms later. The null checks
                // cover views that may no longer exist by the time the delay ends.
                new Handler().postDelayed(() -> {
                    if (s.isEmpty()) {
                        com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
                        com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
                        if (mTabSearchList != null) {
                            mTabSearchList.setVisibility(View.GONE);
                        }

                        if (mSearchEmptyView != null) {
                            mSearchEmptyView.setVisibility(View.GONE);
                        }
                    }

                }, 500);


                // Returning false leaves SearchView to apply its default handling of text changes.
                return false;
            }
        });

        // mLastSearchedtext must not be null here. The previous query is restored without
        // submitting it.
        if (!mLastSearchedtext.isEmpty()) {
            mSearchview.setQuery(mLastSearchedtext, false);
        }
        // A search started from the highlight popup replaces the restored query. Passing true
        // submits it through onQueryTextSubmit. The flag is reset so that this happens only once,
        // and mHighlightedText must not be null while the flag is set.
        if (clickOnSearchiconFromHighlightPopup) {
            mLastSearchedtext = mHighlightedText.trim();
            mSearchQuery = mHighlightedText.trim();
            mSearchview.setQuery(mHighlightedText, true);
            clickOnSearchiconFromHighlightPopup = false;
        }
    }

    // Any earlier dialog tagged "search" is removed before a new one is built from the current
    // mSeachdata. On mobile the dialog takes its size from setDilaoglayout; on larger screens it
    // wraps its content.
    private void initSearchDialog(String searchText, View anchorView) {
        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        android.app.Fragment prev = getFragmentManager().findFragmentByTag("search");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        SearchDialog searchdialog = SearchDialog.newInstance("search", anchorView, mSeachdata, isMobile, themeUserSettingVo);
        int[] dialogParams = setDilaoglayout();

        int anchorWidth;
        if (anchorView == null) {
            anchorWidth = dialogParams[1];
        } else {
            anchorWidth = anchorView.getWidth();
        }

        if (isMobile) {

            searchdialog.setParams(dialogParams[0], dialogParams[1]);
        } else {
            searchdialog.setParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        searchdialog.setSearchText(searchText);
        searchdialog.setListener(this);
        // A reference to the open dialog is kept in mDialog.
        mDialog = searchdialog;
        searchdialog.show(getSupportFragmentManager(), "search");
    }

    private void showThumbnail() {
        if (isMobile) {
            // The read-aloud button only toggles when both the button and the audio view exist;
            // audioIsPause follows the label it is given.
            if (mReadPause != null && mAudioManager != null) {
                if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                    audioIsPause = false;
                } else {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                    audioIsPause = true;
                }
            }
            String chapterName = "";
            // Only the first entry of each run of equal chapter names (case-insensitive) keeps its
            // name. For example, names A, A, B, b become A, "", B, "". The list is changed in
            // place, and getChapterName must not return null.
            for (int i = 0; i < mThumbnailColl.size(); i++) {
                if (!mThumbnailColl.get(i).getChapterName().equalsIgnoreCase(chapterName)) {
                    chapterName = mThumbnailColl.get(i).getChapterName();
                } else {
                    mThumbnailColl.get(i).setChapterName("");
                }
            }

            Intent t = new Intent(this, CustomMobileBackEnabledActivity.class);
            // The list goes into the Intent as a Serializable extra, so every ThumbnailVO must be
            // serializable when the activity starts.
            t.putExtra("thumbnaildata", mThumbnailColl);
            t.putExtra("currentviewpagerindex", currentviewpagerindex);
            // The result of the thumbnail screen comes back to this activity under request code
            // 2018.
            startActivityForResult(t, 2018);
            overridePendingTransition(R.anim.activity_right_in, R.anim.out_to_left);
        } else {
            // Entries with no page collection are dropped. Decrementing i re-checks the same index
            // after removal, so an entry that slides into the freed slot is not skipped.
            for (int i = 0; i < mThumbnailColl.size(); i++) {
                if (mThumbnailColl.get(i).getPageColl() == null) {
                    mThumbnailColl.remove(i);
                    i--;
                }
            }
            String chapterName = "";
            for (int i = 0; i < mThumbnailColl.size(); i++) {
                if (!mThumbnailColl.get(i).getChapterName().equalsIgnoreCase(chapterName)) {
                    chapterName = mThumbnailColl.get(i).getChapterName();
                } else {
                    mThumbnailColl.get(i).setChapterName("");
                }
            }
            tabThumbnailFragment = CustomTabThumbnailFragment.newInstance("thumbnail", mThumbnailColl,
                    mthumbnailpath, currentviewpagerindex, currentviewpagerindexl1, currentviewpagerindexl2, mTotalPage.size());
            tabThumbnailFragment.setThemeColor(readerThemeSettingVo);
            tabThumbnailFragment.showHistoryButtons(true);
            tabThumbnailFragment.setThumbListener(this);
            try {
                fragmentManager = getSupportFragmentManager();
                mThumbnailFragmentTransaction = fragmentManager.beginTransaction();
                mPageThumbnailcontainer.setVisibility(View.VISIBLE);
                // The fragment tag and the back-stack name are both "thumbnail", so a back press
                // pops this panel.
                mThumbnailFragmentTransaction.add(R.id.thumbnailview, tabThumbnailFragment, "thumbnail");
                mThumbnailFragmentTransaction.addToBackStack("thumbnail");
                mThumbnailFragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                mThumbnailFragmentTransaction.commit();
                // The container slides from wherever its translation currently leaves it back to
                // 0, its laid-out position.
                ObjectAnimator bottomSlideUp = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY",
                        mPageThumbnailcontainer.getTranslationY(), 0);
                bottomSlideUp.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                bottomSlideUp.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            isThumbnailVisible = true;
        }
        // Any open dialog is dismissed once the thumbnail view is shown, on both mobile and larger
        // screens.
        hideDialog();

    }
    private FragmentTransaction mThumbnailFragmentTransaction;
    private FragmentManager fragmentManager;
    // Shows the seek-bar page picker in the same thumbnail container and under the same
    // "thumbnail" tag as the tablet thumbnail panel.
    private void showEpubThumbnail() {
        // The page-thumb flag is raised before the picker is built.
        SDKManager.getInstance().setIspageThumbPressed(true);

        if (mPageThumbnailcontainer != null) {
            mPageThumbnailcontainer.setBackgroundColor(getResources().getColor(R.color.trans_parent));

        }
        seekBarFragment = SeekBarFragment.Companion.newInstance();
        // The picker is filled with the thumbnail pages that SDKManager holds.
        seekBarFragment.setData(SDKManager.getInstance().getThumnailPage());
        seekBarFragment.setThemeColor(readerThemeSettingVo);
        seekBarFragment.showHistoryButtons(true);
        seekBarFragment.setThumbListener(this);
        try {

            fragmentManager = getSupportFragmentManager();
            mThumbnailFragmentTransaction = fragmentManager.beginTransaction();
            mPageThumbnailcontainer.setVisibility(View.VISIBLE);
            mThumbnailFragmentTransaction.add(R.id.thumbnailview, seekBarFragment, "thumbnail");
            mThumbnailFragmentTransaction.addToBackStack("thumbnail");
            mThumbnailFragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            mThumbnailFragmentTransaction.commit();
            ObjectAnimator bottomSlideUp = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY",
                    mPageThumbnailcontainer.getTranslationY(), 0);
            bottomSlideUp.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            bottomSlideUp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isThumbnailVisible = true;
        hideDialog();
        // When the page history is empty, it is seeded with the history page index. The position
        // is set first because updateHistory is given the value that the position getter returns.
        if (SDKManager.getInstance().getPageHistory().size() == 0) {
            SDKManager.getInstance().setPageHistoryPosition(SDKManager.getInstance().getHistoryPageIndex());
            SDKManager.getInstance().updateHistory(SDKManager.getInstance().getPageHistoryPosition());
        }
    }
}
