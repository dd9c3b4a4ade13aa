package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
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
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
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
import java.util.Map;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener
        , SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener,
        AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener,OnMarkupIconClicked,DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner,
AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener, BookExpiryListener, IScrollBarVisibilty, IAudioEndListner,BoomarkActionListner {
  private long userID;
  private long bookId;
  boolean isMobile;

  private KitabooActionItemView mClearAllImage;

  private KitabooFixedBook.ReadAloudType readAloudType, currentreadAloudType;
  private ArrayList<LinkVO> readAloudMarkups;
  private Renderer renderView;

  private Dialog mProgressDialog;

  private EBookType mReaderType;
  private ThemeUserSettingVo themeUserSettingVo;
  private LinearLayout mSearchEmptyView;
  private String mLastSearchedtext;

  private ListView mTabSearchList;

  private KitabooSearchView mSearchview;

  private IPage mCurrentPageData, mCurrentPageDataPrev;
  private IPage[] mcurrentPageData;

  private ArrayList<BookMarkVO> mListOfCurrentBookmark;

  private DialogFragment mDialog;
  private final ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<>();
  private final ArrayList<SearchItemVO> mSearchArrayListPageWise = new ArrayList<>();

  private boolean mIsElasticSearch;
  private boolean mIsElasticSearchRequired;

  private String mSearchQuery;
  private int searchQuerylength;
  private boolean isPrevClicked;

  /**
   * Steps back one search hit. FIXEDKITABOO books move within the current page's hits, then to the
   * previous page that has hits. FIXEDEPUB books move through SDKManager's flat search data by
   * index. When there is nothing earlier, a toast is shown.
   */
  private void onSearchPreviousClicked() {
    isPrevClicked = true;
    // The word count of the query sets the step size for the page position. For example, "red
    // apple" gives 2, so position 6 becomes 4. SDKManager is given the same count before any
    // highlight is drawn.
    searchQuerylength = mSearchQuery.split(" ").length;
    SDKManager.getInstance().setSearchedWordLenght(searchQuerylength);
    if (mReaderType == EBookType.FIXEDKITABOO) {
      // Acts only when there are results and the current hit is not the very first one: either an
      // earlier page of hits exists or the position within this page is above 0.
      if (mSearchArrayList.size() > 0 && (SDKManager.getInstance().getSearchPageWiseIterationPosition() > 0
          || SDKManager.getInstance().getCurrentPositionOfPageSearchData() != 0)) {
        if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
          // step back to the previous hit on the current page
          SDKManager.getInstance().setCurrentPositionOfPageSearchData(
              SDKManager.getInstance().getCurrentPositionOfPageSearchData() - searchQuerylength);
          renderView.drawSequesntialSearchHighlight();
        } else {
          // go to the previous page that has hits
          SDKManager.getInstance().setSearchPageWiseIterationPosition(
              SDKManager.getInstance().getSearchPageWiseIterationPosition() - 1);
          // The page-wise entry's page number must be a numeric string, or Integer.parseInt
          // throws.
          renderView.navigatePage(Integer.parseInt(mSearchArrayListPageWise.get(
              SDKManager.getInstance().getSearchPageWiseIterationPosition()).get_pageNumber()), "", "", isMobile, false);
          // Reopens the hit on the new page. The step back below runs 500 ms later against
          // whatever position this call leaves. It happens only if that position is above 0;
          // otherwise the first hit on the page stays highlighted.
          onSearchItemClick(mSearchQuery,
              mSearchArrayListPageWise.get(SDKManager.getInstance().getSearchPageWiseIterationPosition()),
              mIsElasticSearch, true, false);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if (SDKManager.getInstance().getCurrentPositionOfPageSearchData() > 0) {
                SDKManager.getInstance().setCurrentPositionOfPageSearchData(
                    SDKManager.getInstance().getCurrentPositionOfPageSearchData() - searchQuerylength);
                renderView.drawSequesntialSearchHighlight();
              }
            }
          }, 500L);
        }
      } else {
        Toast.makeText(this, getResources().getString(R.string.no_previous_search_available), Toast.LENGTH_SHORT).show();
      }
    } else if (mReaderType == EBookType.FIXEDEPUB) {
      // An index above 0 guarantees that index - 1 exists in the search data, so the comparison
      // below cannot go out of range.
      if (SDKManager.getInstance().getSearchIndexEpub() > 0) {
        // Chapter names are compared case-insensitively, both here and when the page-wise list is
        // rebuilt.
        if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
            .equalsIgnoreCase(((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub() - 1)).getChapterName())) {
          // previous hit is in the same chapter
          SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() - 1);
          // The sequential index moves back with the overall index only while both hits share a
          // chapter.
          SDKManager.getInstance().setSearchSequentialIndexEpub(SDKManager.getInstance().getSearchSequentialIndexEpub() - 1);
          // mSearchArrayListPageWise is rebuilt to hold only the hits whose chapter matches the
          // new current hit.
          if (mSearchArrayListPageWise != null && !mSearchArrayListPageWise.isEmpty()) {
            mSearchArrayListPageWise.clear();
          }
          for (int i = 0; i < mSearchArrayList.size(); i++) {
            if (mSearchArrayList.get(i).getChapterName()
                .equalsIgnoreCase(((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName())) {
              mSearchArrayListPageWise.add(mSearchArrayList.get(i));
            }
          }
          // Phones and portrait layouts reopen the hit through onSearchItemClick. Landscape on a
          // non-mobile layout only redraws the highlight.
          if (isMobile) {
            onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
          } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            onSearchItemClick(mSearchQuery, mSearchArrayList.get(SDKManager.getInstance().getSearchIndexEpub()), mIsElasticSearch, false, true);
          } else {
            renderView.drawSequesntialSearchHighlight();
          }
        } else {
          // The previous hit is in another chapter. If that chapter is the one shown in the first
          // visible page, a redraw is enough. Otherwise the sequential index restarts at 0 and the
          // reader navigates to that chapter by name.
          SDKManager.getInstance().setSearchIndexEpub(SDKManager.getInstance().getSearchIndexEpub() - 1);
          if (((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName()
              .equalsIgnoreCase(mcurrentPageData[0].getChapterName())) {
            renderView.drawSequesntialSearchHighlight();
          } else {
            SDKManager.getInstance().setSearchSequentialIndexEpub(0);
            renderView.navigatePage(0,
                ((SearchItemVO) SDKManager.getInstance().getSearchData().get(SDKManager.getInstance().getSearchIndexEpub())).getChapterName(),
                "", isMobile, false);
          }
        }
      } else {
        Toast.makeText(this, getResources().getString(R.string.no_previous_search_available), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Builds a full-screen progress dialog that neither the back key nor an outside touch can close.
   * themeUserSettingVo must be set first, and its main color must parse with Color.parseColor or
   * an IllegalArgumentException is thrown.
   */
  private void initProcessDilog() {
    mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    mProgressDialog.setCancelable(false);
    mProgressDialog.setCanceledOnTouchOutside(false);
    // Window features must be requested before setContentView; Android throws if a feature is
    // requested after content is added.
    mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mProgressDialog.setContentView(R.layout.progress_dialog);
    TextView progressMessage = (TextView) mProgressDialog.findViewById(R.id.txtprogressmsg);
    progressMessage.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));
    progressMessage.setText(getResources().getString(R.string.syncing));
  }

  /**
   * Search state and highlights are reset only when a search view exists. The stored query text
   * and the list and empty views are cleared in every case.
   */
  @Override
  public void onSearchDialogCancel() {
    if (mSearchview != null) {
      clearAllSearchData();
      mSearchview.setQuery("", true);
      mIsElasticSearchRequired = false;
      if (mIsElasticSearch) {
        if (mReaderType == EBookType.REFLOWEPUB) {
          renderView.clearAllElasticSearchData();
        }
        customSearchPanel(mIsElasticSearch);
      } else {
        if (mReaderType == EBookType.FIXEDEPUB) {
          // no highlighting
          renderView.isHighlightActive(false);
        }
      }
    }
    mLastSearchedtext = "";
    mSearchQuery = "";
    if (mTabSearchList != null) {
      mTabSearchList.setVisibility(View.GONE);
    }
    if (mSearchEmptyView != null) {
      mSearchEmptyView.setVisibility(View.GONE);
    }
  }

  /**
   * Both positions go back to 0, so a following "previous" press shows the no-previous toast.
   * Highlighting with empty text removes the drawn hits.
   */
  private void clearAllSearchData() {
    SDKManager.getInstance().setCurrentPositionOfPageSearchData(0);
    SDKManager.getInstance().setSearchPageWiseIterationPosition(0);
    renderView.clearAllElasticSearchData();
    renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
  }

  @Override
  public void onSearchTextClick() {
    if (mDialog != null) {
      mDialog.dismiss();
    }
  }

  @Override
  public void onSavingTheUserAnswer(LinkVO vo, String mUserAnswer, boolean isSubmit) {

    // In review mode a submit updates the stored link that matches both the folio ID and the link
    // ID. The inner loop stops at the first match, but every page with that folio ID is still
    // visited.
    if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode() && isSubmit) {
      //set review mode data
      for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
        if (((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getFolioID().equals(vo.getFolioID())) {
          ArrayList<LinkVO> linkCollection = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getLinkCollection();
          for (int j = 0; j < linkCollection.size(); j++) {
            if (linkCollection.get(j).getLinkID() == vo.getLinkID() && vo.getFolioID().equals(linkCollection.get(j).getFolioID())) {
              linkCollection.get(j).setDateTime(Utils.getDateTime());
              linkCollection.get(j).setSyncStatus(false);
              linkCollection.get(j).setSubmitted(false);
              linkCollection.get(j).setSubmitReviewedData(true);
              String mode = getFIBMode(vo, mUserAnswer);
              linkCollection.get(j).setMode(mode);
              linkCollection.get(j).setUserAnswer(mUserAnswer);
              linkCollection.get(j).setSubmitted(true);
              linkCollection.get(j).setmIsMathView(vo.ismIsMathView());
              linkCollection.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
              break;
            } else {
              if (vo.getLinkID() != 0) {
                if (vo.getFolioID().equals(linkCollection.get(j).getFolioID())) {
                }
              }
            }
          }
        }
      }
    } else {
      // Outside review mode nothing is stored unless isSubmit is true.
      if (isSubmit) {
        vo.setDateTime(Utils.getDateTime());
        vo.setSyncStatus(false);
        String mode = getFIBMode(vo, mUserAnswer);
        vo.setMode(mode);
        // A wrong answer under instant feedback clears the book-level correct flag. Nothing here
        // sets the flag back to true.
        if (vo.IsInstantFeedbackValidate() && !checkAnswer(vo, mUserAnswer)) {
          com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().setCorrectAnswer(false);
        }
        vo.setUserAnswer(mUserAnswer);
        DatabaseManager.getInstance(this).manupulateFIBToDB(vo, KitabooSDKModel.getInstance().getUserID(), com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID());
        Utils.hideKeyboard(this);
      }
    }
  }

  @Override
  public void setOnDropDownItemSelected(int itemId, long pLinkID, LinkVO linkVO, String[] mDropdownItemList) {
    mClearAllImage.setVisibility(View.VISIBLE);

    // Review mode updates every stored link with the same link ID across all pages, with no folio
    // check and no early exit.
    if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode()) {
      for (int i = 0; i < com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().size(); i++) {
        ArrayList<LinkVO> linkCollection = ((UserPageVO) com.rentalio.commons.notifier.GlobalDataManager.getInstance().getAssessmentPenMarks().get(i)).getLinkCollection();
        for (int j = 0; j < linkCollection.size(); j++) {
          if (linkCollection.get(j).getLinkID() == linkVO.getLinkID()) {
            linkCollection.get(j).setDateTime(Utils.getDateTime());
            linkCollection.get(j).setSyncStatus(false);
            linkCollection.get(j).setSubmitReviewedData(true);
            linkCollection.get(j).setUserAnswer(mDropdownItemList[itemId]);
            linkCollection.get(j).setType(LinkVO.LinkType.ACTIVITY_INJECTION.toString());
          } else {
            if (linkCollection.get(j).getLinkID() != 0) {
              if (linkVO.getFolioID().equals(linkCollection.get(j).getFolioID())) {
              }
            }
          }
        }
      }
    } else {
      linkVO.setUserAnswer(mDropdownItemList[itemId]);
      linkVO.setDateTime(Utils.getDateTime());
      linkVO.setSyncStatus(false);
    }

    // In review mode with the pen enabled, the answer is shown, and the mode and database write
    // below are skipped.
    if (com.rentalio.commons.notifier.GlobalDataManager.getInstance().isReviewMode() && com.rentalio.commons.notifier.GlobalDataManager.getInstance().getCurrMode() == com.rentalio.commons.notifier.GlobalDataManager.PlayerState.PEN_ENABLE) {
      showAnswer();
    } else {
      // Every path below leaves the mode as "N", "M" or "D". A nonzero itemId gives "N", or "M"
      // when the link has a UGC ID. itemId 0 gives "N", or "D" when the link has a UGC ID.
      if (itemId != 0) {
        if (linkVO.getUGCID() == 0) {
          linkVO.setMode("N");
        } else {
          linkVO.setMode("M");
        }
      } else {
        if (linkVO.getUGCID() == 0) {
          linkVO.setMode("");
          if (itemId == 0) {
            linkVO.setMode("N");
          }
        } else {
          linkVO.setMode("D");
        }
      }
      if (!linkVO.getMode().equals("")) {
        DatabaseManager.getInstance(this).manupulateFIBToDB(linkVO, KitabooSDKModel.getInstance().getUserID(), com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getBookID());
      }
    }

    if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().getPentoolBarOpen()) {
      if (!com.rentalio.commons.notifier.GlobalDataManager.getInstance().getLocalBookData().isToolbarOpen()) {
      }
    }
  }

  /**
   * An empty answer always gives "D", even with a UGC ID. A non-empty answer gives "M" when the
   * link has a UGC ID and "N" when it does not. A null answer throws.
   */
  private String getFIBMode(LinkVO linkVO, String mUserAnswer) {
    if (!mUserAnswer.isEmpty() && linkVO.getUGCID() != 0) {
      return "M";
    } else if (mUserAnswer.isEmpty()) {
      return "D";
    } else {
      return "N";
    }
  }

  /**
   * For example, "Paris" matches "paris" only when the quiz is not case-sensitive.
   */
  public boolean checkAnswer(LinkVO mQuiz, String mAnswer) {
    if (mQuiz.IsCaseSensitive()) {
      return mAnswer.equals(mQuiz.getUserCorrectAnswer());
    }
    return mAnswer.equalsIgnoreCase(mQuiz.getUserCorrectAnswer());
  }

  public void getListOfCurrentBookMarkData() {

    // mListOfCurrentBookmark is only reloaded when mCurrentPageData is set; otherwise the earlier
    // list is kept.
    if (mCurrentPageData != null) {
      mListOfCurrentBookmark = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, mCurrentPageData.getFolioID(), bookId);
    }
    // In landscape, the bookmarks of mCurrentPageDataPrev are appended to that same list.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

      if (mCurrentPageDataPrev != null) {
        ArrayList<BookMarkVO> mListOfCurrentBookmarkPrev = DatabaseManager.getInstance(this).getBookMarkOnPage(userID, mCurrentPageDataPrev.getFolioID(), bookId);
        mListOfCurrentBookmark.addAll(mListOfCurrentBookmarkPrev);
      }
    }
  }

  @Override
  public void profilePicUploadStatus(boolean status, Map.Entry<String, Integer> errorResult) {
    NewProfileSetting.toggleStatus = true;
    // After a failed upload, the previous picture is restored. The bitmap is reloaded and redrawn
    // after both success and failure.
    if (status) {
      com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, true);
    } else {
      com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.deleteProfilePic(this, false);
      com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.Utils.restorePreviousProfilePic(this);
      if (errorResult != null) {
        if (errorResult.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
        }
      }
    }
    getBitmap();
    drawImage();
  }

  @Override
  public void letMeReadClicked(KitabooFixedBook.ReadAloudType pType) {
    readAloudType = pType;
    // Audio-sync markups are fetched only on the first call and then reused for later calls.
    if (readAloudMarkups == null) {
      readAloudMarkups = SDKManager.getInstance().getCurrentPageAudioSyncList();
    }
    // Selecting a read-aloud type resets SDKManager to not playing. The actual playback is not
    // started here.
    SDKManager.getInstance().setReadAloudType(readAloudType);
    SDKManager.getInstance().setReadAloudPlaying(false);
    currentreadAloudType = pType;
  }
}
