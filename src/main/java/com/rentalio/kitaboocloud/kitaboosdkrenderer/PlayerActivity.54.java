package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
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

    private LinkAudioView.AudioSpeed _speedType;
    boolean isMobile;
    private LinkAudioView mAudioManager;
    private EBookType mReaderType;
    private ListView mTabSearchList;
    private ArrayList<? extends IPage> mTotalPage;
    private IPage[] mcurrentPageData;
    private Renderer renderView;
    private View view;

    private boolean onAudioOrientationChanged;


    KitabooActionItemView mReadPause;

    private boolean audioIsPause;
    private IPage mCurrentPageData;


    KitabooActionItemView mReadSpeed;
    KitabooActionItemView mSpeedDec;
    KitabooActionItemView mSpeedInc;

    // Keeps the last speed so that onResumeAudioSync can apply it again after an orientation
    // change.
    @Override
    public void onAudioSpeedChanged(LinkAudioView.AudioSpeed speed) {
        _speedType = speed;
        // A null speed is still stored above, but no label or control changes.
        if (speed != null && !speed.toString().isEmpty()) {
            if (mReadPause != null) {
                if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                    audioIsPause = false;
                }
            }

            if (mReadSpeed != null) {
                mReadSpeed.setText(speed.toString());
            }

            if (mSpeedInc != null && mSpeedDec != null) {

                // The decrement control is dimmed at SLOW and the increment control at FAST,
                // marking the two ends of the range. Any other speed leaves both alphas as they
                // were.
                switch (speed) {
                    case SLOW:
                        mSpeedInc.setAlpha(1.0f);
                        mSpeedDec.setAlpha(0.5f);
                        break;

                    case MEDIUM:
                        mSpeedInc.setAlpha(1.0f);
                        mSpeedDec.setAlpha(1.0f);
                        break;
                    case NORMAL:
                        mSpeedInc.setAlpha(1.0f);
                        mSpeedDec.setAlpha(1.0f);
                        break;

                    case FAST:
                        mSpeedInc.setAlpha(0.5f);
                        mSpeedDec.setAlpha(1.0f);
                        break;
                }

            }
        }
    }

    // Pauses, then resumes 3 s later. Each step flips the play/pause label, so the label ends up
    // as it was before the call.
    @Override
    public void onAudioPageChanged() {
        if (mAudioManager != null) {
            mAudioManager.pauseAudioSync();
        }

        if (mReadPause != null) {
            if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                audioIsPause = false;
            } else {
                mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                audioIsPause = true;
            }
        }

        SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAudioManager != null) {
                    mAudioManager.playAudio();
                }

                if (mReadPause != null) {
                    if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                        audioIsPause = false;
                    } else {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                        audioIsPause = true;
                    }
                }
                SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
            }
        }, 3000);
    }

    // Uses the MediaPlayer directly when one exists, otherwise the synced-audio pause. The label
    // only moves from PAUSE to PLAY and is never flipped the other way here.
    @Override
    public void pauseAudio(boolean sync) {
        if (mAudioManager != null) {
            if (mAudioManager.getMediaPlayer() != null) {
                mAudioManager.getMediaPlayer().pause();
            } else {

                mAudioManager.pauseAudioSync();
            }
            if (mReadPause != null) {
                if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                    mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                    audioIsPause = true;
                }
            }
        }

        // With sync, playback resumes after 100 ms. Without it, the tap-in-progress flag is
        // cleared instead.
        if (sync) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAudioManager != null) {
                        mAudioManager.playAudio();
                    }

                    if (mReadPause != null) {
                        if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                            mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                            audioIsPause = false;
                        }
                    }
                    SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);
                }
            }, 100);
        } else {
            SDKManager.getInstance().setTapInProgress(false);
        }
    }

    // Only acts after an orientation change. It resumes playback if an audio element is active and
    // otherwise highlights the first audio text. Either way the flag is cleared.
    @Override
    public void onResumeAudioSync() {
        if (onAudioOrientationChanged) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mReadPause != null) {
                        if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PLAY)) {
                            mReadPause.setText(CustomPlayerUIConstants.READ_PAUSE);
                            audioIsPause = false;
                        }
                    }
                    if (SDKManager.getInstance().getAudioElementState()) {
                        if (mAudioManager != null) {
                            mAudioManager.playAudio();
                        }
                    } else {
                        com.rentalio.commons.notifier.GlobalDataManager.getInstance().highlightFirstAudioText();
                    }
                    SDKManager.getInstance().setmState(com.rentalio.commons.notifier.GlobalDataManager.PlayerState.NAVIGATION);

                    onAudioOrientationChanged = false;

                    // Reapplies the stored speed so the speed label and the alpha of the increment
                    // and decrement controls match the current speed.
                    if (_speedType != null) {
                        onAudioSpeedChanged(_speedType);
                    }
                }
            }, 100);
        } else {

            onAudioOrientationChanged = false;
            // With no orientation change, reading is asked to restart from the first element.
            SDKManager.getInstance().setReadFirstElementReq(true);
        }
    }

    // Runs 100 ms later on the main looper. It restores the page count and the chapter title that
    // read-aloud replaced.
    @Override
    public void onAudioClose() {
        new Handler(getMainLooper()).postDelayed(() -> {
            setEpubPagecountVisibility(true);
            closeReadAloud();
            // close audio sync from globaldatamanager class.
            com.rentalio.commons.notifier.GlobalDataManager.getInstance().closeAudioSync();

            // The title is taken from pageVo, which from here on is also the current page.
            currPageVo = pageVo;
            if (mReaderType == EBookType.REFLOWEPUB) {
                mTextChapterTitle.setText(currPageVo.getChaptertittle().trim());
                // For reflowable books, the last spoken word and the audio list are cleared so
                // that the next session starts fresh.
                SDKManager.getInstance().setLastWordId("");
                if (SDKManager.getInstance().getAudioVOS() != null) {
                    SDKManager.getInstance().getAudioVOS().clear();
                }
            } else if (mReaderType == EBookType.FIXEDKITABOO) {
                mTextChapterTitle.setText(mCurrentPageData.getChapterName());

            } else if (mTextChapterTitle != null && mCurrentPageData != null) {
                mTextChapterTitle.setText(mCurrentPageData.getChaptertittle().trim());
            }

        }, 100);
    }


    @Override
    public void onAudioStop() {
        if (mAudioManager != null) {
            if (mAudioManager != null) {
                // close() runs before closeExplictly(), and this order is kept.
                mAudioManager.close();
                if (mAudioManager != null) {
                    mAudioManager.closeExplictly();
                }
            }
            if (mReadPause != null) {
                if (mReadPause != null) {
                    if (mReadPause.getText().toString().equalsIgnoreCase(CustomPlayerUIConstants.READ_PAUSE)) {
                        mReadPause.setText(CustomPlayerUIConstants.READ_PLAY);
                        audioIsPause = false;
                    }
                }
            }

        }
    }

    private final ArrayList<SearchItemVO> mSearchArrayList;
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise;
    private TextView mTextChapterTitle;
    private IPage currPageVo;
    private IPage pageVo;

    private boolean mIsElasticSearch = false;

    private String mSearchQuery;
    private int mCurrentClickSearchIndex;
    private String mLastSearchedtext;

    // Rebuilds the shared search map keyed by trimmed chapter name. Results in the same chapter
    // overwrite each other, so the last one wins. The click index is reset only when the map
    // exists.
    private void setSearchMap() {

        if (SDKManager.getInstance().getSearchMap() != null) {
            SDKManager.getInstance().getSearchMap().clear();
            mCurrentClickSearchIndex = 0;
        }

        if (mSearchArrayList != null && mSearchArrayList.size() > 0) {
            for (SearchItemVO searchVo : mSearchArrayList) {
                SDKManager.getInstance().getSearchMap().put(searchVo.getChapterName().trim(), searchVo);
            }
        }

    }


    private int searchQuerylength;


    // Splitting on a lookahead for a space keeps each space at the front of the next piece. For
    // example, "a b c" gives ["a", " b", " c"], so joining the pieces gives back the input.
    private ArrayList countWord(String str) {
        ArrayList list = new ArrayList();

        // split the string
        String[] words = str.split("(?= )");

        for (String data : words) {
            System.out.println(data);
            list.add(data);
        }
        return list;
    }

    // Returns the chapter of the last page whose ID equals pageId, or "" if none matches. pageId
    // must parse as an int, or parseInt throws.
    private String getChapterName(String pageId) {
        String chapterName = "";
        for (IPage iPage : mTotalPage) {
            if (iPage.getPageID() == Integer.parseInt(pageId)) {
                chapterName = iPage.getChapterName();
            }
        }
        return chapterName;
    }

    // Cuts text longer than maxDiff down to the first match with up to trimLength characters on each side
    private String getTrimmedData(String str, String searchQuery, int trimLength, int maxDiff) {

        String prefix = "";
        String suffix = "";

        if (str.length() > maxDiff) {
            if (str.toLowerCase().indexOf(searchQuery.toLowerCase()) != -1) {
                int startText = str.toLowerCase().indexOf(searchQuery.toLowerCase());
                if (startText > trimLength) {
                    prefix = str.substring(str.toLowerCase().indexOf(searchQuery.toLowerCase()) - trimLength, startText);
                } else {
                    prefix = str.substring(0, startText);
                    if (prefix.equals("")) {
                        // A match at index 0 leaves an empty prefix, so a single space stands in
                        // for it.
                        prefix = " ";
                    }
                }
            }
            int endText = str.toLowerCase().indexOf(searchQuery.toLowerCase()) + searchQuery.length();
            suffix = str.substring(endText);

            if (suffix.length() > trimLength) {

                suffix = suffix.substring(0, trimLength);
            }
            // The middle is the query as passed in, so its letter case replaces the case found in
            // str.
            str = prefix + searchQuery + suffix;
            // contains("") is always true. If there is a double space, everything up to and
            // including its first space is dropped; with none, indexOf gives -1 and the whole text
            // is kept.
            if (str.contains("")) {
                str = str.substring(str.indexOf("  ") + 1);
            }
        }
        return str;
    }

    private boolean isOnItemClicked;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isOnItemClicked = true;
        // The number of space-separated words in the query is stored for the renderer's highlight
        // length. For example, "solar system" gives 2.
        searchQuerylength = mSearchQuery.split(" ").length;
        SDKManager.getInstance().setSearchedWordLenght(searchQuerylength);

        if ((mIsElasticSearch && mReaderType != EBookType.REFLOWEPUB) || mReaderType == EBookType.FIXEDKITABOO) {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                SDKManager.getInstance().setSearchPageWiseIterationPosition(position);
                renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
                if (!(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) && !isMobile) {
                    // In a two-page landscape spread on a non-mobile device, an even page is
                    // paired with the next result and an odd page other than 1 with the previous
                    // one. This highlights the facing page too.
                    if ((Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0) && ((mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1))) {
                        onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false, false);
                    } else if ((Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 != 0) && (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition())
                            .get_pageNumber()) != 1) && SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0) {
                        onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1), mIsElasticSearch, false, false);
                    }

                    // The clicked result is highlighted 500 ms later, once the facing-page
                    // highlight and navigation have been issued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSearchItemClick(mLastSearchedtext, mSearchArrayList.get(position), mIsElasticSearch, false, false);
                        }
                    }, 500);

                } else {
                    onSearchItemClick(mLastSearchedtext, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                }
            } else {
                SDKManager.getInstance().setSearchIndexEpub(position);

                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape, two pages are visible, so a result in either page's chapter is
                    // highlighted in place without navigating.
                    if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[0].getChapterName()) ||
                            SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[1].getChapterName())) {
                        renderView.drawSequesntialSearchHighlight();
                    } else {
                        renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);
                    }
                } else {
                    if (SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName().equalsIgnoreCase(mcurrentPageData[0].getChapterName())) {
                        renderView.drawSequesntialSearchHighlight();
                    } else {
                        renderView.navigatePage(0, SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName(), "", isMobile, false);
                    }
                }
            }

        } else {

            if (!(mReaderType == EBookType.REFLOWEPUB)) {
                renderView.navigatePage(Integer.parseInt(mSearchArrayList.get(position).get_pageNumber()), "", "", isMobile, false);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSearchItemClick(mLastSearchedtext, mSearchArrayListPageWise.get(position), mIsElasticSearch, false, false);
                }
            }, 500);
        }
        // The result list is hidden whichever branch ran.
        mTabSearchList.setVisibility(View.GONE);
    }

    private void startTextSearch() {


        // Only queries of 2 to 100 characters are searched and logged. Shorter or longer text is
        // ignored silently.
        if (mLastSearchedtext != null && mLastSearchedtext.length() >= 2) {
            if (mLastSearchedtext.length() <= 100) {
                callAsync(mLastSearchedtext);

                Bundle bundles = new Bundle();
                bundles.putString("searchtext", mLastSearchedtext);

                FirebaseAnalyticsEvents.INSTANCE.sendFirebaseEvents("search_performed_live", bundles);
            }
        }
    }
}
