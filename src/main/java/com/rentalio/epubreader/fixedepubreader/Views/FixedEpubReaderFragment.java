/*
 * Hosts a fixed-layout EPUB reader inside an Android fragment. A PlayBookData event on the
 * EventBus opens a book, BookLoader loads it, and onBookLoaded shows it in a ViewPager whose
 * NotePagerAdapter holds DualPageContainer spreads of one or two FixedEpubWebView pages. Other bus
 * events arrive on the main thread in handleBusEvent. They draw or remove highlights, notes,
 * bookmarks, pen markers, print icons and search matches on the spread that holds a given folio.
 * On tablets in landscape each pager item shows two pages, so folio ids are halved into pager
 * positions and doubled back for history and the page label. Page and web-view callbacks are
 * forwarded to the host activity's OnPlayerEventsListener, and much shared state lives in the
 * ReaderSession, NoteDragState, GlobalDataManager and SDKManager singletons.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.renderer.PageSizeTask;
import com.rentalio.bookreader.utils.AlertDialogUtils;
import com.rentalio.bookreader.utils.TaskExecutors;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.logger.AppLogger;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.AssetLoadData;
import com.rentalio.commons.renderClient.action.BookmarkListHolder;
import com.rentalio.commons.renderClient.action.BookmarkNavigation;
import com.rentalio.commons.renderClient.action.CloseAction;
import com.rentalio.commons.renderClient.action.ExportAction;
import com.rentalio.commons.renderClient.action.HighlightActionHolder;
import com.rentalio.commons.renderClient.action.HighlightColorData;
import com.rentalio.commons.renderClient.action.HighlightData;
import com.rentalio.commons.renderClient.action.HighlightEnabledState;
import com.rentalio.commons.renderClient.action.HighlightSearchAction;
import com.rentalio.commons.renderClient.action.HighlightSelection;
import com.rentalio.commons.renderClient.action.HighlightTarget;
import com.rentalio.commons.renderClient.action.LastVisitedPageData;
import com.rentalio.commons.renderClient.action.MarginSizeValue;
import com.rentalio.commons.renderClient.action.FolioBookmarkViewHolder;
import com.rentalio.commons.renderClient.action.PageNavigationData;
import com.rentalio.commons.renderClient.action.PageNumberValue;
import com.rentalio.commons.renderClient.action.PenColorData;
import com.rentalio.commons.renderClient.action.PlayBookData;
import com.rentalio.commons.renderClient.action.PrintAction;
import com.rentalio.commons.renderClient.action.PrintChapterData;
import com.rentalio.commons.renderClient.action.PrintPageData;
import com.rentalio.commons.renderClient.action.PrintPageViewData;
import com.rentalio.commons.renderClient.action.ScrollEnabledState;
import com.rentalio.commons.renderClient.action.SearchAction;
import com.rentalio.commons.renderClient.action.SearchHighlightData;
import com.rentalio.commons.renderClient.action.ShareAction;
import com.rentalio.commons.renderClient.action.ToolbarAction;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.EventBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.BackgroundWorker.ChapterLoaderTask;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.ui.NoteDragLayout;
import com.rentalio.epubreader.ui.adapter.NotePagerAdapter;
import com.rentalio.epubreader.model.ChapterPair;
import com.rentalio.epubreader.model.PageData;
import com.rentalio.epubreader.parser.BookLoader;
import com.rentalio.epubreader.parser.TocParser;
import com.rentalio.epubreader.state.NoteDragState;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.fixedepubreader.Interfaces.LoadListener;
import com.rentalio.epubreader.fixedepubreader.Interfaces.NoteEventListener;
import com.rentalio.epubreader.fixedepubreader.Interfaces.PageEventListener;
import com.rentalio.epubreader.fixedepubreader.enums.PageOrientation;
import com.rentalio.epubreader.interfaces.BookReadyCallback;
import com.rentalio.epubreader.reflowableViewPager.WebViewPrintActivity;
import com.rentalio.renderer.utility.Utility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Implements the page, note, highlight and pen listener interfaces so NotePagerAdapter and
 * GlobalDataManager can call back into it; several of these callbacks have empty bodies.
 */
