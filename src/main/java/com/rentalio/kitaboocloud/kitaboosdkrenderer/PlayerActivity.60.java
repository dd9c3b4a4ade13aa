package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.AlphanumComparator;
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
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomSearchAdapter;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.kitaboocloud.model.BookExpiryListener;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.Collections;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick,
        OnTORItemClick, View.OnClickListener, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
        AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,
        ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,
        BoomarkActionListner
{

    private Renderer renderView;

    boolean isMobile;

    private LinearLayout mSearchEmptyView;

    private ClearableEditText mTabSearchEditText;
    private ListView mTabSearchList;
    private CustomSearchAdapter mSearchAdapter;

    private final ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<SearchItemVO>();
    private final ArrayList<SearchItemVO> mSearchArrayListPageWise = new ArrayList<>();

    private String mSearchQuery;
    private String mLastSearchedtext;
    private boolean mIsElasticSearchRequired;
    private boolean mIsElasticSearch;

    private EBookType mReaderType;

    // Turns raw search hits into per-match results with a short text snippet around each match,
    // then shows them and, for elastic search, jumps to the first result.
    private class SearchAsyncTask extends AsyncTask<String, Void, ArrayList<SearchItemVO>> {

        /**
         * Runs on the main thread after the background search. A null or cancelled result leaves
         * the current views untouched. An empty result shows the empty view, and a non-empty one
         * fills the list and slides it in.
         */
        @Override
        protected void onPostExecute(ArrayList<SearchItemVO> result) {
            if (result == null) {
                return;
            }
            if (isCancelled()) {
                return;
            }
            if (result.size() > 0) {
                mSearchEmptyView.setVisibility(View.GONE);
                // Only elastic search and FIXEDKITABOO books expand the raw page hits into
                // per-token results. Every other reader type takes the hits as they are (see the
                // else branch below).
                if (mIsElasticSearch || mReaderType == EBookType.FIXEDKITABOO) {
                    // Running result number for FIXEDKITABOO. It counts across the whole book and
                    // never restarts per chapter.
                    int ss = 0;
                    ArrayList<SearchItemVO> totalArrayList = new ArrayList<SearchItemVO>();

                    for (int i = 0; i < result.size(); i++) {
                        ArrayList page = countWord(result.get(i).get_pageTextData());
                        for (int p = 0; p < page.size(); p++) {
                            // A token matches when either string contains the other, ignoring
                            // case. So for the query "cat", both the token "cats" and the token
                            // "a" count. Each matching token produces its own result item.
                            if (mLastSearchedtext.toLowerCase().contains(((String) page.get(p)).toLowerCase())
                                    || ((String) page.get(p)).toLowerCase().contains(mLastSearchedtext.toLowerCase())) {
                                final SearchItemVO data = new SearchItemVO();
                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                    data.setChapterName(getChapterName(result.get(i).get_pageNumber()));
                                    data.setSearchIndex(ss);
                                    ss++;
                                } else {
                                    data.setChapterName(result.get(i).getChapterName());

                                    // Continues the previous item's index only when at least two
                                    // items are already collected and the chapter names match
                                    // (ignoring case). Otherwise the index restarts at 0.
                                    if (totalArrayList.size() - 1 > 0) {
                                        if (totalArrayList.get(totalArrayList.size() - 1).getChapterName().equalsIgnoreCase(data.getChapterName())) {
                                            data.setSearchIndex((totalArrayList.get(totalArrayList.size() - 1).getSearchIndex()) + 1);
                                        } else {
                                            data.setSearchIndex(0);
                                        }
                                    } else {
                                        data.setSearchIndex(0);
                                    }

                                }
                                data.set_displayNumber(result.get(i).get_displayNumber());
                                data.set_pageNumber(result.get(i).get_pageNumber());
                                data.setChapterTitleEpub(result.get(i).getChapterTitleEpub());
                                data.setChapterIdEpub(result.get(i).getChapterIdEpub());
                                // i is the raw hit's position in result. The copy into
                                // mSearchArrayListPageWise below keeps the same order, so this is
                                // also the hit's index in that list.
                                data.setPagePosition(i);
                                String original = "";

                                // The snippet covers up to ten tokens before the match, the match
                                // itself, and up to ten after. For example, p = 15 on a 30-token
                                // page joins tokens 5 to 25. Tokens are appended with no
                                // separator. trim() only drops whitespace at the ends of what has
                                // been built so far.
                                if (p > 10) {

                                    for (int q = p - 10; q <= p; q++) {
                                        if (q >= 0 || q <= p) {
                                            original = original.trim() + (String) page.get(q).toString();
                                        }
                                        if (q == p) {
                                            // Enough tokens follow the match for a full ten-token
                                            // tail. The item is added once the tenth one has been
                                            // appended.
                                            if (page.size() > ((q + 10))) {
                                                for (int r = q + 1; r <= q + 10; r++) {
                                                    original = original.trim() + (String) page.get(r).toString();
                                                    if (r == q + 10) {
                                                        data.set_pageTextData(original);
                                                        totalArrayList.add(data);
                                                    }

                                                }
                                            } else {
                                                // The match is the page's last token, so the snippet
                                                // ends at it and has no tail.
                                                if (p == page.size() - 1) {
                                                    data.set_pageTextData(original);
                                                    totalArrayList.add(data);
                                                } else {
                                                    for (int r = p; r <= page.size() - 1; r++) {
                                                        original = original.trim() + (String) page.get(r).toString();
                                                        if (r == page.size() - 1) {
                                                            data.set_pageTextData(original);
                                                            totalArrayList.add(data);
                                                        }
                                                    }

                                                }


                                            }


                                        }
                                    }
                                } else {

                                    // The match is within the first eleven tokens, so the snippet
                                    // starts at token 0. For example, p = 3 on an 8-token page
                                    // joins tokens 0 to 3 and then 4 to 7.
                                    for (int q = 0; q <= p; q++) {
                                        if (q >= 0 || q <= p) {
                                            original = original.trim() + (String) page.get(q).toString();
                                        }
                                        if (q == p) {
                                            if (page.size() > ((q + 10))) {
                                                for (int r = q + 1; r <= q + 10; r++) {
                                                    original = original.trim() + (String) page.get(r).toString();
                                                    if (r == q + 10) {
                                                        data.set_pageTextData(original);
                                                        totalArrayList.add(data);
                                                    }

                                                }
                                            } else {
                                                for (int r = q + 1; r <= page.size() - 1; r++) {
                                                    original = original.trim() + (String) page.get(r).toString();
                                                    if (r == page.size() - 1) {
                                                        data.set_pageTextData(original);
                                                        totalArrayList.add(data);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The page-wise list holds only the raw hits of this search, so it is emptied
                    // before refilling.
                    if (mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty()) {
                        mSearchArrayListPageWise.clear();
                    }
                    // The first pass copies every raw hit and then clears result. That ends the
                    // loop, because the size becomes 0, and leaves result free to be refilled with
                    // the expanded items.
                    for (int i = 0; i < result.size(); i++) {
                        mSearchArrayListPageWise.addAll(result);
                        result.clear();
                    }
                    for (int i = 0; i < totalArrayList.size(); i++) {
                        result.add(totalArrayList.get(i));
                    }

                    if (result != null && result.size() > 0) {
                        // REFLOWEPUB results are ordered by page number, using an alphanumeric
                        // comparison so that "2" sorts before "10". Other types are ordered by
                        // chapter name. FIXEDKITABOO is not sorted, so its running indices stay in
                        // page order.
                        if (result != null && mReaderType == EBookType.REFLOWEPUB) {
                            if (result.size() > 0) {
                                Collections.sort(result, new AlphanumComparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        String s1 = ((SearchItemVO) o1).get_pageNumber();
                                        String s2 = ((SearchItemVO) o2).get_pageNumber();
                                        return super.compare(s1, s2);
                                    }
                                });
                            }
                        } else {
                            if (mReaderType != EBookType.FIXEDKITABOO) {
                                Collections.sort(result, new AlphanumComparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        String s1 = ((SearchItemVO) o1).getChapterName();
                                        String s2 = ((SearchItemVO) o2).getChapterName();
                                        return super.compare(s1, s2);
                                    }
                                });
                            }
                        }
                    }

                    // Appends rather than replaces. This method never clears mSearchArrayList.
                    mSearchArrayList.addAll(result);
                    if (mReaderType == EBookType.FIXEDEPUB) {
                        // For FIXEDEPUB, entries are renumbered by chapter. A run of entries with
                        // the same chapter counts up from the previous entry, and a new chapter
                        // restarts at 0.
                        for (int i = 1; i < mSearchArrayList.size(); i++) {
                            if (mSearchArrayList.size() > 0 && ((i + 1) < mSearchArrayList.size() - 1)) {
                                if (i - 1 >= 0) {
                                    if (mSearchArrayList.get(i).getChapterName().equals(mSearchArrayList.get(i - 1).getChapterName())) {
                                        mSearchArrayList.get(i).setSearchIndex((mSearchArrayList.get(i - 1).getSearchIndex()) + 1);
                                    } else {
                                        mSearchArrayList.get(i).setSearchIndex(0);
                                    }
                                } else {
                                    mSearchArrayList.get(i).setSearchIndex(0);
                                }
                            }
                        }
                    }
                } else {
                    mSearchArrayList.addAll(result);
                }
                // The adapter is refreshed only after both lists are final.
                setSearchMap();
                mSearchAdapter.notifyDataSetChanged();
                // Slides the list up from its own height to its final position over 500 ms. The
                // follow-up actions wait for the animation to end.
                ObjectAnimator moveUp = ObjectAnimator.ofFloat(mTabSearchList, "translationY", mTabSearchList.getHeight(), 0);
                moveUp.setDuration(500);
                moveUp.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When elastic search is required, the list stays hidden and the reader
                        // jumps straight to the first result. Otherwise the list is simply shown.
                        if (mIsElasticSearchRequired) {
                            mTabSearchList.setVisibility(View.INVISIBLE);
                            // REFLOWEPUB with raw hits uses the raw page-wise hits, not the
                            // expanded items, both for the shared search data and for the first
                            // jump.
                            if (mSearchArrayListPageWise.size() != 0 && mReaderType == EBookType.REFLOWEPUB) {
                                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
                                com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
                                // Both positions are reset to 0 before navigating, so navigation
                                // and highlighting start from the first result.
                                SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);
                                SDKManager.getInstance().setSearchPageWiseIterationPosition(0);
                                if (mReaderType == EBookType.REFLOWEPUB) {
                                    SDKManager.getInstance().getSearchData().addAll(mSearchArrayListPageWise);
                                    renderView.highlightTempElasticSearch(mSearchQuery, "#ebebe0", "#ffff33", 1);
                                    onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(0), true, false, false);
                                }
                            } else if (mSearchArrayList.size() != 0) {
                                com.rentalio.kitaboo.constants.utils.Utils.hideKeyboard(PlayerActivity.this, mTabSearchEditText);
                                com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
                                SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);
                                SDKManager.getInstance().setSearchPageWiseIterationPosition(0);
                                if (mReaderType == EBookType.REFLOWEPUB) {
                                    SDKManager.getInstance().getSearchData().addAll(mSearchArrayList);
                                    renderView.highlightTempElasticSearch(mSearchQuery, "#ebebe0", "#ffff33", 1);
                                    onSearchItemClick(mSearchQuery, mSearchArrayList.get(0), true, false, false);
                                } else {
                                    if (mReaderType == EBookType.FIXEDKITABOO) {
                                        // FIXEDKITABOO navigates by the page number of the current
                                        // raw hit. The page number must be a decimal integer
                                        // string, otherwise parseInt throws NumberFormatException.
                                        renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()),
                                                "", "", isMobile, false);

                                    } else {
                                        // Other fixed types navigate by chapter name with page 0.
                                        renderView.navigatePage(0, mSearchArrayList.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).getChapterName(), "", isMobile, false);
                                    }


                                    SDKManager.getInstance().getSearchData().addAll(mSearchArrayList);
                                    // FIXEDKITABOO waits 1000 ms after the navigatePage call above
                                    // before selecting a result. Every other type runs the
                                    // selection with no delay.
                                    int highlightDelayTime = 0;

                                    if (mReaderType == EBookType.FIXEDKITABOO) {
                                        highlightDelayTime = 1000;
                                    }

                                    // Posted from onAnimationEnd, so the runnable runs on the main
                                    // thread.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The EPUB search indices are reset before any
                                            // selection, so selection starts at the first match.
                                            SDKManager.getInstance().setSearchIndexEpub(0);
                                            SDKManager.getInstance().setSearchSequentialIndexEpub(0);
                                            // In portrait, only FIXEDKITABOO selects a result
                                            // here. Other types only get their indices reset.
                                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                if (mReaderType == EBookType.FIXEDKITABOO) {
                                                    onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                                                }
                                            } else {  // landscape: fixed layout shows two pages, so an even page also selects the next result
                                                if (mReaderType == EBookType.FIXEDKITABOO && mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty() && mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition()) {
                                                    // For an even page other than page 1, the next
                                                    // result is selected first and the current one last.
                                                    // For example, with pages [1, 4, 5] at position 1,
                                                    // page 5 is selected and then page 4.
                                                    if (Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) != 1 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0) {
                                                        if (mSearchArrayListPageWise.size() > SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1 && Integer.parseInt(mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()) % 2 == 0) {
                                                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition() + 1), mIsElasticSearch, false, false);
                                                            onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                                                        }
                                                    } else {
                                                        onSearchItemClick(mSearchQuery, mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()), mIsElasticSearch, false, false);
                                                    }
                                                }
                                            }
                                        }
                                    }, highlightDelayTime);
                                }
                            }
                        } else {
                            mTabSearchList.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                moveUp.start();
            } else if (result.size() == 0) {
                // No matches: the list is hidden at once and the empty view appears after 500 ms,
                // the same duration as the slide-in. The list is hidden again at that point in
                // case it was made visible in between.
                mTabSearchList.setVisibility(View.GONE);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSearchEmptyView.setVisibility(View.VISIBLE);
                        mTabSearchList.setVisibility(View.GONE);
                    }
                }, 500);

            }
        }
    }

}