public class FixedEpubReaderFragment extends Fragment implements DialogInterface.OnDismissListener, NoteEventListener,
		PageEventListener, LoadListener, HighlightManagerListener, ViewTreeObserver.OnTouchModeChangeListener,
		View.OnClickListener, PenMarkerEventListner {

	/**
	 * Request code sent by requestStoragePermission and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_STORAGE_PERMISSION = 2001;

	/**
	 * Book record built by openBook; onBookLoaded fills in its search list, TOC and page list and
	 * hands it to the listener.
	 */
	private BookVO currentBook;
	/**
	 * Book as returned by the loader in onBookLoaded; the adapter is initialized from this one,
	 * both on load and again on rotation.
	 */
	private BookVO bookVo;
	/**
	 * Set from the client book info in openBook and used for TOC parsing, the loaded book and the
	 * adapter.
	 */
	private Long bookId;
	private Context context;
	private BookLoader bookLoader;
	/**
	 * One PageInfo per page in reading order; on phones and in portrait a pager position indexes
	 * it directly, and findChapterIndex searches it by chapter name.
	 */
	private ArrayList<PageInfo> chapterList;
	/**
	 * Starts true; a CloseAction event clears it, and onLoadStarted registers this fragment with
	 * NoteDragState only while it is still set.
	 */
	private boolean loadPending;
	/**
	 * Spread shown in two-page mode, mirrored into NoteDragState whenever it changes.
	 */
	private ChapterPair currentPageItem;
	private PageInfo currentChapter;
	private OnPlayerEventsListener playerListener;
	private AddFixedEpubStickyNoteCallback stickyNoteCallback;
	private ArrayList<TableOfContentVO> tocList;
	/**
	 * Holds the text of the file that processBookFiles read last.
	 */
	private String fileContent;
	/**
	 * Bound to the looper of the constructing thread and used for the 100 ms delayed search steps.
	 */
	private Handler handler;

	private ProgressBar progressBar;
	private View rootView;
	private EventBus eventBus;
	private RelativeLayout assetLayout;
	private CompositeDisposable disposables;

	/**
	 * Starts with empty page and TOC lists and a pending load, before any lifecycle callback runs.
	 */
	public FixedEpubReaderFragment() {
		new Handler(Looper.getMainLooper());
		bookLoader = new BookLoader();
		chapterList = new ArrayList<>();
		loadPending = true;
		tocList = new ArrayList<>();
		handler = new Handler();
		new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent event) {
				touchDownX = event.getX();
				touchDownY = event.getY();
				return false;
			}

			@Override
			public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
				// A fling counts only when its larger axis moved more than 80 and its speed on
				// that axis is above 80; horizontal flings set lastSwipeForward to true and are
				// not consumed.
				if (end != null && start != null) {
					float diffX = end.getX() - start.getX();
					float diffY = end.getY() - start.getY();
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > 80.0F && Math.abs(velocityX) > 80.0F) {
							if (diffX > 0.0F) {
								lastSwipeForward = true;
								return false;
							}
							lastSwipeForward = true;
							return false;
						}
					} else if (Math.abs(diffY) > 80.0F && Math.abs(velocityY) > 80.0F) {
						// Vertical flings set lastSwipeForward to false and return true, which
						// consumes the event.
						if (diffY > 0.0F) {
							lastSwipeForward = false;
							return true;
						}
						lastSwipeForward = false;
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
				// Scrolls are consumed while pen mode is active and passed on in every other mode.
				return GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE;
			}

			@Override
			public void onLongPress(MotionEvent event) {
			}

			@Override
			public void onShowPress(MotionEvent event) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				return false;
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	/**
	 * Query of the current elastic search; set from a SearchHighlightData event and read by
	 * highlightSearchResult.
	 */
	private String searchQuery = "";

	@Override
	public void onNoteDragged(HighlightVO noteVo) {
		// The sticky-note callback hears about the drag before the page is redrawn.
		if (stickyNoteCallback != null) {
			stickyNoteCallback.onStickyNoteDragged(noteVo);
		}
		// Finds the spread holding the note's folio. On tablets in landscape the folio is halved
		// unless it is 0, so folio 5 maps to pager item 2; everywhere else folio and pager
		// position are equal.
		DualPageContainer pageView = null;

		if (!Utils.isDeviceTypeMobile(getActivity())) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int position = Integer.parseInt(noteVo.getFolioID());
				if (position != 0) {
					position = Integer.parseInt(noteVo.getFolioID()) / 2;
				}

				pageView = pageAdapter.getPageView(position);
			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(noteVo.getFolioID()));
			}

		} else {
			pageView = pageAdapter.getPageView(Integer.parseInt(noteVo.getFolioID()));
		}
		if (pageView != null) {
			// Redraws the annotations of that spread for the dragged note's folio.
			pageView.refreshAnnotations(pageView, noteVo.getFolioID());
		}

	}

	@Override
	public void onNoteTaped(HighlightVO noteVo) {
		if (playerListener != null) {
			playerListener.onNoteClick(noteVo);
			noteVo.getFolioID();
		}

	}

	@Override
	public void onPause() {
		AppLogger.getInstance().logInfo("KitabooSDK", getResources().getString(R.string.activity_paused_msg));
		super.onPause();
		clearPageState();
		super.onPause();
	}

	@Override
	public void onPenDrawCompleted(PentoolVO pentoolVo) {
		if (playerListener != null) {
			playerListener.onPenDrawCompleted(pentoolVo);
		}
	}

	@Override
	public void onPenSelectedForDeletion(PentoolVO pentoolVo) {
		if (playerListener != null) {
			playerListener.onPenSelectedForDeletion(pentoolVo);
		}
	}

	@Override
	public void onPenUndoCompleted(PentoolVO pentoolVo) {
		if (playerListener != null) {
			playerListener.onPenUndoCompleted(pentoolVo);
		}
	}

	@Override
	public void onResume() {
		// If the system reports that a rationale should be shown for write storage permission, a
		// long toast is shown and the hosting activity is finished before super.onResume runs.
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Toast.makeText(getActivity(), getResources().getString(R.string.permission_never_ask_msg),
					Toast.LENGTH_LONG).show();
			getActivity().finish();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		AppLogger.getInstance().logInfo("KitabooSDK", getResources().getString(R.string.activity_stopped_msg));
		super.onStop();
	}

	@Override
	public void highlightDrawCompleted(HighlightVO highlight) {
		GlobalDataManager.getInstance().getCurrMode();
		// Highlight mode is switched off before the listener hears about the finished highlight.
		SDKManager.getInstance().setHighLightMode(false);
		if (playerListener != null) {
			playerListener.onHighlightDrawComplete(highlight);
		}
	}

	/**
	 * This will navigate to clicked note
	 */
	private void navigateToNote(HighlightVO noteVo) {

		// Cancels loading on the spread being left before the pager moves.
		resetCurrentPageView();


		int startWordId = noteVo.getStartWordId();
		int endWordId = noteVo.getEndWordId();
		int position = Integer.parseInt(noteVo.getFolioID());

		// In tablet two-page mode (orientation value 2) folio 1 joins folio 0 and other folios are
		// halved, so folio 6 goes to item 3.
		if (!Utils.isDeviceTypeMobile(getActivity()) && ReaderSession.getInstance().getOrientation() == 2) {
			if (ReaderSession.getInstance().getOrientation() == 2) {
				if (position == 1) {
					position = 0;
				}
				if (position != 0 && position != 1)
					position = position / 2;
			}

		}
		// The pager is moved only when the target item differs from the one shown.
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
		}

	}

	/**
	 * Touch-down coordinates recorded by the gesture listener's onDown.
	 */
	private float touchDownX;

	private float touchDownY;

	/**
	 * Direction of the last fling as set by the gesture listener.
	 */
	private boolean lastSwipeForward;

	/**
	 * The spread the pager shows. (Not an override of Fragment.getView: the fragment manager needs
	 * that to give the fragment's own view.)
	 */
	public View getCurrentPageView() {
		// Checks the adapter's page view for each index below the pager's child count and keeps
		// the one whose page position equals the current item. Returns null if none matches or the
		// pager does not exist yet.
		DualPageContainer pageView = null;
		if (viewPager != null) {
			for (int i = 0; i < viewPager.getChildCount(); i++) {
				DualPageContainer candidate = pageAdapter.getPageView(i);
				viewPager.getAdapter().getItemPosition(i);
				if (viewPager.getCurrentItem() == candidate.getPagePosition()) {
					pageView = candidate;
				}
			}
		}
		return pageView;
	}


	/**
	 * Popup anchor computed by showPopupAt and passed to the highlight view.
	 */
	private int popupX;
	private int popupY;

	public void refreshWebViews() {
		// Walks only the pager's first child and clears search highlights from the web view at the
		// top of each FrameLayout it holds.
		if (viewPager.getChildCount() > 0) {
			ViewGroup view = (ViewGroup) viewPager.getChildAt(0);
			if (view.getChildCount() > 0) {
				for (int i = 0; i < view.getChildCount(); i++) {
					if (view.getChildAt(i) instanceof FrameLayout) {
						FrameLayout frame = (FrameLayout) view.getChildAt(i);
						FixedEpubWebView epubView = (FixedEpubWebView) frame.getChildAt(0);
						if (epubView != null) {
							epubView.clearSearchHighlight();
						}
					}

				}

			}

		}
	}

	public void pauseWebViews() {

		// Pauses the first web view of the current spread at once and the second one 100 ms later,
		// through a Handler on the calling thread.
		DualPageContainer frame = pageAdapter.getPageView(viewPager.getCurrentItem());

		if (null != frame) {

			final FixedEpubWebView epubView = frame.getmFirstEpubPageView();
			if (null != epubView) {
				epubView.pauseEngine(epubView.getEngine());
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					if (null != frame) {
						FixedEpubWebView epubView = frame.getmSecondEpubPageView();
						if (null != epubView) {
							epubView.pauseEngine(epubView.getEngine());
						}
					}
				}
			}, 100);

		}
	}

	private void highlightSearchResult() {
		// Enters elastic mode and, after 100 ms, highlights the current search hit in whichever
		// web view of the pager's first child shows its chapter.
		GlobalDataManager.getInstance().setCurrMode(PlayerState.ELASTIC);

		// The child count is read now, so the delayed task works with the count from posting time.
		final int childCount = viewPager.getChildCount();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (childCount > 0) {
					ViewGroup view = (ViewGroup) viewPager.getChildAt(0);
					if (view.getChildCount() > 0) {
						if (view.getChildAt(0) instanceof FrameLayout) {
							FrameLayout frame = (FrameLayout) view.getChildAt(0);
							FixedEpubWebView epubView = (FixedEpubWebView) frame.getChildAt(0);
							if (null != epubView) {
								// Compares the first web view's chapter with that of the hit at
								// getSearchIndexEpub; on a match the hit's search index plus one
								// is sent, so index 2 goes out as 3.
								if (epubView.getCurrentpageVO().chapterName
										.equals(SDKManager.getInstance().getSearchAllData()
												.get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {

									epubView.highlightSearchResult(

											searchQuery, "",
											SDKManager.getInstance().getSearchAllData()
													.get(SDKManager.getInstance().getSearchIndexEpub())
													.getSearchIndex() + 1);
								} else if (view.getChildAt(1) instanceof FrameLayout) {

									// Otherwise the second frame is tried with the same chapter
									// test and index.
									FrameLayout framesec = (FrameLayout) view.getChildAt(1);
									FixedEpubWebView epubViewSecond = (FixedEpubWebView) framesec.getChildAt(0);

									if (null != epubViewSecond) {
										if (epubViewSecond.getCurrentpageVO().chapterName
												.equals(SDKManager.getInstance().getSearchAllData()
														.get(SDKManager.getInstance().getSearchIndexEpub())
														.getChapterName())) {

											if (epubViewSecond != null)
												epubViewSecond.highlightSearchResult(

														searchQuery, "",
														SDKManager.getInstance().getSearchAllData()
																.get(SDKManager.getInstance().getSearchIndexEpub())
																.getSearchIndex() + 1);
										}

									}

								}
							}

						}

					}

				}

			}
		}, 100);

	}


	private void disableLoadOnResume() {
		// Cleared by a CloseAction event, so a later onLoadStarted skips registering this fragment
		// with NoteDragState.
		loadPending = false;

	}

	private void resetCurrentPageView() {
		// Cancels any page load running on the shown spread; navigation paths call this before
		// moving the pager.
		if (pageAdapter != null && viewPager != null) {
			DualPageContainer pageView = pageAdapter.getPageView(viewPager.getCurrentItem());
			if (pageView != null) {
				pageView.cancelPageLoad(pageView);
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The page index is read before anything is rebuilt so the same page can be restored after
		// the rotation.
		int currentPage = ReaderSession.getInstance().getCurrentPageIndex();
		// Flags the rotation for other components and drops any zoom and highlight mode in
		// progress.
		GlobalDataManager.getInstance().setOrientationChanged(true);
		GlobalDataManager.getInstance().setZoomInProgress(false);
		SDKManager.getInstance().setHighLightMode(false);
		if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {
			GlobalDataManager.getInstance().setOrientationchanged(true);
		}
		resetReaderSettings();

		hideProgressBar();
		// Screen size and device orientation in ReaderSession are refreshed before the adapter
		// rebuilds its spreads.
		ReaderSession.getInstance().setScreenWidth(getResources().getDisplayMetrics().widthPixels);
		ReaderSession.getInstance().setScreenHeight(getResources().getDisplayMetrics().heightPixels);

		ReaderSession.getInstance().setDeviceOrientation(Utils.getDeviceOrientation(getActivity()));

		// The adapter gets the new orientation before it is re-initialized with the same data and
		// its spreads are rebuilt.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = PageOrientation.PORTRAIT;
			pageAdapter.attachNoteView(orientation);

		} else {
			pageAdapter.attachNoteView(PageOrientation.LANDSCAPE);
			orientation = PageOrientation.LANDSCAPE;
		}

		((NotePagerAdapter) viewPager.getAdapter()).initialize(pageCollection, pageItems, chapterList, bookId, bookVo);
		((NotePagerAdapter) viewPager.getAdapter()).rebuildSpreads();

		((NotePagerAdapter) viewPager.getAdapter()).notifyDataSetChanged();
		// The page label is recomputed for the rebuilt spreads.
		updatePageIndicator();

		// Cached web views and page holders from the old layout are dropped.
		GlobalDataManager.getInstance().getWebViews().clear();
		GlobalDataManager.getInstance().getPageHolder().clear();
		Handler handler = new Handler();
		// After 300 ms the saved page is restored. In two-page tablet mode this goes through
		// navigateToPage; on other tablets the item is the saved index times two, so 3 becomes 6;
		// on phones the index is used as is.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!Utils.isDeviceTypeMobile(getActivity())) {
					if (ReaderSession.getInstance().getOrientation() == 2) {
						navigateToPage(currentPage);

					} else {
						viewPager.setCurrentItem(currentPage * 2);
					}
				} else {
					viewPager.setCurrentItem(currentPage);
				}
			}
		}, 300);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The disposable set is created before subscribing so the bus subscription can be added to
		// it and cleared in onDestroy.
		disposables = new CompositeDisposable();
		eventBus = EventBus.getInstance();
		subscribeToBus();

		// Registers with GlobalDataManager so highlight callbacks reach this fragment.
		GlobalDataManager.getInstance().setHighlightmanagerListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The current user is recorded in both ReaderSession and GlobalDataManager, which other
		// reader components read later.
		final UserVO userVo = new UserVO();
		userVo.setUserID(KitabooSDKModel.getInstance().getUserID());
		ReaderSession.getInstance().setUser(userVo);
		GlobalDataManager.getInstance().setUserVO(userVo);
		GlobalDataManager.getInstance().setPenMarkerEventListner(this);

		rootView = inflater.inflate(R.layout.epub_fixed_layout, container, false);
		int height = rootView.getLayoutParams().height;
		int width = rootView.getLayoutParams().width;
		assetLayout = rootView.findViewById(R.id.assetlayout);

		progressBar = rootView.findViewById(R.id.pageprogress);

		// playerListener must already be set; onAttach sets it from the host context before this
		// runs.
		playerListener.onReaderAttached();
		return rootView;

	}

	@Override
	public void onDestroy() {
		SDKManager.getInstance().setLastVisitedSuccess(false);
		// Any running load is cancelled first.
		bookLoader.cancelLoad();
		// The last page is read before playerListener is cleared so it can still be saved.
		IPage lastVisitedPage = getCurrentPage();
		if (playerListener != null) {
			playerListener.saveLastVisitedPage(lastVisitedPage);
		}
		playerListener = null;
		// Clearing the disposables ends the bus subscription, so no further event reaches this
		// fragment.
		disposables.clear();
		// The shared singletons are reset so the next reader does not start with this book's
		// state.
		GlobalDataManager.getInstance().destroy();
		ReaderSession.getInstance().reset();
		SDKManager.getInstance().setCustomHighlightView(null);
		if (SDKManager.getInstance().getSearchData() != null && SDKManager.getInstance().getSearchData().size() > 0) {
			SDKManager.getInstance().getSearchData().clear();

		}
		SDKManager.getInstance().getSearchData().clear();
		super.onDestroy();
	}

	/**
	 * Returns the page currently shown; in two page mode it is the first page of the current spread.
	 */
	private IPage getCurrentPage() {
		// Returns null when no spread, left page or current page is recorded.
		IPage page = null;
		if (!Utils.isDeviceTypeMobile(getActivity()) && ReaderSession.getInstance().getOrientation() == 2) {
			if (NoteDragState.getInstance().getCurrentSpread() != null) {
				if (NoteDragState.getInstance().getCurrentSpread().getLeft() != null) {
					page = NoteDragState.getInstance().getCurrentSpread().getLeft();
				}

			}
		} else {
			if (ReaderSession.getInstance().getCurrentPage() != null) {
				page = ReaderSession.getInstance().getCurrentPage();
			}

		}
		return page;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result, as the platform gives for an interrupted request, counts as a denial
		// and shows the alert.
		if (requestCode == REQUEST_CODE_STORAGE_PERMISSION
				&& (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(),
					getResources().getString(R.string.permission_request),
					getResources().getString(R.string.storage_permission_not_granted), null);
		}
	}

	private void requestStoragePermission() {
		// Asks for read and write storage together, and only when read access is missing.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_STORAGE_PERMISSION);

		}
	}

	private boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

	}

	public class PenDataProvider {

		public DualPageContainer getPageSpread() {
			throw null;
		}

		public ArrayList<PentoolVO> getPenMarkers() {
			throw null;
		}

	}

	/**
	 * Computes where the highlight popup goes and shows it on the UI thread; context must be an
	 * Activity for the cast to work.
	 */
	private void showPopupAt(final float height, float width, final float x, final float y) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int screenWidth = displayMetrics.widthPixels;
				int screenHeight = displayMetrics.heightPixels;

				// The selection's left and top are the tap point scaled by screen density; only
				// left is used later, to pick a screen half.
				Rect selection = new Rect();
				selection.left = (int) ((x) * getResources().getDisplayMetrics().density);
				selection.top = (int) ((y) * getResources().getDisplayMetrics().density);

				// For a selection shorter than 50, tablets place the popup 200 below its bottom,
				// so y 100 and height 30 give 330; phones add 400 and scale by the zoom factor.
				if (height < 50) {

					if (!Utils.isDeviceTypeMobile(getActivity())) {
						popupY = (int) ((y) + 200 + height);

					}else {
						float scale = GlobalDataManager.getInstance().getScale();
						popupY = (int) ((y + height + 400) * scale);
					}
				} else {

					// For taller selections the tablet offset shrinks as the height grows, which
					// puts the popup at y plus 250: y 100 and height 80 give 100 + 80 + 170 = 350.
					// Phones use the scaled bottom edge.
					if (!Utils.isDeviceTypeMobile(getActivity())) {
						popupY = (int) ((y) + height + (200 - (height - 50)));
					}else{
						float scale = GlobalDataManager.getInstance().getScale();
						popupY = (int) ((y + height) * scale);
					}
				}

				// Adds a further drop by device and orientation: 200 on tablets in landscape, 100
				// in tablet portrait, and 400 on phones, except phone landscape with a selection
				// of 50 or more, which gets 200. The tablet landscape example of 330 ends at 530.
				if (!Utils.isDeviceTypeMobile(getActivity())) {
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						popupY += 200;
					} else {
						popupY += 100;
					}
				} else {
					if (Utils.isDeviceTypeMobile(getActivity())
							&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (height < 50) {
							popupY += 400;
						} else {
							popupY += 200;
						}
					} else {
						popupY += 400;
					}
				}

				// Popup X
				if (!Utils.isDeviceTypeMobile(getActivity())
						&& context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
					// In tablet landscape, with the second web view active, a selection in the
					// left half puts the popup at x plus half the width; otherwise it goes to the
					// centre. With width 2000 and x 300 it lands at 1300.
					if (GlobalDataManager.getInstance().isSecondwebview()) {
						if (selection.left < screenWidth / 2) {
							popupX = (int) (x + (screenWidth / 2));
						} else {
							popupX = screenWidth / 2;
						}
					} else {
						// With the first web view, a left-half selection keeps x, and a right-half
						// one goes to a quarter of the width.
						if (selection.left < screenWidth / 2) {
							popupX = (int) (x);
						} else {
							popupX = (screenWidth / 2) - (screenWidth / 4);
						}
					}

				} else {
					// Phones and tablet portrait shift a left-half selection right by a quarter of
					// the width and centre any other selection.
					if (selection.left < screenWidth / 2) {
						popupX = (int) (x + (screenWidth / 4));
					} else {
						popupX = screenWidth / 2;
					}

				}

				// A popup that would fall below the screen is pulled up to 300 above the bottom
				// edge.
				if (popupY > screenHeight) {
					popupY = screenHeight - 300;
				}

				SDKManager.getInstance().getHighlightView().showPopup(assetLayout, popupX, popupY, (int) height,
						(int) width);
			}
		});

	}


	/**
	 * Static, so every instance of this fragment shares one pager reference.
	 */
	private static CustomViewPagerFixedEpub viewPager;
	/**
	 * Portrait or landscape as last set by setupReader or onConfigurationChanged; it picks the
	 * page label format on tablets.
	 */
	private PageOrientation orientation;
	private NotePagerAdapter pageAdapter;
	/**
	 * Grouped content from BookLoader; spreads, chapter infos and thumbnail content paths are
	 * built from it.
	 */
	private BookContentData bookContent;
	/**
	 * Spreads for the pager; in two-page mode a pager position indexes it directly.
	 */
	private ArrayList<ChapterPair> pageItems = new ArrayList<>();

	/**
	 * Page data from the loader; its entry count is the total shown in the page label.
	 */
	private PageData pageCollection;

	@Override
	public void onStickynoteLongpress(View noteVo) {
		if (playerListener != null) {
			playerListener.onStickynoteLongpress(noteVo);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updatePageIndicator() {
		// Formats the page label. Phones and portrait show the item plus one out of the total.
		// Landscape item k shows pages 2k+1 and 2k+2, so item 3 shows 7 and 8, or only 2k+1 when
		// the spread has no right page.
		String indiStr = null;
		if (Utils.isDeviceTypeMobile(getActivity())) {
			indiStr = String.format(getResources().getString(R.string.bottom_page_no_fixed),
					viewPager.getCurrentItem() + 1, pageCollection.getEntries().size());
		} else {
			if (orientation == PageOrientation.PORTRAIT) {
				indiStr = String.format(getResources().getString(R.string.bottom_page_no_fixed),
						viewPager.getCurrentItem() + 1, pageCollection.getEntries().size());
			} else {
				// An item above the spread count is halved before the spreads are indexed, so item
				// 9 with 8 spreads checks spread 4.
				int spreadPosition = viewPager.getCurrentItem() > NoteDragState.getInstance().getSpreads().size()
						? viewPager.getCurrentItem() / 2 : viewPager.getCurrentItem();
				// update index for landscape case
				if (NoteDragState.getInstance().getSpreads().get(spreadPosition).getRight() == null) {

					indiStr = String.format(getResources().getString(R.string.bottom_page_no_fixed),
							viewPager.getCurrentItem() * 2 + 1, pageCollection.getEntries().size());
				} else {

					indiStr = String.format(getResources().getString(R.string.bottom_page_no_fixed_landscape),
							viewPager.getCurrentItem() * 2 + 1, viewPager.getCurrentItem() * 2 + 2,
							pageCollection.getEntries().size());
				}
			}
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement both OnPlayerEventsListener and AddFixedEpubStickyNoteCallback,
		// because these casts throw ClassCastException otherwise.
		this.context = context;
		setPlayerListener((OnPlayerEventsListener) context);
		stickyNoteCallback = (AddFixedEpubStickyNoteCallback) context;

	}



	/**
	 * Static, so the callback outlives a single fragment instance; setBookReadyCallback may invoke
	 * it immediately.
	 */
	private static BookReadyCallback bookReadyCallback;

	/**
	 * Last search task started by an elastic search event.
	 */
	private SearchTask searchTask;

	@Override
	public void onTextSelected(String textSelected, final float x, final float y, final float height, final float width,
							   float left, float top) {

		// The pending load of the shown spread is cancelled before the selection is handled.
		resetCurrentPageView();

		final Rect position = new Rect((int) (x), (int) (y), (int) (height), (int) (width));
		// The listener gets the selected text and a Rect built from the four values before the
		// popup is prepared.
		if (playerListener != null) {
			playerListener.onPageTextSelected(position, textSelected);
		}

		// the popup's colours and note act on a new highlight of the selected text on this page
		DualPageContainer spread = pageAdapter.getPageView(viewPager.getCurrentItem());
		spread.setView(spread);
		// createHighlightFromPoint builds a highlight at the selection point on the current
		// spread; the selected text is then set on it.
		HighlightVO highlight = spread.createHighlightFromPoint(new Point((int) x, (int) y));
		highlight.setHighlightedText(textSelected);
		SDKManager.getInstance().getHighlightView().setHighlightObj(highlight);
		showPopupAt(position.height(), position.width(), x, y);

	}

	@Override
	public void highlightTapped(HighlightVO highlight) {
		if (playerListener != null) {
			playerListener.onNoteClick(highlight);
		}
		highlight.getFolioID();
	}

	@Override
	public void onHighlightSelected(HighlightVO highlight, float x, float y, float height, float width) {
		if (playerListener != null) {
			// Only highlights whose creator id matches the signed-in user, as this comparison
			// tests, get the listener call and the popup.
			if (highlight.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
				playerListener.onHighlightTaped(highlight);
				SDKManager.getInstance().getHighlightView().setHighlightObj(highlight);
				// for position
				final Rect position = new Rect((int) (x), (int) (y), (int) (height), (int) (width));
				showPopupAt(position.height(), position.width(), x, y);
			}

		}

	}

	@Override
	public void onHighlightTaped(HighlightVO highlight) {

	}

	@Override
	public void onPagetextSelected(Rect rect, String text) {

	}

	public void setPlayerListener(OnPlayerEventsListener listener) {
		playerListener = listener;

	}

	@Override
	public void onTouchModeChanged(boolean isInTouchMode) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageTouched() {
		// Any highlight mode is dropped on a tap before the listener is told.
		SDKManager.getInstance().setHighLightMode(false);
		if (playerListener != null) {
			playerListener.onTapofBookRenderer();
		}
	}

	private void clearPageState() {

	}


	private void setupReader() {

		// Loads the configured reader font, or a bundled font file name when no path is set.
		String fontpath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (fontpath != null && !fontpath.isEmpty()) {
			Typefaces.get(context, fontpath);
		} else {
			Typefaces.get(context, "kitabooread.ttf");
		}

		PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());


		// Binds the pager from rootView, so onCreateView must have run before this.
		viewPager =  rootView.findViewById(R.id.viewpager);

		// ViewPager raises limits below 1 to its default of 1, so the neighbouring spreads stay
		// loaded.
		viewPager.setOffscreenPageLimit(0);

		PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

		// Home and up buttons of the support action bar are turned off while reading.
		if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
			((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		// The starting orientation comes from the current configuration; later changes go through
		// onConfigurationChanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation = PageOrientation.PORTRAIT;
		} else {
			orientation = PageOrientation.LANDSCAPE;
		}

		// NoteDragState is flagged for phones only; the flag is not set back to false here on
		// tablets.
		if (Utils.isDeviceTypeMobile(getActivity())) {
			NoteDragState.getInstance().setMobile(true);
		}

	}

	public DisposableObserver<Object> createBusObserver() {
		// Each bus event goes to handleBusEvent; under Rx rules nothing arrives after onError or
		// onComplete, and both are left empty here.
		return new DisposableObserver<Object>() {
			@Override
			public void onNext(Object event) {
				handleBusEvent(event);
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {
			}
		};
	}

	private void subscribeToBus() {
		final DisposableObserver<Object> busObserver = createBusObserver();
		// observeOn moves delivery to the main thread, so every handler may touch views.
		disposables.add(eventBus.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribeWith(busObserver));
	}

	/**
	 * to hide loading indicator
	 */
	public void hideLoadingIndicator() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * to hide progressbar
	 */
	public void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

	}


	/**
	 * Removes the highlight from the page that shows its folio.
	 */
	private void removeHighlightFromPage(HighlightVO highlight) {

		// Maps the folio to a pager position as onNoteDragged does, then removes the highlight
		// from whichever of the spread's two web views shows that folio, checking the first view
		// first.
		DualPageContainer pageView = null;

		if (!Utils.isDeviceTypeMobile(getActivity())) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int position = Integer.parseInt(highlight.getFolioID());
				if (position != 0) {
					position = Integer.parseInt(highlight.getFolioID()) / 2;
				}

				pageView = pageAdapter.getPageView(position);
			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
			}

		} else {
			pageView = pageAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
		}
		if (pageView != null) {
			if (pageView.firstWebView != null
					&& pageView.firstWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
				if (null != pageView.firstWebView && null != pageView.firstWebView.getCurrentpageVO()
						&& pageView.firstWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
					pageView.firstWebView.removeHighlight(highlight);
				}
			} else if (pageView.secondWebView != null
					&& pageView.secondWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
				if (null != pageView.secondWebView && null != pageView.secondWebView.getCurrentpageVO()
						&& pageView.secondWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {
					pageView.secondWebView.removeHighlight(highlight);

				}
			}

		}

	}

	/**
	 * to refresh highlight for the page
	 */
	private void refreshHighlight(HighlightVO highlight) {
		// Uses the same folio mapping; the second web view is checked only when the first one has
		// a page whose folio differs.
		if (null != pageAdapter) {
			DualPageContainer pageView = null;
			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int position = Integer.parseInt(highlight.getFolioID());
					if (position != 0) {
						position = Integer.parseInt(highlight.getFolioID()) / 2;
					}

					pageView = pageAdapter.getPageView(position);
				} else {
					pageView = pageAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
				}

			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
			}
			if (pageView != null) {
				if (null != pageView.firstWebView.getCurrentpageVO()) {
					if (pageView.firstWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {

						pageView.firstWebView.refreshHighlight(highlight);

					} else if (null != pageView.secondWebView.getCurrentpageVO()) {
						if (pageView.secondWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {

							pageView.secondWebView.refreshHighlight(highlight);
						}
					}
				}

			}
		}
	}

	/**
	 * Adds the print icon to the page with the given folio id.
	 */
	private synchronized void removeOverlay(View view, String folioId) {
		// Does nothing until the pager exists; the view goes through addBookmarkToPage on the
		// spread found by the folio mapping.
		if (viewPager != null) {
			DualPageContainer pageView = null;

			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int position = Integer.parseInt(folioId);
					if (position != 0) {
						position = Integer.parseInt(folioId) / 2;
					}

					pageView = pageAdapter.getPageView(position);
				} else {
					pageView = pageAdapter.getPageView(Integer.parseInt(folioId));
				}

			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(folioId));
			}
			if (pageView != null) {
				pageView.addBookmarkToPage(view, folioId, pageView);
			}
		}

	}

	@Override
	public void onLoadStarted() {
		// Marks NoteDragState as not loaded and binds the views before the progress bar is shown.
		NoteDragState.getInstance().setLoaded(false);
		setupReader();
		if (loadPending) {

			NoteDragState.getInstance().setReaderFragment(this);
			hideProgressBar();
		}
		// The progress bar ends up visible even after the hideProgressBar call above, until
		// onPageLoaded hides it.
		if (null != progressBar) {
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onBookLoaded(BookVO book) {
		try {

			bookVo = book;

			int currentPageIndex;
			// The base URL from ReaderSession is shared with SDKManager; a null URL gives an empty
			// prefix for the TOC path.
			String newEPubFixedBaseUrl = ReaderSession.getInstance().getBaseUrl();
			SDKManager.getInstance().setNewEPubFixedBaseUrl(newEPubFixedBaseUrl);
			String DrmEnable = ReaderSession.getInstance().getBook().getEpubEncryptionType();

			// Encryption type V3 selects toc.xhtml and any other type selects toc.ncx. A null type
			// throws here and reaches onBookLoadingFailed through the catch below.
			String path = DrmEnable.equals("V3") ? (newEPubFixedBaseUrl == null ? "":newEPubFixedBaseUrl) +  "toc.xhtml" :
					(newEPubFixedBaseUrl == null ? "":newEPubFixedBaseUrl) + "toc.ncx";
			tocList = TocParser.parseFile(bookId, path);

			// The search index is imported from search.json under the base URL.
			bookLoader.importSearchIndex(ReaderSession.getInstance().getBaseUrl() + "/search.json");

			// Stored search hits for this book are read from the database into currentBook.
			currentBook.setSearchlist(DatabaseManager.getInstance(getActivity())
					.getAllSearchList(ReaderSession.getInstance().getBook().getBookID()));
			ReaderSession.getInstance().setTocList(tocList);

			currentBook.setTocdata(tocList);
			book.setBookID(bookId);

			// The loader is called in this order: page data, then grouped content, then spreads
			// and chapter infos built from that content.
			pageCollection = bookLoader.buildPageData(bookVo);
			bookContent = bookLoader.buildPageGroup();
			pageItems = bookLoader.buildChapterPairs(bookContent);
			chapterList = bookLoader.buildChapterInfos(bookContent);
			currentBook.setAllPageColl(chapterList);
			// a search hit opens the page of its chapter (0-based) and names it counted from 1
			for (SearchItemVO hit : currentBook.getSearchlist()) {
				// findChapterIndex returns 0 for an unknown chapter, so such a hit points at the
				// first page and is shown as page 1.
				hit.set_pageNumber(String.valueOf(findChapterIndex(hit.getChapterName())));
				hit.set_displayNumber(String.valueOf(findChapterIndex(hit.getChapterName()) + 1));
			}
			// Thumbnails are built only when the shared list exists and is empty, so loading a
			// book again does not append duplicates.
			if (SDKManager.getInstance().getThumnailPage() != null
					&& SDKManager.getInstance().getThumnailPage().size() == 0) {

				if (SDKManager.getInstance().getThumnailPage() != null
						&& SDKManager.getInstance().getThumnailPage().size() == 0) {
					// Each content path becomes a thumbnail whose text is the path before its
					// .xhtml or .html part, so page5.xhtml gives page5, and whose value is its
					// index.
					for (int index = 0; index < bookContent.getContentPaths().size(); index++) {
						final String contentPath = (String) bookContent.getContentPaths().get(index);
						ThumbListVO thumbListVO = new ThumbListVO();

						String text = "";
						if (contentPath.contains("xhtml")) {
							text = contentPath.split(".xhtml")[0];
						} else {
							if (contentPath.contains("html")) {
								text = contentPath.split(".html")[0];
							}
						}
						thumbListVO.setText(text);
						thumbListVO.setValue(index + "");
						thumbListVO.setSrc(contentPath);
						SDKManager.getInstance().getThumnailPage().add(thumbListVO);
					}
				}

			}

			// The listener receives currentBook, not the loader's bookVo.
			if (playerListener != null) {
				playerListener.onBookLoaded(currentBook);
			}

			ReaderSession.getInstance().setScreenWidth(getResources().getDisplayMetrics().widthPixels);
			ReaderSession.getInstance().setScreenHeight(getResources().getDisplayMetrics().heightPixels);

			ReaderSession.getInstance().setDeviceOrientation(Utils.getDeviceOrientation(getActivity()));

			// In two-page mode the first spread is recorded as current before the adapter exists.
			if (ReaderSession.getInstance().getOrientation() == 2) {
				currentPageItem = pageItems.get(0);
				NoteDragState.getInstance().setCurrentSpread(currentPageItem);
			}
			// The adapter gets its listener, its data and rebuilt spreads before it is attached to
			// the pager.
			if (bookVo != null) {
				pageAdapter = new NotePagerAdapter(getActivity());
				pageAdapter.setListener(this);
				pageAdapter.initialize(pageCollection, pageItems, chapterList, bookId, bookVo);
				pageAdapter.rebuildSpreads();
				viewPager.setAdapter(pageAdapter);
			}

			// The pager's current item, 0 on first attach, becomes the session index and picks the
			// current chapter, so chapterList must not be empty here.
			currentPageIndex = viewPager.getCurrentItem();
			ReaderSession.getInstance().setCurrentPageIndex(currentPageIndex);
			currentChapter = chapterList.get(viewPager.getCurrentItem());
			// NoteDragState receives the full chapter and spread lists for other components to
			// read.
			NoteDragState.getInstance().setChapters(chapterList);
			NoteDragState.getInstance().setSpreads(pageItems);
			ReaderSession.getInstance().setCurrentChapter(currentChapter);
			currentChapter = chapterList.get(viewPager.getCurrentItem());
			updatePageIndicator();

			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				// Stores the history page for the shown item. On tablets in landscape item 0
				// becomes 1 and item k becomes 2k + 1, so item 3 gives 7; elsewhere the item is
				// stored unchanged.
				private void recordHistoryPageScrolled() {

					int currentPage = viewPager.getCurrentItem();
					if (context != null && !Utils.isDeviceTypeMobile(context)) {
						if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							if (currentPage != 0) {
								currentPage = currentPage * 2;
							}
							currentPage = currentPage + 1;

						}

					}
					SDKManager.getInstance().setHistoryPageIndex(currentPage);

				}


				// Same mapping as recordHistoryPageScrolled, run after a page has been selected.
				private void recordHistoryPageSelected() {

					int currentPage = viewPager.getCurrentItem();
					if (context != null && !Utils.isDeviceTypeMobile(context)) {
						if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							if (currentPage != 0) {
								currentPage = currentPage * 2;
							}
							currentPage = currentPage + 1;
						} 
					}
					SDKManager.getInstance().setHistoryPageIndex(currentPage);

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Looks up the spread at the scrolled position the same way on every device
					// and orientation; nothing happens without a listener.
					if (playerListener != null) {
						DualPageContainer mainLyt = null;
						if (!Utils.isDeviceTypeMobile(getActivity())) {
							if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								mainLyt = pageAdapter.getPageView(position);
							} else {
								mainLyt = pageAdapter.getPageView(position);
							}

						} else {
							mainLyt = pageAdapter.getPageView(position);
						}

						if (mainLyt != null) {
							mainLyt.getmFirstEpubPageView().getCurrentpageVO();
							// The page array holds both web views' pages on tablets in landscape
							// and only the first page otherwise.
							IPage[] pageHolderVO = null;
							if (!Utils.isDeviceTypeMobile(context)) {
								if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									if (mainLyt != null) {
										pageHolderVO = new IPage[] {
												mainLyt.getmFirstEpubPageView().getCurrentpageVO(),
												mainLyt.getmSecondEpubPageView().getCurrentpageVO() };

									} else if (mainLyt != null) {
										pageHolderVO = new IPage[] { mainLyt.getmFirstEpubPageView().getCurrentpageVO() };

									}

								} else {
									pageHolderVO = new IPage[] { mainLyt.getmFirstEpubPageView().getCurrentpageVO() };

								}
							} else {
								pageHolderVO = new IPage[] { mainLyt.getmFirstEpubPageView().getCurrentpageVO() };

							}

							// History is recorded on a later pass of the pager's message queue,
							// after this callback returns.
							viewPager.post(
							() -> this.recordHistoryPageScrolled());
							// The listener gets the first page's id and the page array; zoom and
							// highlight mode are reset afterwards.
							if (mainLyt != null && mainLyt.getmFirstEpubPageView() != null
									&& mainLyt.getmFirstEpubPageView().getCurrentpageVO() != null) {

								playerListener.onPageChanged(mainLyt.getmFirstEpubPageView().getCurrentpageVO().getPageID(),
								pageHolderVO);
								GlobalDataManager.getInstance().setZoomInProgress(false);
								SDKManager.getInstance().setHighLightMode(false);
							}
						}

					}

				}


				@Override
				public void onPageSelected(int position) {
					// Updates state for the new item: the page label, then the spread in two-page
					// tablet mode or the chapter in every other case.
					clearPageState();
					updatePageIndicator();
					if (!Utils.isDeviceTypeMobile(getActivity())) {
						if (ReaderSession.getInstance().getOrientation() == 2) {

							currentPageItem = pageItems.get(position);
							NoteDragState.getInstance().setCurrentSpread(currentPageItem);
						} else {

							currentChapter = chapterList.get(position);
							ReaderSession.getInstance().setCurrentChapter(currentChapter);
						}

					} else {
						currentChapter = chapterList.get(position);
						ReaderSession.getInstance().setCurrentChapter(currentChapter);
					}

					// The session index and current chapter follow the pager item; the chapter is
					// looked up by pager item in every mode.
					int currentPageIndex = viewPager.getCurrentItem();
					ReaderSession.getInstance().setCurrentPageIndex(currentPageIndex);
					currentChapter = chapterList.get(viewPager.getCurrentItem());
					hideProgressBar();
					if (playerListener != null) {
						int currentPage = viewPager.getCurrentItem();
						DualPageContainer mainLyt = null;
						if (!Utils.isDeviceTypeMobile(getActivity())) {
							if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								// In tablet landscape, currentPage becomes 1 for item 0 and k * 2 for
								// any other item k; the adapter is looked up by pager item.
								if (currentPage != 0)
									currentPage = currentPage * 2;
								else {
									currentPage = 1;
								}

								mainLyt = pageAdapter.getPageView(viewPager.getCurrentItem());

							} else {
								mainLyt = pageAdapter.getPageView(currentPage);
							}

						} else {
							mainLyt = pageAdapter.getPageView(currentPage);
						}

						// Builds the same page array as onPageScrolled, records history on a later
						// pass and tells the listener the first page's id.
						if (mainLyt != null) {
							mainLyt.getmFirstEpubPageView().getCurrentpageVO();


							IPage[] pageHolderVO = null;
							if (!Utils.isDeviceTypeMobile(context)) {
								if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

									if (mainLyt != null) {

										pageHolderVO = new IPage[] {

												mainLyt.getmFirstEpubPageView().getCurrentpageVO(),
												mainLyt.getmSecondEpubPageView().getCurrentpageVO() };

									} else if (mainLyt != null) {
										pageHolderVO = new IPage[] { mainLyt.getmFirstEpubPageView().getCurrentpageVO() };

									}
								} else {
									pageHolderVO = new IPage[] { mainLyt.getmFirstEpubPageView().getCurrentpageVO() };
								}
							} else {
								pageHolderVO = new IPage[] { mainLyt.getmFirstEpubPageView().getCurrentpageVO() };
							}

							viewPager.post(
							() -> this.recordHistoryPageSelected());
							playerListener.onPageChanged(
									mainLyt.getmFirstEpubPageView().getCurrentpageVO().getPageID(),
									pageHolderVO);
							GlobalDataManager.getInstance().setZoomInProgress(false);
							SDKManager.getInstance().setHighLightMode(false);

						}

					}

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			// Loading is marked finished before the ready callback is set, so setBookReadyCallback
			// can fire it at once if NoteDragState no longer reports loading.
			NoteDragState.getInstance().setLoaded(true);
			setBookReadyCallback(new BookReadyCallback() {

				@Override
				public void onBookReady() {

				}
			});

			// Opens the first page once the pager and its listener are in place.
			navigateToPage(0);

		} catch (Exception e) {
			// Any failure while building the book goes to the listener.
			playerListener.onBookLoadingFailed(e);
		}
	}

	/**
	 * Resumes the web views of the current page spread.
	 */
	public void resumeWebViews() {
		// Search state is cleared, then the first web view resumes at once and, on tablets in
		// landscape, the second one 100 ms later.
		resetReaderSettings();
		DualPageContainer frame = pageAdapter.getPageView(viewPager.getCurrentItem());

		if (null != frame) {
			final FixedEpubWebView epubView = frame.getmFirstEpubPageView();
			if (null != epubView) {
				epubView.resumeEngine(epubView.getEngine());
			}
			if (!Utils.isDeviceTypeMobile(getActivity())
					&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (null != frame) {
							FixedEpubWebView epubView = frame.getmSecondEpubPageView();
							if (null != epubView) {
								epubView.resumeEngine(epubView.getEngine());
							}
						}
					}
				}, 100);

			}

		}
	}

	/**
	 * Clears the stored search state.
	 */
	private void resetReaderSettings() {
		NoteDragState.getInstance().setSearchActive(false);
		NoteDragState.getInstance().setSearchQuery("");
		NoteDragState.getInstance().setSearchText("");

	}

	@Override
	public void onPageReady(IPage page, WebView webView) {
		if (playerListener != null) {
			playerListener.onPageLoadingStart(page);
		}
	}

	@Override
	public void onPageLoaded(IPage page, WebView webView) {
		hideLoadingIndicator();
		if (playerListener != null) {
			// When the page was opened from a thumbnail, history is flagged as needed before the
			// listener gets the finished page.
			if (SDKManager.getInstance().isPageThumbPressed()) {
				SDKManager.getInstance().setIspageHistoryRequired(true);
			}
			playerListener.onPageFinished(page);
		}
	}

	private void setPageWithOrientation(int position, Boolean isMobile) {
		// Cancels the shown load, then on tablets in landscape maps positions 0 and 1 to item 0
		// and halves the rest, so 7 goes to 3.
		resetCurrentPageView();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isMobile) {
			if (position == 0 || position == 1) {
				position = 0;
			} else {
				position = position / 2;
			}
		}
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onPageMetricsUpdated(String bookID, float viewportWidth, float viewportHeight, float firstPageOffsetX,
									 float firstPageOffsetY, float secondPageOffsetX, float secondPageOffsetY) {
	}

	@Override
	public void onLoadError(Exception e) {
		if (playerListener != null) {
			playerListener.onBookLoadingFailed(e);
		}
	}

	public static void setBookReadyCallback(BookReadyCallback bookReadyCallback) {
		FixedEpubReaderFragment.bookReadyCallback = bookReadyCallback;

		// The callback runs immediately only when NoteDragState reports no load in progress;
		// otherwise it is just stored.
		if (!NoteDragState.getInstance().isLoading()) {
			if (FixedEpubReaderFragment.bookReadyCallback != null) {
				FixedEpubReaderFragment.bookReadyCallback.onBookReady();
			}
		}

	}

	private void navigateToPage(int index) {
		// Same mapping as setPageWithOrientation, based on the configuration of context.
		if (!Utils.isDeviceTypeMobile(getContext())) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (index == 1) {
					index = 0;
				}
				if (index != 0 && index != 1)
					index = index / 2;
			}

		}
		// Only a page that is left has its load cancelled; the page already shown keeps loading.
		if (viewPager.getCurrentItem() != index) {
			resetCurrentPageView();
		}
		viewPager.setCurrentItem(index);
	}

	private void setProgressColor(int color) {
		// Tints the indeterminate drawable by multiplying it with the colour carried by a
		// PageNumberValue event.
		progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public void closeDictionary() {

	}

	@Override
	public void closeStickyNoteOverLay(float width, float height) {
		if (playerListener != null) {
			playerListener.closeStickyNoteOverLay(width, height);
		}

	}

	private void handleBusEvent(Object event) {
		// Dispatches on the event's class; the first matching branch runs, and unknown types are
		// ignored.
		if (event instanceof PlayBookData) {
			final PlayBookData playBookData = (PlayBookData) event;
			// A PlayBookData without a book is ignored.
			if (playBookData.getBook() != null) {

				openBook(playBookData.getBook());
			}
		} else if (event instanceof CloseAction) {
			disableLoadOnResume();
		} else if (event instanceof PageNumberValue) {
			setProgressColor(((PageNumberValue) event).getPageNumber());
		} else if (event instanceof HighlightActionHolder) {
			final HighlightActionHolder action = (HighlightActionHolder) event;
			SDKManager.getInstance().setCustomHighlightView(action.getHighlightActionView());
		} else if (event instanceof HighlightColorData) {
			final HighlightColorData action = (HighlightColorData) event;
			refreshHighlight(action.getHighlightVo());
		} else if (event instanceof HighlightData) {
			final HighlightData action = (HighlightData) event;
			drawHighlight(action.getHighlightObj());
		} else if (event instanceof HighlightSelection) {
			final HighlightSelection selection = (HighlightSelection) event;
			// A selection without highlighted text is a note and is shown; otherwise the highlight
			// is removed from its page.
			if (selection.getHighlightObj().getHighlightedText().isEmpty()) {
				showNoteOnPage(selection.getHighlightObj());

			} else {
				removeHighlightFromPage(selection.getHighlightObj());
			}

		} else if (event instanceof BookmarkListHolder) {
			final BookmarkListHolder bookmarksList = (BookmarkListHolder) event;
			// Only the first bookmark of the list is shown, so the list must not be empty.
			BookMarkVO bookmarkVO = (BookMarkVO) bookmarksList.getBookmarkData().get(0);
			showBookmark(bookmarkVO);
		} else if (event instanceof PrintPageData) {
			PrintPageData printPageData = (PrintPageData) event;
			updatePageOverlay(printPageData.getPageVo());

		} else if (event instanceof PrintChapterData) {
			PrintChapterData printChapterData = (PrintChapterData) event;
			openPrintPage(printChapterData.getPrintPageView(), printChapterData.getWatermarktext());

		} else if (event instanceof PageNavigationData) {
			final PageNavigationData eventData = (PageNavigationData) event;

			// A non-empty base URL names a chapter; findChapterIndex turns it into a position,
			// which is 0 if no chapter matches.
			if (!eventData.getBaseUrl().toString().isEmpty()) {
				int position = findChapterIndex(eventData.getBaseUrl());
				setPageWithOrientation(position, eventData.getMobile());
			}
		} else if (event instanceof SearchHighlightData) {
			final SearchHighlightData searchData = (SearchHighlightData) event;

			// Non-empty text from the in-book search is highlighted directly; text from elastic
			// search switches to elastic mode and is highlighted later through SearchTask.
			if (!searchData.getSearchText().isEmpty()) {
				if (!searchData.getFromElasticSearch()) {
					GlobalDataManager.getInstance().setSearchText(searchData.getSearchText());
					showSearchResult(searchData.getSearchText(), searchData.getSearchItemVo());
				} else {
					GlobalDataManager.getInstance().setCurrMode(PlayerState.ELASTIC);
					searchQuery = searchData.getSearchText();

					// After 100 ms a SearchRequest is built with the sequential index, the
					// index-highlight flag as forward and the previous-button flag as backward.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							SearchRequest searchRequest = new SearchRequest(searchData.getSearchText(),
									searchData.getSearchItemVo() != null ? searchData.getSearchItemVo() : null,
									searchData.getFromElasticSearch(), SDKManager.getInstance().getSearchSequentialIndexEpub(),
									searchData.getIndexHighlightRequired(), searchData.getPrevButtonClicked());

							// For elastic results with a chapter name, the chapter position is
							// handed to setSearchIndex.
							if (searchData.getFromElasticSearch()) {
								if (!searchRequest.getSearchItem().getChapterName().isEmpty()) {
									int searchIndex = findChapterIndex(searchRequest.getSearchItem().getChapterName());
									searchRequest.setSearchIndex(searchIndex);
								}

							}
							searchTask = new SearchTask();
							// The task runs on the shared pool, and the highlighting happens in
							// its onPostExecute.
							searchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, searchRequest);
						}
					}, 100);
				}
			} else {
				// Empty text ends the search: elastic mode returns to navigation and clears
				// highlights, and the stored queries are blanked.
				if (searchData.getFromElasticSearch()) {
					GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
					refreshWebViews();
				}
				ReaderSession.getInstance().setSearchQuery("");
				NoteDragState.getInstance().setSearchActive(false);
				NoteDragState.getInstance().setSearchText("");

			}

		} else if (event instanceof HighlightTarget) {

			HighlightTarget data = (HighlightTarget) event;

			navigateToNote(data.getHighlightObj());
		} else if (event instanceof LastVisitedPageData) {
			final LastVisitedPageData eventData = (LastVisitedPageData) event;
			// The folio is parsed as an int and mapped as in navigateToPage, so folio 9 on a
			// tablet in landscape opens item 4.
			int lastVisitedPage = Integer.parseInt(eventData.getFolioId());
			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (lastVisitedPage == 1) {
						lastVisitedPage = 0;
					}
					if (lastVisitedPage != 0 && lastVisitedPage != 1)
						lastVisitedPage = lastVisitedPage / 2;
				}

			}
			resetCurrentPageView();

			viewPager.setCurrentItem(lastVisitedPage);
		} else if (event instanceof AssetLoadData) {
			AssetLoadData action = (AssetLoadData) event;
			// HighlightNote reloads the page, RefreshCanvas repaints pen markers and
			// PentoolUndoAndDelete redraws the pen overlay of the spread; other asset types do
			// nothing.
			if (action.getType().equals(AssetType.HighlightNote)) {

				reloadPageContent(action.getType(), action.getFolioId());
			} else if (action.getType().equals(AssetType.RefreshCanvas)) {
				refreshPenMarkers(action.getType(), action.getFolioId());
			} else if (!action.getType().equals(AssetType.AddCanvas)
					&& action.getType().equals(AssetType.PentoolUndoAndDelete)) {
				// The position uses the landscape halving, so folio 5 gives item 2.
				int position = Integer.parseInt(action.getFolioId());
				if (!Utils.isDeviceTypeMobile(getActivity())
						&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						&& position != 0) {
					position = Integer.parseInt(action.getFolioId()) / 2;
				}
				DualPageContainer contaner = pageAdapter.getPageView(position);
				contaner.refreshPenOverlay(contaner, action.getFolioId());
			}

		} else if (event instanceof BookmarkNavigation) {

			BookMarkVO data = ((BookmarkNavigation) event).getTobtObj();
			openBookmarkChapter(data);

		} else if (event instanceof FolioBookmarkViewHolder) {
			FolioBookmarkViewHolder data = (FolioBookmarkViewHolder) event;
			addOverlay(data.getBookmarkView(), data.getFolioId());
		} else if (event instanceof PrintPageViewData) {
			PrintPageViewData data = (PrintPageViewData) event;
			removeOverlay(data.getPrintPageView(), data.getFolioid());
		} else if (event instanceof HighlightEnabledState) {
			final HighlightEnabledState eventData = (HighlightEnabledState) event;
			// Highlight mode is turned on or off, and then the current spread's web views resume.
			if (eventData.isEnabled()) {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.HIGHLIGHT);
			} else {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
			}
			resumeWebViews();

		} else if (event instanceof SearchAction) {

			// Switches to pen mode, resets the done flag and registers this fragment again as the
			// pen listener.
			pageAdapter.getPageView(viewPager.getCurrentItem());
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Utils.isDeviceTypeMobile(context);
			}
			GlobalDataManager.getInstance().setCurrMode(PlayerState.PEN_ENABLE);
			GlobalDataManager.getInstance().setDoneClicked(false);
			GlobalDataManager.getInstance().setPenMarkerEventListner(this);

		} else if (event instanceof PenColorData) {
			PenColorData penColorData = (PenColorData) event;
			// Pen colour and pen size are stored in GlobalDataManager for the pen views to use.
			GlobalDataManager.getInstance().setPenColor(penColorData.getSelectedPenColor());

		} else if (event instanceof MarginSizeValue) {
			MarginSizeValue sizeData = (MarginSizeValue) event;
			GlobalDataManager.getInstance().setPenSize(sizeData.getSize());
		} else if (event instanceof ShareAction) {

			GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);

		} else if (event instanceof ScrollEnabledState) {

			final ScrollEnabledState eventData = (ScrollEnabledState) event;
			// An enabled state selects sticky-note mode here; a disabled state returns to
			// navigation.
			if (eventData.isEnabled()) {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.STICKYNOTE);
			} else {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
			}

		} else if (event instanceof ToolbarAction) {

		} else if (event instanceof HighlightSearchAction) {
			HighlightSearchAction data = (HighlightSearchAction) event;
			highlightSearchResult();
		} else if (event instanceof PrintAction) {
			// Printing clears search highlights from the shown web views; exporting pauses them.
			refreshWebViews();
		} else if (event instanceof ExportAction) {
			pauseWebViews();
		}
	}

	private void drawHighlight(HighlightVO highlight) {
		// Note-only entries, with no text but some note data, go to the annotation layer; anything
		// else is drawn as a highlight.
		if (highlight.getHighlightedText().isEmpty() && !highlight.getNoteData().isEmpty()) {
			showNoteOnPage(highlight);
		} else {
			if (null != pageAdapter) {
				DualPageContainer pageView = null;
				if (!Utils.isDeviceTypeMobile(getActivity())) {
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						int position = Integer.parseInt(highlight.getFolioID());
						if (position != 0) {
							position = Integer.parseInt(highlight.getFolioID()) / 2;
						}

						pageView = pageAdapter.getPageView(position);
					} else {
						pageView = pageAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
					}

				} else {
					pageView = pageAdapter.getPageView(Integer.parseInt(highlight.getFolioID()));
				}
				if (pageView != null) {
					// The first web view takes the highlight if its folio matches; the second is
					// checked only when the first has a page with another folio.
					if (null != pageView.firstWebView.getCurrentpageVO()) {
						if (pageView.firstWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {

							pageView.firstWebView.drawHighlight(highlight);
						} else if (null != pageView.secondWebView.getCurrentpageVO()) {
							if (pageView.secondWebView.getCurrentpageVO().getFolioID().equals(highlight.getFolioID())) {

								pageView.secondWebView.drawHighlight(highlight);
							}
						}
					}

				}
			}
		}

	}

	/**
	 * Shows the bookmark on the page that holds its folio.
	 */
	private synchronized void showBookmark(BookMarkVO bookmark) {
		if (viewPager != null) {
			DualPageContainer pageView = null;

			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int position = Integer.parseInt(bookmark.getFolioID());
					if (position != 0) {
						position = Integer.parseInt(bookmark.getFolioID()) / 2;
					}

					pageView = pageAdapter.getPageView(position);
				} else {
					pageView = pageAdapter.getPageView(Integer.parseInt(bookmark.getFolioID()));
				}

			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(bookmark.getFolioID()));
			}
			if (pageView != null) {
				pageView.updateBookmark(bookmark, pageView);
			}
		}
	}

	/**
	 * This will navigate to clicked bookmark.
	 */
	private void openBookmarkChapter(BookMarkVO eventData) {

		// The bookmark's chapter id indexes chapterList, and its name is then looked up again,
		// which yields the first index with that name.
		int position = eventData.getChapterID();
		if (!chapterList.get(position).getChapterName().isEmpty()) {
			int chapterIndex = findChapterIndex(chapterList.get(position).getChapterName());
			setPageWithOrientation(chapterIndex, Utils.isDeviceTypeMobile(getActivity()));
		}
	}

	/**
	 * This will refresh the chapter which is passed in the event data.
	 */
	private synchronized void reloadPageContent(AssetType action, String folioID) {
		// Runs ChapterLoaderTask on the pool and blocks on get() until it returns the content. The
		// content is then loaded into both web views of the spread and its annotations are
		// redrawn.
		if (viewPager != null) {

			DualPageContainer pageView = null;
			// True on tablets in landscape, where the pen view is redrawn with postInvalidate
			// instead of invalidate.
			boolean isTwoPageSpread = false;

			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					isTwoPageSpread = true;
					int position = Integer.parseInt(folioID);
					if (position != 0) {
						position = Integer.parseInt(folioID) / 2;
					}

					pageView = pageAdapter.getPageView(position);
				} else {
					pageView = pageAdapter.getPageView(Integer.parseInt(folioID));
				}

			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(folioID));
			}
			if (pageView != null) {
				try {
					pageView.loadEngineForFolio((String) new ChapterLoaderTask(getActivity())
							.executeOnExecutor(TaskExecutors.THREAD_POOL_EXECUTOR, folioID).get(), folioID,
							pageView.getmFirstEpubPageView(), pageView.getmSecondEpubPageView());

					pageView.refreshAnnotations(pageView, folioID);
					// The folio's pen markers go to whichever web view shows it, with the first
					// view checked first.
					ArrayList<PentoolVO> pentoolVOs = SDKManager.getInstance().getAllPenMarkerVO(folioID);
					if (null != pageView.getmFirstEpubPageView()
							&& pageView.getmFirstEpubPageView().getCurrentpageVO() != null
							&& pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioID)) {
						pageView.setPentoolDataFirstPage(pentoolVOs);
						if (isTwoPageSpread) {
							pageView.firstPenView.postInvalidate();
						} else {
							pageView.firstPenView.invalidate();
						}
					} else if (null != pageView.getmSecondEpubPageView()
							&& pageView.getmSecondEpubPageView().getCurrentpageVO() != null
							&& pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioID)) {
						pageView.setPentoolDataSecondPage(pentoolVOs);
						if (isTwoPageSpread) {
							pageView.secondPenView.postInvalidate();
						} else {
							pageView.secondPenView.invalidate();
						}
					}

				} catch (InterruptedException e) {
					// An interrupted or failed load only prints the stack trace, so
					// loadEngineForFolio is not reached.
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * This will refresh the pen markers only.
	 */
	private synchronized void refreshPenMarkers(AssetType action, String folioID) {

		// Works like reloadPageContent without reloading content: only the folio's pen markers are
		// reset and redrawn.
		if (viewPager != null) {

			DualPageContainer pageView = null;

			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int position = Integer.parseInt(folioID);
					if (position != 0) {
						position = Integer.parseInt(folioID) / 2;
					}

					pageView = pageAdapter.getPageView(position);
				} else {
					pageView = pageAdapter.getPageView(Integer.parseInt(folioID));
				}

			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(folioID));
			}
			if (pageView != null) {
				try {

					ArrayList<PentoolVO> pentoolVOs = SDKManager.getInstance().getAllPenMarkerVO(folioID);

					if (null != pageView.getmFirstEpubPageView()
							&& pageView.getmFirstEpubPageView().getCurrentpageVO() != null
							&& pageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(folioID)) {
						pageView.setPentoolDataFirstPage(pentoolVOs);
						pageView.firstPenView.invalidate();
					} else if (null != pageView.getmSecondEpubPageView()
							&& pageView.getmSecondEpubPageView().getCurrentpageVO() != null
							&& pageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(folioID)) {
						pageView.setPentoolDataSecondPage(pentoolVOs);
						pageView.secondPenView.invalidate();
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * This will open a new print page activity
	 */
	private void openPrintPage(PrintPageIconView pageIconView, String watermarkText) {

		// Starts WebViewPrintActivity in a new task, passing the chapter name as path, the reader
		// type and the watermark text.
		Intent intent = new Intent(context, WebViewPrintActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", pageIconView.getPageDetail().getChapterName());
		bundle.putString("readerType", "fixedePub");
		bundle.putString("watermarktext", watermarkText);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	/**
	 * Adds the given view as a bookmark to the page with the given folio id.
	 */
	private synchronized void addOverlay(View view, String folioId) {
		// Nothing happens before the pager exists; the view is placed through
		// addBookmarkToPageLocal after the folio mapping.
		if (viewPager != null) {
			DualPageContainer pageView = null;

			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int position = Integer.parseInt(folioId);
					if (position != 0) {
						position = Integer.parseInt(folioId) / 2;
					}

					pageView = pageAdapter.getPageView(position);
				} else {
					pageView = pageAdapter.getPageView(Integer.parseInt(folioId));
				}

			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(folioId));
			}
			if (pageView != null) {
				pageView.addBookmarkToPageLocal(view, folioId, pageView);
			}
		}

	}

	/**
	 * This will open the chapter in which the book is searched and then in
	 * webview highlight the search result.
	 *
	 * @param searchQuery the searched text
	 * @param searchVo    the search result to show
	 */
	public void showSearchResult(String searchQuery, SearchItemVO searchVo) {

		String textDataToSearch = searchVo.get_pageTextData();
		String chapterName = searchVo.getChapterName();
		openChapterAt(chapterName, searchQuery, textDataToSearch);

	}

	/**
	 * This will open the chapter at which the search item was found.
	 *
	 * @param chapterName      chapter holding the search result
	 * @param searchQuery      the searched text
	 * @param textDataToSearch page text of the search result
	 */
	private void openChapterAt(String chapterName, final String searchQuery, final String textDataToSearch) {

		// An empty chapter name leaves the pager unchanged.
		if (!chapterName.isEmpty()) {
			// The chapter index is both the folio id compared with the web views and, mapped as in
			// navigateToPage, the pager position.
			int chapterIndex = findChapterIndex(chapterName);
			int position = chapterIndex;
			if (chapterName == null) {
				position = viewPager.getCurrentItem();
			}

			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (position == 1) {
						position = 0;
					}
					if (position != 0 && position != 1)
						position = position / 2;

				}

			}

			resetCurrentPageView();
			viewPager.setCurrentItem(position);
			DualPageContainer spread = pageAdapter.getPageView(Integer.parseInt(String.valueOf(position)));
			if (spread != null) {
				FixedEpubWebView epubPageView = null;
				// Whichever web view shows the chapter's folio is resumed and kept for the search;
				// if neither matches, no search runs.
				if (spread.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(chapterIndex + "")) {
					epubPageView = spread.getmFirstEpubPageView();

					if (epubPageView != null) {
						epubPageView.resumeEngine(epubPageView.getEngine());
					}
				} else if (spread.getmSecondEpubPageView() != null
						&& spread.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(chapterIndex + "")) {
					epubPageView = spread.getmSecondEpubPageView();
					if (epubPageView != null) {
						epubPageView.resumeEngine(epubPageView.getEngine());
					}
				}
				final FixedEpubWebView capturedView = epubPageView;
				// Search state is stored in NoteDragState in both cases; if the pager has not
				// reached the position the search runs at once, otherwise after 100 ms.
				if (viewPager.getCurrentItem() != position) {
					NoteDragState.getInstance().setSearchActive(true);

					NoteDragState.getInstance().setSearchQuery(searchQuery);
					NoteDragState.getInstance().setSearchText(textDataToSearch);
					if (null != capturedView) {
						capturedView.searchInPage(searchQuery, textDataToSearch);
					}
				} else {

					NoteDragState.getInstance().setSearchActive(true);

					NoteDragState.getInstance().setSearchQuery(searchQuery);
					NoteDragState.getInstance().setSearchText(textDataToSearch);

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							if (null != capturedView) {
								capturedView.searchInPage(searchQuery, textDataToSearch);
							}
						}
					}, 100);
				}

			}

		}

	}

	/**
	 * Returns the first index whose chapter name equals src, ignoring case, or 0 when none
	 * matches, so an unknown name opens the first page.
	 */
	private int findChapterIndex(String src) {
		for (int i = 0; i < chapterList.size(); i++) {

			if (chapterList.get(i).getChapterName().equalsIgnoreCase(src)) {
				return i;
			}

		}
		return 0;
	}

	/**
	 * Passes the request through the pool unchanged, then highlights on the page from the UI
	 * thread.
	 */
	private class SearchTask extends PageSizeTask<SearchRequest, Void, SearchRequest> {

		@Override
		protected SearchRequest doInBackground(SearchRequest... searchRequests) {

			if (searchRequests[0] != null) {
				return searchRequests[0];
			} else {
				return searchRequests[0];

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(SearchRequest searchRequest) {
			// The request's forward flag becomes isSearchSequential and its backward flag becomes
			// isSearchForword.
			highlightSearchOnPage(searchRequest.getSearchItem().getChapterName(), searchRequest.getQuery(),
					searchRequest.getSearchItem().get_pageTextData(), searchRequest.getSearchIndex(),
					searchRequest.isSearchForward(), searchRequest.isSearchBackward());
			super.onPostExecute(searchRequest);
		}

		@Override
		public int getPriority() {
			// Priority value read by the PageSizeTask base class.
			return 4;
		}
	}

	private synchronized void highlightSearchOnPage(String chapterName, final String searchQuery,
													final String textDataToSearch, final int searchIndex, final boolean isSearchSequential,
													final boolean isSearchForword) {

		// The child count is taken before the 100 ms delay, and each branch works in the pager's
		// first child.
		final int childCount = viewPager.getChildCount();
		// Portrait and phone landscape search only the first web view: with isSearchForword set
		// the given index is used, otherwise -1.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (!chapterName.isEmpty()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						if (childCount > 0) {
							ViewGroup view = (ViewGroup) viewPager.getChildAt(0);
							if (view != null) {
								if (view.getChildCount() > 0) {
									if (view.getChildAt(0) instanceof FrameLayout) {
										FrameLayout frame = (FrameLayout) view.getChildAt(0);
										FixedEpubWebView epubView = (FixedEpubWebView) frame.getChildAt(0);
										if (null != epubView) {
											if (isSearchForword) {
												epubView.highlightSearchResult(searchQuery, textDataToSearch, searchIndex);
											} else {
												epubView.highlightSearchResult(searchQuery, textDataToSearch, -1);
											}

										}
									}
								}

							}

						}

					}
				}, 100);
			}

		} else {
			if (Utility.isDeviceTypeMobile(context)) {
				if (!chapterName.isEmpty()) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (childCount > 0) {

								ViewGroup view = (ViewGroup) viewPager.getChildAt(0);
								if (view != null) {
									if (view.getChildCount() > 0) {
										if (view.getChildAt(0) instanceof FrameLayout) {
											FrameLayout frame = (FrameLayout) view.getChildAt(0);
											FixedEpubWebView epubView = (FixedEpubWebView) frame.getChildAt(0);
											if (epubView != null) {
												if (isSearchForword) {
													epubView.highlightSearchResult(searchQuery, textDataToSearch, searchIndex);
												} else {
													epubView.highlightSearchResult(searchQuery, textDataToSearch, -1);
												}

											}
										}

									}

								}

							}
						}
					}, 100);
				}

			} else {
				// Tablet landscape checks every web view. The one showing the hit's chapter gets
				// the search index of the entry after getSearchSequentialIndexEpub, and the others
				// get -1.
				if (!chapterName.isEmpty()) {

					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (childCount > 0) {

								ViewGroup view = (ViewGroup) viewPager.getChildAt(0);
								if (view.getChildCount() > 0) {
									for (int i = 0; i < view.getChildCount(); i++) {
										if (view.getChildAt(i) instanceof FrameLayout) {
											FrameLayout frame = (FrameLayout) view.getChildAt(i);
											FixedEpubWebView epubView = (FixedEpubWebView) frame.getChildAt(0);
											if (epubView != null) {
												if (epubView.getCurrentpageVO().chapterName
														.equals(SDKManager.getInstance().getSearchAllData()
																.get(SDKManager.getInstance()
																		.getSearchIndexEpub())
																.getChapterName())) {
													epubView.highlightSearchResult(

															searchQuery, textDataToSearch,
															SDKManager.getInstance().getSearchAllData()
																	.get(SDKManager.getInstance()
																			.getSearchSequentialIndexEpub() + 1)
																	.getSearchIndex());
												} else {
													epubView.highlightSearchResult(searchQuery, textDataToSearch, -1);
												}
											}
										}

									}
								}

							}
						}
					}, 100);
				}

			}

		}

	}

	private void showNoteOnPage(HighlightVO noteVo) {
		// An empty folio id does nothing; otherwise notes are reloaded in the annotation layout of
		// the web view showing that folio, at the scale stored in NoteDragState.
		if (!noteVo.getFolioID().isEmpty()) {
			DualPageContainer pageView = null;

			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int position = Integer.parseInt(noteVo.getFolioID());
					if (position != 0) {
						position = Integer.parseInt(noteVo.getFolioID()) / 2;
					}

					pageView = pageAdapter.getPageView(position);
				} else {
					pageView = pageAdapter.getPageView(Integer.parseInt(noteVo.getFolioID()));
				}

			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(noteVo.getFolioID()));
			}
			if (pageView != null) {
				if (pageView.firstWebView != null
						&& pageView.firstWebView.getCurrentpageVO().getFolioID().equals(noteVo.getFolioID())) {
					final NoteDragLayout annotationLayout = pageView.firstAnnotationView;
					if (annotationLayout != null) {
						annotationLayout.setScale(NoteDragState.getInstance().getScale());
						annotationLayout.loadNotes(noteVo.getFolioID(), false, annotationLayout);
					}
				} else {
					if (pageView.secondWebView != null
							&& pageView.secondWebView.getCurrentpageVO().getFolioID().equals(noteVo.getFolioID())) {
						final NoteDragLayout annotationLayout = pageView.secondAnnotationView;

						if (annotationLayout != null) {
							annotationLayout.setScale(NoteDragState.getInstance().getScale());

							annotationLayout.loadNotes(noteVo.getFolioID(), false, annotationLayout);
						}
					}
				}

			}
		}

	}

	/**
	 * Finds the spread by the folio mapping and updates its print icon for the given page.
	 */
	private void updatePageOverlay(IPage pageceVO) {
		if (viewPager != null) {
			DualPageContainer pageView = null;

			if (!Utils.isDeviceTypeMobile(getActivity())) {
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					int position = Integer.parseInt(pageceVO.getFolioID());
					if (position != 0) {
						position = Integer.parseInt(pageceVO.getFolioID()) / 2;
					}

					pageView = pageAdapter.getPageView(position);
				} else {
					pageView = pageAdapter.getPageView(Integer.parseInt(pageceVO.getFolioID()));
				}

			} else {
				pageView = pageAdapter.getPageView(Integer.parseInt(pageceVO.getFolioID()));
			}
			if (pageView != null) {
				pageView.updatePrintIcon(pageceVO, pageView);
			}
		}

	}

	/**
	 * Records the book id and encryption type and checks storage permission on Android M and
	 * later. It then starts BookLoader, whose callbacks arrive in onLoadStarted and onBookLoaded.
	 */
	private void openBook(ClientBookInfoInterface interfe) {

		AppLogger.getInstance().logWarning("KitabooSDK",
				"playBook :" + interfe.getBookPath() + " " + interfe.getBookISBN() + " " + interfe.getBookID());
		AppLogger.getInstance().logWarning("KitabooSDK",
				"playBook :" + getResources().getString(R.string.book_open_msg));
		SDKManager.getInstance().getGetLocalBookData().setBookID(interfe.getBookID());


		ReaderSession.getInstance().getBook().setEpubEncryptionType(interfe.encryptType());
		SDKManager.getInstance().setEpubEncryptionType(interfe.encryptType());

		// Without read permission a request is made and the method returns, so this call does not
		// load the book.
		if (Utils.checkForM()) {
			if (!hasStoragePermission()) {
				requestStoragePermission();
				return;
			}
		}

		// V2 encrypted books are decrypted in place first and loaded only when SDKManager reports
		// no tampering.
		if (interfe.isEncrypt() && interfe.encryptType().equals("V2")) {

			File folder = new File(interfe.getBookPath());
			processBookFiles(folder,  SDKManager.getInstance().getCurrentBookISBN());

			boolean isTampered = SDKManager.getInstance().isTampered();

			if (!isTampered) {

				bookId = interfe.getBookID();
				currentBook = new BookVO();
				currentBook.setBookID(bookId);

				currentBook.setEncrypt(interfe.isEncrypt());
				currentBook.setEpubEncryptionType(interfe.encryptType());
				ReaderSession.getInstance().setBook(currentBook);

				bookLoader.setListener(FixedEpubReaderFragment.this);

				bookLoader.load(getActivity(), interfe.getBookPath());
				currentBook.seteBooktype(EBookType.FIXEDEPUB);



			} else {

				// On tampering an alert is shown; OK clears the flag and finishes the activity.
				AlertDialogUtils.showAlert(new View(context), 1, context, "Book launch failed",
						"Something has gone wrong, please download the book again.",
						new AlertDialogUtils.OnCustomUIDialogTapListner() {

							@Override
							public void onOKClick(View view) {
								SDKManager.getInstance().setTampered(false);
								if (context != null)
									((Activity) context).finish();

							}
						});

			}

		} else if (interfe.isEncrypt() && interfe.encryptType().equals("V3")) {
			// V3 and unencrypted books are loaded directly with the same setup.
			bookId = interfe.getBookID();
			currentBook = new BookVO();
			currentBook.setBookID(bookId);

			currentBook.setEncrypt(interfe.isEncrypt());
			currentBook.setEpubEncryptionType(interfe.encryptType());
			ReaderSession.getInstance().setBook(currentBook);

			bookLoader.setListener(FixedEpubReaderFragment.this);
			bookLoader.load(getActivity(), interfe.getBookPath());
			currentBook.seteBooktype(EBookType.FIXEDEPUB);

		} else {
			bookId = interfe.getBookID();
			currentBook = new BookVO();
			currentBook.setBookID(bookId);

			currentBook.setEncrypt(interfe.isEncrypt());
			currentBook.setEpubEncryptionType(interfe.encryptType());
			ReaderSession.getInstance().setBook(currentBook);

			bookLoader.setListener(FixedEpubReaderFragment.this);
			bookLoader.load(getActivity(), interfe.getBookPath());
			currentBook.seteBooktype(EBookType.FIXEDEPUB);
		}
	}



	/**
	 * Walks the folder recursively, skipping directories whose path contains images, CSS, js or
	 * fonts, and decrypts each remaining content file with a key derived from sharedKey.
	 */
	public void processBookFiles(File file, String sharedKey) {

		File[] files = file.listFiles();
		for (File mFile : files) {
			if (mFile.isDirectory() && !mFile.getPath().contains("images") && !mFile.getPath().contains("CSS")
					&& !mFile.getPath().contains("js") && !mFile.getPath().contains("fonts")) {
				processBookFiles(mFile, sharedKey);
			} else {
				try {

					// Key forms are built around the shared key's last four characters; a key
					// shorter than four throws here, and the catch skips that file.
					String sharedKey1 = sharedKey.substring(0, sharedKey.length() - 4);
					String sharedKey2 = sharedKey.substring(sharedKey.length() - 4);
					sharedKey2 += sharedKey1;
					String sharedKey3 = "wook" + sharedKey.substring(sharedKey.length() - 4);

					File fileEnc = new File(mFile.getPath());
					InputStream is = new FileInputStream(fileEnc);
					// A file is decrypted only when its path contains none of the listed names or
					// extensions, such as .css, .json, .jpg or .mp3.
					if (!mFile.getPath().contains("lastvisited_page.png") && !mFile.isDirectory()
							&& !mFile.getPath().contains(".opf") && !mFile.getPath().contains(".css")
							&& !mFile.getPath().contains(".ncx") && !mFile.getPath().contains(".json")
							&& !mFile.getPath().contains(".jpg") && !mFile.getPath().contains(".xpgt")
							&& !mFile.getPath().contains("mimetype") && !mFile.getPath().contains(".woff")
							&& !mFile.getPath().contains(".mp4") && !mFile.getPath().contains(".webm")
							&& !mFile.getPath().contains(".xml") && !mFile.getPath().contains(".smil")
							&& !mFile.getPath().contains(".mp3") && !mFile.getPath().contains("nav.xhtml")) {
						fileContent = "";

						// The whole file is read as text into fileContent before decryption.
						this.fileContent = readStreamToString(is);

						if (ReaderSession.getInstance().getBook().getEpubEncryptionType().equals("V3")) {
							ContentDecryptor.decrypt(fileContent, sharedKey3, mFile.getPath());
						} else {
							ContentDecryptor.decrypt(fileContent, sharedKey2, mFile.getPath());
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}



	/**
	 * Reads the stream line by line in the default charset and ends every line with a newline.
	 * Text with carriage-return line ends comes back with plain newlines and a trailing one, and
	 * an empty stream gives an empty string.
	 */
	public String readStreamToString(InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}



	/**
	 * Carries one search step to SearchTask. The index passed in is the one read back by
	 * getSearchIndex.
	 */
	public class SearchRequest {
		String query;
		SearchItemVO searchItem;
		int searchIndex;

		boolean searchForward = false;
		boolean searchBackward = false;

		public SearchRequest(String query, SearchItemVO searchItem, boolean fromSearchList, int searchIndex,
							 boolean searchForward, boolean searchBackward) {
			super();
			this.query = query;
			this.searchItem = searchItem;
			this.searchIndex = searchIndex;
			this.searchForward = searchForward;
			this.searchBackward = searchBackward;
		}

		public int getSearchIndex() {
			return searchIndex;
		}

		public void setSearchIndex(int searchIndex) {
		}

		public String getQuery() {
			return query;
		}

		public SearchItemVO getSearchItem() {
			return searchItem;
		}

		public boolean isSearchBackward() {
			return searchBackward;
		}

		public boolean isSearchForward() {
			return searchForward;
		}

	}

	/**
	 * This will return the current highlight for folio ID at the provided
	 * position.
	 */
	public HighlightVO getHighlightAt(Point point) {
		// Binds the current spread to itself before hit-testing, as onTextSelected does, and
		// returns null for a point outside it.
		DualPageContainer view = pageAdapter.getPageView(viewPager.getCurrentItem());
		view.setView(view);
		return view.isPointWithinView(point) ? view.createHighlightFromPoint(point) : null;
	}



}
