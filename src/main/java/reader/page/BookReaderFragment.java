/*
 * Hosts the fixed-layout book pager and connects its page views to the host activity. Events
 * published on the shared EventBus are observed on the main thread and dispatched by handleEvent
 * according to their type. Depending on the type, an event changes the GlobalDataManager player
 * mode, moves the pager, or walks the PdfPageView children of the current spread (or of every
 * cached page) to add highlights, annotations, bookmarks or search rectangles. Callbacks from the
 * page views, such as highlight, pen, text annotation and protractor events, go the other way and
 * are forwarded to the listener interfaces that onAttach takes from the host context. A book opens
 * through a PlayBookData event, and loading can wait for a storage permission grant. Each page
 * change reloads markups, links and bookmarks from the book's SQLite xml database, and searches
 * run on a background task whose word rectangles are applied to the matching page after a delay.
 */
package reader.page;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.EquationEditor.AddEquationEditorCallback;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.listener.BookEventListener;
import com.rentalio.bookreader.listener.PageReadyListener;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.protractor.PentoolListener;
import com.rentalio.bookreader.protractor.ProtractorBridge;
import com.rentalio.bookreader.protractor.ProtractorCallback;
import com.rentalio.bookreader.protractor.ProtractorView;
import com.rentalio.bookreader.renderer.PageSizeTask;
import com.rentalio.bookreader.renderer.PdfPageView;
import com.rentalio.bookreader.utils.AlertDialogUtils;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.bookreader.views.annotation.NoteHighlightButton;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logger.AppLogger;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.AnimationEnabledState;
import com.rentalio.commons.renderClient.action.AnnotationDeleteButton;
import com.rentalio.commons.renderClient.action.AnnotationViewData;
import com.rentalio.commons.renderClient.action.AnnotationVoData;
import com.rentalio.commons.renderClient.action.AssetLoadData;
import com.rentalio.commons.renderClient.action.AssetReviewLoadData;
import com.rentalio.commons.renderClient.action.AudioSyncFolio;
import com.rentalio.commons.renderClient.action.AudioSyncReadAloudFolio;
import com.rentalio.commons.renderClient.action.BookmarkAction;
import com.rentalio.commons.renderClient.action.BookmarkListHolder;
import com.rentalio.commons.renderClient.action.CloseAction;
import com.rentalio.commons.renderClient.action.EqEditorButtonData;
import com.rentalio.commons.renderClient.action.FolioBookmarkViewHolder;
import com.rentalio.commons.renderClient.action.FontSizeValue;
import com.rentalio.commons.renderClient.action.HighlightActionHolder;
import com.rentalio.commons.renderClient.action.HighlightColorData;
import com.rentalio.commons.renderClient.action.HighlightData;
import com.rentalio.commons.renderClient.action.HighlightEnabledState;
import com.rentalio.commons.renderClient.action.HighlightPosition;
import com.rentalio.commons.renderClient.action.HighlightSelection;
import com.rentalio.commons.renderClient.action.HighlightTarget;
import com.rentalio.commons.renderClient.action.IntPair;
import com.rentalio.commons.renderClient.action.ItemCounter;
import com.rentalio.commons.renderClient.action.LastVisitedPageData;
import com.rentalio.commons.renderClient.action.LineSpacingValue;
import com.rentalio.commons.renderClient.action.MarginSizeValue;
import com.rentalio.commons.renderClient.action.OpenAction;
import com.rentalio.commons.renderClient.action.PageNavigationData;
import com.rentalio.commons.renderClient.action.PageNumberValue;
import com.rentalio.commons.renderClient.action.PenColorData;
import com.rentalio.commons.renderClient.action.PlayBookData;
import com.rentalio.commons.renderClient.action.PrintPageViewData;
import com.rentalio.commons.renderClient.action.ReloadAction;
import com.rentalio.commons.renderClient.action.RotationAngleValue;
import com.rentalio.commons.renderClient.action.ScrollEnabledState;
import com.rentalio.commons.renderClient.action.SearchAction;
import com.rentalio.commons.renderClient.action.SearchHighlightData;
import com.rentalio.commons.renderClient.action.SelectionActiveState;
import com.rentalio.commons.renderClient.action.ShareAction;
import com.rentalio.commons.renderClient.action.TextEditableState;
import com.rentalio.commons.renderClient.action.UndoAction;
import com.rentalio.commons.renderClient.action.ViewData;
import com.rentalio.commons.renderClient.action.ViewEvent;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.renderClient.bus.EventBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.TextAnnotationCallback;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.views.SideBookMarkView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import reader.fixedlayout.FixedLayoutAdapter;
import app.storage.db.BookDatabaseHelper;
import reader.page.pdf.PdfPageManager;

/**
 * The fragment registers itself with GlobalDataManager in several roles: text annotation listener
 * in onAttach, highlight manager, pen marker and protractor update listener in onCreateView, and
 * equation editor callback in onViewCreated. Page views and the protractor bridge therefore call
 * back into it through those interfaces rather than holding a reference to the fragment.
 */
public class BookReaderFragment extends Fragment implements PageReadyListener, ProtractorCallback,
		HighlightManagerListener, BookEventListener, PenMarkerEventListner, TextAnnotationCallback, View.OnDragListener, PentoolListener, AddEquationEditorCallback {

	private View rootView;
	/**
	 * Host activity cast in onAttach and cleared in onDestroy. Nearly every page callback is
	 * forwarded through it, so callbacks that arrive after onDestroy see null.
	 */
	private OnPlayerEventsListener playerListener;
	private ControlledViewPager pager;
	/**
	 * Stored by setZoomScale and handed to the pager in onViewCreated, so it only takes effect
	 * when set before the view is created.
	 */
	private float zoomScale;
	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that constructs
	 * the fragment. The delayed and posted search-highlight runnables run on it.
	 */
	private Handler handler = new Handler();
	/**
	 * Page number delivered by a PageNumberValue event. A nonzero value makes openBook and the
	 * permission callback call loadBookAtPage instead of loadBook, so the event must arrive before
	 * PlayBookData.
	 */
	private int initialPage;
	/**
	 * Book waiting for the storage permission. onRequestPermissionsResult consumes it and clears
	 * it after a grant.
	 */
	private ClientBookInfoInterface pendingBookInfo;
	private boolean pendingJumpToBookInNative;
	private ViewPager.SimpleOnPageChangeListener pageChangeListener;
	/**
	 * Book root taken from openBook. Every database path, the xml.sqlite path and the web.xml
	 * path, is built by appending to it, so it must be set before pages load or change.
	 */
	private String bookPath;
	/**
	 * Last search hit. Its page number string is parsed to an int and compared with PdfPageView
	 * page IDs when search rectangles are applied or cleared.
	 */
	private SearchItemVO searchItem;
	private View.DragShadowBuilder dragShadow;
	private AddTextAnnotationEventListener annotationListener;
	private AddProtractorEventListener protractorListener;
	private AudioAutoPlayControlListener audioListener;
	/**
	 * Replaced with the current time by onPagesChanged, then stamped onto every page of the new
	 * spread as its open time.
	 */
	private String openTimestamp = "1970-01-01 00:00:01";

	/**
	 * Compared case-insensitively with the SDK book mode. It locks orientation in onCreateView,
	 * and in computePageIndex it makes landscape indexing one page per item.
	 */
	private String landscapeMode = "landscape_one_page";
	private String portraitMode = "portrait";
	/**
	 * Spread layout taken from the spacing of a LineSpacingValue event. In onConfigurationChanged,
	 * values 0 and 2 convert a landscape spread index back to a portrait page, and any other value
	 * is reset to 0.
	 */
	private int pageMode = 0;
	/**
	 * Word rectangles for the page of the current search. A non-empty list makes onPageLoaded and
	 * UndoAction reapply them after a delay.
	 */
	ArrayList<WordRectVO> searchHighlights;
	/**
	 * Drop target overlay. onAnnotationLongPressed shows it and a drop hides it. It only has a
	 * drag listener on tablets.
	 */
	LinearLayout dragParent;

	/**
	 * Cache of bookmarks keyed by folio ID. loadBookmarks fills it from the database only while it
	 * is empty, and addBookmark adds entries as they are shown.
	 */
	private HashMap<String, BookMarkVO> bookmarksByFolio;
	/**
	 * Side bookmark strips. The left one is only used for the first page of a two-page landscape
	 * spread on tablets; otherwise the right one shows the single page's bookmark.
	 */
	SideBookMarkView leftBookmark;
	SideBookMarkView rightBookmark;
	/**
	 * Marker links for all pages of the current spread, rebuilt on each page change and handed to
	 * the SDK manager.
	 */
	private ArrayList<LinkVO> pageMpoList;
	private ArrayList<LinkVO> pageLinks;
	/**
	 * Audio links for the current page or book, rebuilt on each audio sync event and handed to the
	 * SDK manager.
	 */
	private ArrayList<LinkVO> audioSyncList;
	private ArrayList<LinkVO> bookLinks;

	/**
	 * Holds the event bus subscription made in onCreate. It is cleared in onDestroy so no more
	 * events reach this fragment.
	 */
	private CompositeDisposable disposables;
	private EventBus eventBus;
	public Dialog protractorDialog;
	public ProtractorBridge protractorBridge;
	public ProtractorView protractorView;

	/**
	 * Asks for both read and write storage with request code 2001, but only when read access is
	 * missing. The answer arrives in onRequestPermissionsResult under the same code.
	 */
	private void requestStoragePermission() {
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE},
					2001);
		}
	}
	// Method to clear all highlights in current pdf page
	private void clearHighlights() {
		// Each pager item is a view whose first child is a layout holding one PdfPageView per page
		// of the spread, so the loop may touch one or two pages. The same walk is repeated by most
		// helpers below. Any exception in it, for example a null layout or a missing manager, is
		// swallowed, so the call then does nothing.
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					// getClass() is compared for equality, so subclasses of PdfPageView are
					// skipped.
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						if (pageView.getAssetsViewGroup().getHighlightManager() != null)
							pageView.getAssetsViewGroup().getHighlightManager().handleStickTap();
					}
				}
			} catch (Exception e) {

			}
		}
	}
	/**
	 * Turns off every ScalableEditText text annotation on each page of the current spread so that
	 * taps no longer edit them. It is paired with enableEditors and driven by SelectionActiveState
	 * events.
	 */
	private void disableEditors(){
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						for (int i1 = 0; i1 < pageView.getAssetsViewGroup().getChildCount(); i1++) {
							if(pageView.getAssetsViewGroup().getChildAt(i1) instanceof ScalableEditText)
								pageView.getAssetsViewGroup().getChildAt(i1).setEnabled(false);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}
	/**
	 * Turns editing back on for every ScalableEditText on each page of the current spread when
	 * text annotation mode becomes active.
	 */
	private void enableEditors(){
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						for (int i1 = 0; i1 < pageView.getAssetsViewGroup().getChildCount(); i1++) {
							if(pageView.getAssetsViewGroup().getChildAt(i1) instanceof ScalableEditText)
								pageView.getAssetsViewGroup().getChildAt(i1).setEnabled(true);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}
	/**
	 * Runs 1000 ms later, on the item given by pager.getCurrentItem() rather than the
	 * GlobalDataManager position used by other helpers. It gives the stored rectangles only to the
	 * page whose ID equals the search page number. For example, with page number "12" on a spread
	 * of pages 11 and 12, only page 12 gets them and its highlight manager's current page becomes
	 * 12.
	 */
	private void applySearchHighlights() {
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ViewGroup view = (ViewGroup) pager.getPageView(pager.getCurrentItem());
				if(view != null) {
					ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
					try {
						for (int j = 0; j < childLayout.getChildCount(); j++) {
							if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
								PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
								// A non-numeric page number throws NumberFormatException here, and
								// the catch below turns that into a no-op.
								if (pageView.getData().getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
									pageView.setSearchHighlightRects(searchHighlights);
									if (pageView.getAssetsViewGroup().getHighlightManager() != null)
										pageView.getAssetsViewGroup().getHighlightManager().setCurrentPage(Integer.parseInt(searchItem.get_pageNumber()));
								}
							}
						}
					} catch (Exception e) {

					}
				}
			}
		},1000);
	}

	/**
	 * When the bus already has observers, it is first asked to clear through clearIfDisposed with
	 * this fragment's disposables. After that a fresh observer is added. observeOn moves handling
	 * to the main thread, so handleEvent may touch views directly.
	 */
	private void subscribeToEvents() {
		if (eventBus.hasObservers()) {
			eventBus.clearIfDisposed(disposables);
		}

		disposables.add(eventBus.getObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(createEventObserver()));
	}

	/**
	 * Posts, without a delay, a pass that removes search rectangles from the page matching the
	 * last search and sets that manager's current page to -1. If no search has run, searchItem is
	 * null and the resulting exception is caught, so nothing changes.
	 */
	private void resetSearchHighlights() {
		handler.post(new Runnable(){
			@Override
			public void run() {
				ViewGroup view = (ViewGroup) pager.getPageView(pager.getCurrentItem());
				if(view != null) {
					ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
					try {
						for (int j = 0; j < childLayout.getChildCount(); j++) {
							if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
								PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
								if (pageView.getData().getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
									pageView.clearSearchHighlights();
									if (pageView.getAssetsViewGroup().getHighlightManager() != null)
										pageView.getAssetsViewGroup().getHighlightManager().setCurrentPage(-1);
								}
							}
						}
					} catch (Exception e) {

					}
				}
			}
		});
	}
	/**
	 * Same matching as applySearchHighlights, but it runs immediately on the calling thread.
	 * OpenAction events and refreshSearchResults use it.
	 */
	private void refreshSearchHighlights() {
		ViewGroup view = (ViewGroup) pager.getPageView(pager.getCurrentItem());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						if (pageView.getData().getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
							pageView.setSearchHighlightRects(searchHighlights);
							if (pageView.getAssetsViewGroup().getHighlightManager() != null)
								pageView.getAssetsViewGroup().getHighlightManager().setCurrentPage(Integer.parseInt(searchItem.get_pageNumber()));
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void closeDictionary() {
		playerListener.closeDictionaryView();
	}

	@Override
	public void closeStickyNoteOverLay(float x, float y) {
		playerListener.closeStickyNoteOverLay(x, y);
	}

    /**
     * onNext wraps handleEvent in a try/catch, so one failing event is printed and the
     * subscription stays alive for later events. Errors and completion are ignored.
     */
    public DisposableObserver<Object> createEventObserver() {
		return new DisposableObserver<Object>() {
			@Override
			public void onNext(Object event) {
				try {
					handleEvent(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {

			}
		};
	}

	/**
	 * Opens the protractor as a dialog sized to the SDK's PDF page width and height. The dialog
	 * contains a WebView that shows the bundled protractor HTML page. The JavaScript page talks
	 * back through ProtractorBridge: its results arrive in onProtractorData and its close request
	 * in onDismissDialog.
	 */
	public void showProtractor() {
		 protractorBridge = new ProtractorBridge();
		// Create a dialog
		 protractorDialog = new Dialog(getContext(), R.style.Theme_Dialog);
		protractorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Title removal is requested on the dialog and on its window before setContentView, which
		// is the only time window features can be set.
		protractorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// Set custom dialog layout
		protractorDialog.setContentView(R.layout.protator_view);
		protractorDialog.getWindow().setLayout(SDKManager.getInstance().getPdfPageWidth(), SDKManager.getInstance().getPdfPageHeight());

		// Initialize protractor UI elements
		 protractorView = (ProtractorView) protractorDialog.findViewById(R.id.webview);
		protractorBridge.setProtractorListener(this);

		protractorView.clearCache(true);
		protractorView.loadUrl("file:///android_asset/protractor-tool/index.html");
		protractorView.getSettings().setJavaScriptEnabled(true);
		protractorView.getSettings().setLoadWithOverviewMode(true);
		protractorView.getSettings().setUseWideViewPort(true);
		protractorView.setBackgroundColor(Color.TRANSPARENT);
		// The bridge is exposed to the page's scripts under the name android, which is how the
		// page reaches this fragment's ProtractorCallback methods.
		protractorView.addJavascriptInterface(protractorBridge, "android");
		protractorDialog.setTitle(null);
		// The dialog cannot be cancelled by back or by touching outside. It is only dismissed by
		// the bridge callbacks or by onConfigurationChanged.
		protractorDialog.setCancelable(false);
		protractorDialog.setCanceledOnTouchOutside(false);
		protractorDialog.show();

		// After the page loads, the canvas width and height are read through JavaScript. They set
		// scale factors equal to the host view size divided by the canvas size. For example, a
		// view 1200 px wide and a canvas 600 wide give scalex 2.0. parsePoints later multiplies
		// protractor coordinates by these factors.
		protractorView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(protractorView, url);
				int height = protractorView.getMeasuredHeight();
				int width = protractorView.getMeasuredWidth();

				protractorView.evaluateJavascript("javascript:document.getElementById('protractorCanvas').width",
														  new ValueCallback<String>() {
														  @Override
														  public void onReceiveValue(String value) {
															  String strHeight = value;
															  // evaluateJavascript returns the text null when the
															  // element or value is missing; the scale is then
															  // left unchanged.
															  if (strHeight != "null" && !strHeight.equalsIgnoreCase("null"))
																  GlobalDataManager.getInstance().setScalex(GlobalDataManager.getInstance().getView().getWidth() / Float.parseFloat(strHeight));
														  }
													  });
				protractorView.evaluateJavascript("javascript:document.getElementById('protractorCanvas').height",
														  new ValueCallback<String>() {
														  @Override
														  public void onReceiveValue(String value) {
															  String strHeight = value;
															  if (strHeight != "null" && !strHeight.equalsIgnoreCase("null"))
																  GlobalDataManager.getInstance().setScaley(GlobalDataManager.getInstance().getView().getHeight() / Float.parseFloat(strHeight));
														  }
													  });
			}
		});

		// Consumes every key event. Back on key down only switches the player to NAVIGATION mode
		// when the WebView has no history; it does not dismiss the dialog.
		protractorView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				WebView webView = (WebView) v;
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (!webView.canGoBack()) {
							GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
						}
						break;
				}
				return true;
			}
		});

	}

	@Override
	public void highlightDrawCompleted(HighlightVO highlightVo) {
		if(playerListener != null){
			playerListener.onHighlightDrawComplete(highlightVo);
		}
	}

	/**
	 * Shows the drop overlay before the drag starts so that onDrag on dragParent can receive the
	 * drop. The drop handler hides it again.
	 */
	@Override
	public void onAnnotationLongPressed(ScalableEditText annotationVo) {
		dragParent.setVisibility(View.VISIBLE);
		startAnnotationDrag(annotationVo);

	}

	/**
	 * The host context must implement OnPlayerEventsListener, AddTextAnnotationEventListener,
	 * AddProtractorEventListener and AudioAutoPlayControlListener; otherwise these casts throw
	 * ClassCastException during attach. The player listener is also registered with
	 * GlobalDataManager so that global events reach the host.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		playerListener = (OnPlayerEventsListener)context;
		setPlayerListener(playerListener);
		GlobalDataManager.getInstance().addEventListener(playerListener);
		GlobalDataManager.getInstance().addTextAnnotationListener(this);
		annotationListener = (AddTextAnnotationEventListener)context;
		protractorListener = (AddProtractorEventListener)context;
		audioListener = (AudioAutoPlayControlListener)context;
	}

	/**
	 * Repositions the pager after a rotation. First it prepares the pager and closes the
	 * protractor dialog and both protractor popups. It then records the current page before modes
	 * change. Pen, sticky note and text annotation modes survive the rotation, and every other
	 * mode falls back to NAVIGATION. Finally the adapter is told the new orientation before the
	 * pager index is converted.
	 */
	@Override
	public void onConfigurationChanged(final Configuration configuration){
		pager.prepareForConfigChange();
		if(protractorDialog!=null){
			protractorDialog.dismiss();
		}
		SDKManager.getInstance().callOnConfigChanged();
		if(SDKManager.getInstance().getActiveProtractPopup1() != null ){
			SDKManager.getInstance().getActiveProtractPopup1().dismiss();
		}
		if(SDKManager.getInstance().getActiveProtractPopup2() != null ){
			SDKManager.getInstance().getActiveProtractPopup2().dismiss();
		}
		// Captured before the pager is repositioned, because the delayed runnable below converts
		// this value rather than the index the pager holds after the adapter changes mode.
		final int currentPage = GlobalDataManager.getInstance().getCurrentPagePosition();
		SDKManager.getInstance().setConfigchanged(true);

		if(GlobalDataManager.getInstance().getCurrMode() != PlayerState.PEN_ENABLE
				&& GlobalDataManager.getInstance().getCurrMode() != PlayerState.STICKYNOTE
				&& GlobalDataManager.getInstance().getCurrMode() != PlayerState.MODE_TEXT_ANNOTATION)
			GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);

		super.onConfigurationChanged(configuration);
		if(pager.getAdapter() != null) {
			((FixedLayoutAdapter) pager.getAdapter()).setPageMode(configuration.orientation);
		}
		// On phones the same index is kept and only the layout is reset. On tablets the conversion
		// waits 300 ms, presumably so that the adapter's rebuilt spreads are in place.
		if(Utils.IsDeviceTypeMobile(getActivity())){
			pager.setCurrentItem(pager.getCurrentItem());
			FrameLayout.LayoutParams paramsV = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			pager.setLayoutParams(paramsV);
		}else {
			pager.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// A page becomes a two-page spread index by integer division, adding 1 for
						// odd pages. For example, page 5 gives 5/2 + 1 = 3 and page 4 gives 4/2 =
						// 2. Math.round has no effect here because the division is already on
						// ints.
						int pageID = (currentPage % 2 == 0)?Math.round(currentPage / 2):Math.round(currentPage / 2) + 1;
						pager.setCurrentItem(pageID);
						FrameLayout.LayoutParams paramsV = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						pager.setLayoutParams(paramsV);
					} else {
						if(!SDKManager.getInstance().isReadAloudPlaying() && !SDKManager.getInstance().isAudioSyncPlaying()) {
							// Back in portrait, spread index s becomes page s*2-1; spread 3 gives
							// page 5. If read-aloud or audio sync is playing, the SDK's audio sync
							// page index is used instead so that playback keeps its page.
							if (pageMode == 0)
								pager.setCurrentItem(currentPage * 2 - 1);
							else if (pageMode == 2)
								pager.setCurrentItem(currentPage * 2 - 1);
							else {
								pager.setCurrentItem(currentPage);
								pageMode = 0;
								SDKManager.getInstance().setPageMode(0);
							}
						}else {
							pager.setCurrentItem(SDKManager.getInstance().getPageIndexforAudioSync());
						}
						FrameLayout.LayoutParams paramsV = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						pager.setLayoutParams(paramsV);
					}
				}
			},300);
		}


	}
	/**
	 * Subscribes to the bus before any view exists. Events that need the pager must therefore
	 * arrive after onViewCreated; earlier ones fail inside the observer's catch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disposables = new CompositeDisposable();
		eventBus = EventBus.getInstance();
		subscribeToEvents();
		pageChangeListener = new PageChangeListener();
		if(bookmarksByFolio == null)
			bookmarksByFolio = new HashMap<>();
	}

	/**
	 * Notifies the host that the reader is attached and publishes a UserVO for the current SDK
	 * user. It resets the mode to NAVIGATION and registers the fragment's callbacks. The screen is
	 * locked to sensor landscape or sensor portrait only when the book mode equals one of the two
	 * mode strings; any other mode leaves orientation free.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.kitaboo_fixedlayout_view, container, false);
		playerListener.onReaderAttached();
		UserVO userVO = new UserVO();
		userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
		GlobalDataManager.getInstance().setUserVO(userVO);
		GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
		GlobalDataManager.getInstance().setHighlightmanagerListener(this);
		GlobalDataManager.getInstance().setPenMarkerEventListner(this);
		GlobalDataManager.getInstance().setProtractorUpdateDeleteListener(this);
		if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(portraitMode)) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		return rootView;

	}

	/**
	 * Before the adapter is released, records the page to save as last visited: the second page of
	 * a two-page spread, otherwise the only page. Teardown then releases the adapter and pager
	 * pages, detaches the page listener and clears the PDF page info list. The page is saved
	 * through playerListener before that listener is nulled, which is why the save comes first.
	 * Last of all, the bus subscription is cleared and the SDK manager is destroyed.
	 */
	@Override
	public void onDestroy() {
		SDKManager.getInstance().setCustomHighlightView(null);
		IPage page = null;
		if(pager != null && (FixedLayoutAdapter)pager.getAdapter() != null) {
			if (((FixedLayoutAdapter) pager.getAdapter()).getSpread(GlobalDataManager.getInstance().getCurrentPagePosition()) != null) {
				IPage[] pages = ((FixedLayoutAdapter) pager.getAdapter()).getSpread(GlobalDataManager.getInstance().getCurrentPagePosition());
				if (pages != null && pages.length != 0) {
					if (pages.length > 1)
						page = pages[1];
					else
						page = pages[0];
				}
			}
			((FixedLayoutAdapter) pager.getAdapter()).release();
			pager.releasePages();
			pager.removeOnPageChangeListener(pageChangeListener);
			if(GlobalDataManager.getInstance().getPagePdfuimInfos()!= null){
				GlobalDataManager.getInstance().getPagePdfuimInfos().clear();
			}
		}
		// page stays null when there was no pager, no adapter or an empty spread, so nothing is
		// saved in those cases.
		if(page != null){
			playerListener.saveLastVisitedPage(page);
			((FixedLayoutAdapter) pager.getAdapter()).setLastVisitedPage(page.getPageID());
		}
		pageChangeListener = null;
		eventBus.clearIfDisposed(disposables);
		playerListener = null;
		disposables.clear();
	    SDKManager.getInstance().destroy();
		super.onDestroy();
	}

	/**
	 * Accepts only drags whose clip description is plain text, which is what startAnnotationDrag
	 * produces. The drop branch maps the drop point onto a page of the spread, moves the active
	 * text annotation to that page if it belongs to another folio, and then hides the overlay and
	 * asks the host to redraw.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		final int action = event.getAction();
		String dragData = null;
		switch(action) {
			case DragEvent.ACTION_DRAG_STARTED:
				if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
					return true;
				else
					return false;
			case DragEvent.ACTION_DRAG_ENTERED:
				return true;
			case DragEvent.ACTION_DRAG_LOCATION:
				return true;
			case DragEvent.ACTION_DRAG_EXITED:
				return true;
			case DragEvent.ACTION_DROP:
				ClipData.Item item = event.getClipData().getItemAt(0);
				dragData = item.getText().toString();
				int touchX, touchY;
				touchX = (int)event.getX();
				touchY = (int)event.getY();
				// Defaults to the left page. On a tablet in landscape two-page mode with an active
				// annotation, a drop past half the device width selects page 1 and shifts x into
				// that page. For example, with a 2000 px wide screen a drop at x 1300 becomes page
				// 1, x 300.
				GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);
				// On a two-page landscape spread, a drop on the right half belongs to the second page
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
								&& SDKManager.getInstance().getActivatedAnnotationVO() != null
								&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())
								&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
							if(touchX > Utils.getDeviceWidth(getContext())/2){
								GlobalDataManager.getInstance().setCurrentTouchedPagePosition(1);
								touchX  = touchX - Utils.getDeviceWidth(getContext())/2;
							}
						}
				if(GlobalDataManager.getInstance().getCurrMode()== PlayerState.MODE_TEXT_ANNOTATION
						&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						&& SDKManager.getInstance().getActivatedAnnotationVO() != null
						&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())
						&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")){
					// The annotation is only rewritten when it lands on a page with a different
					// folio. It then takes that page's folio, chapter name, page ID and chapter
					// ID, and its stored position is the drop point divided by the current scale.
					// For example, x 300 at scale 1.5 stores 200.
					if(!SDKManager.getInstance().getActivatedAnnotationVO().getFolioID().equalsIgnoreCase(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(GlobalDataManager.getInstance().getCurrentTouchedPagePosition())).getFolioID())){
						PDFPage pdfPage = (PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(GlobalDataManager.getInstance().getCurrentTouchedPagePosition());
						SDKManager.getInstance().getActivatedAnnotationVO().setFolioID(pdfPage.getFolioID());
						SDKManager.getInstance().getActivatedAnnotationVO().setChapterName(pdfPage.getChapterName());
						SDKManager.getInstance().getActivatedAnnotationVO().setPageID(pdfPage.getPageID());
						SDKManager.getInstance().getActivatedAnnotationVO().setChapterId(pdfPage.getChapterID());
						// Drops on the left page also subtract the SDK's width to be reduced,
						// before scaling, from the x coordinate.
						if(GlobalDataManager.getInstance().getCurrentTouchedPagePosition() == 0){
							touchX  = touchX - SDKManager.getInstance().getWidthToBeReduced();
						}
						SDKManager.getInstance().getActivatedAnnotationVO().setX1(touchX/SDKManager.getInstance().getCurrentScale());
						SDKManager.getInstance().getActivatedAnnotationVO().setY1(touchY/SDKManager.getInstance().getCurrentScale());
					}
				}
				v.setVisibility(View.VISIBLE);
				dragParent.setVisibility(View.INVISIBLE);
				annotationListener.refreshPageAfterDragAnnotaion();
				return true;
			case DragEvent.ACTION_DRAG_ENDED:
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onHighlightTaped(HighlightVO highlightVo) {
		// Only highlights created by the current SDK user are forwarded, so taps on other users'
		// highlights are ignored. A null highlight is also ignored.
		if(highlightVo != null && highlightVo.getCreatedByUserVO().getUserID() ==  KitabooSDKModel.getInstance().getUserID())
			playerListener.onHighlightTaped(highlightVo);
	}

	@Override
	public void onNoteDragged(HighlightVO highlightVo) {

	}

	@Override
	public void onNoteTaped(HighlightVO highlightVo) {
		playerListener.onNoteClick(highlightVo);
	}

	@Override
	public void onPagetextSelected(Rect textRect, String selectedText) {
		playerListener.onPageTextSelected(textRect, selectedText);
	}

	@Override
	public void onPenDrawCompleted(PentoolVO vo) {
		playerListener.onPenDrawCompleted(vo);
	}

	@Override
	public void onPenSelectedForDeletion(PentoolVO vo) {
		playerListener.onPenSelectedForDeletion(vo);
	}

	@Override
	public void onPenUndoCompleted(PentoolVO vo) {
		playerListener.onPenUndoCompleted(vo);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode){
			case 2001:{
				// A denied or empty result only shows an alert; a grant loads the book that was
				// waiting for the permission.
				if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
					View baseview = new View(getActivity());
					AlertDialogUtils.showAlert(baseview, 1, getActivity(), getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
				} else if (pendingBookInfo != null) {
					// After a grant, the waiting book is loaded the same way openBook does, either
					// at initialPage or from the start. The page mode is then set for the current
					// orientation.
					if (initialPage != 0)
						pager.loadBookAtPage(getActivity(), pendingBookInfo.getBookPath(), pendingBookInfo.getBookISBN(), pendingBookInfo.getBookID(), initialPage, pendingJumpToBookInNative);
					else
						pager.loadBook(getActivity(), pendingBookInfo.getBookPath(), pendingBookInfo.getBookISBN(), pendingBookInfo.getBookID(), pendingJumpToBookInNative);
					((FixedLayoutAdapter)pager.getAdapter()).setPageMode(getActivity().getResources().getConfiguration().orientation);
					// Cleared so that a later permission result does not reload the same book.
					pendingBookInfo = null;
				}
			}
		}
	}

	/**
	 * Nothing is added to the bundle and super is not called, so the fragment keeps no state
	 * across recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStickynoteLongpress(View view) {
		playerListener.onStickynoteLongpress(view);
	}

	@Override
	public void onUpdateKeyboardButtonVisibility(final int KEEP_LAST_VISIBILITY) {
	}

	@Override
	public void touchEventCalled(MotionEvent event) {
	}

	/**
	 * Wires the view tree. It binds the pager and applies the stored zoom scale, sets up both
	 * bookmark strips with the host as their BoomarkActionListner, registers the page change
	 * listener and records the starting pager position globally. Only tablets get a drag listener
	 * on dragParent, so annotation drops are handled there alone. An offscreen limit of 1 keeps
	 * one item on each side of the current one alive.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		pager = (ControlledViewPager)view.findViewById(R.id.book_reader);
		pager.setZoomScale(zoomScale);
		leftBookmark = (SideBookMarkView) view.findViewById(R.id.topLeftBookMark);
		leftBookmark.setGravity(Gravity.LEFT);
		rightBookmark = (SideBookMarkView) view.findViewById(R.id.topRightBookMark);
		rightBookmark.setGravity(Gravity.END);
		leftBookmark.setlistner((BoomarkActionListner) getContext());
		rightBookmark.setlistner((BoomarkActionListner) getContext());
		dragParent = (LinearLayout) view.findViewById(R.id.drag_parent);
		if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())) {
			dragParent.setOnDragListener(this);
		}
		pager.setCallBackEvent(this);
		pager.setOffscreenPageLimit(1);
		GlobalDataManager.getInstance().setCurrentPagePosition(pager.getViewPagerCurrentItem());
		pager.addOnPageChangeListener(pageChangeListener);
		pager.setVisibility(View.VISIBLE);
		GlobalDataManager.getInstance().setEquationEditCall(this);
		// The side bookmark boolean resource decides whether the strips appear at all. The left
		// one also needs a tablet in landscape past the first item.
		if (getContext().getResources().getBoolean(R.bool.side_bookmark))
			rightBookmark.setVisibility(View.VISIBLE);

		if(getContext().getResources().getBoolean(R.bool.side_bookmark) && !Utils.IsDeviceTypeMobile(getActivity()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			if(leftBookmark != null && pager.getCurrentItem() > 0)
			leftBookmark.setVisibility(View.VISIBLE);
	}

	@Override
	public void removeView() {
		annotationListener.removeActiveEmptyAnnotation();
	}

	/**
	 * Builds the audio sync list from every link returned by getAudioLinks in the book database
	 * and publishes it to the SDK manager, with no sorting or sequence numbering.
	 */
	private void loadAudioSync(String folioId){
		audioSyncList = new ArrayList<>();
		String xmlDBPath = bookPath + "/assets/xml-bin/xml.sqlite";
		BookDatabaseHelper bookDatabaseHelper = BookDatabaseHelper.getInstance(getContext(), xmlDBPath);
		bookLinks= bookDatabaseHelper.getAudioLinks();
		audioSyncList.addAll(bookLinks);
		SDKManager.getInstance().setCurrentPageAudioSyncList(audioSyncList);
	}

	@Override
	public void onClearSelection() {
		clearHighlights();
	}

	@Override
	public void onRendererTapped() {
		playerListener.onTapofBookRenderer();
	}

	public void refreshSearchResults() {
		refreshSearchHighlights();
	}

	/**
	 * Sorts all audio links by folio ID with an alphanumeric comparator, numbers them by sorted
	 * position, and keeps those whose folio matches case-insensitively. For example, folios p1,
	 * p2, p2, p10 get sequences 0 to 3, and folio p2 keeps sequences 1 and 2. The SDK then records
	 * sequence 1, and since 1 is at most 3, playNextAudio is called. An empty match, or no links
	 * at all, reports that the page has no audio.
	 */
	private void loadAudioForPage(String folioId){
		audioSyncList = new ArrayList<>();
		String xmlDBPath = bookPath + "/assets/xml-bin/xml.sqlite";
		BookDatabaseHelper bookDatabaseHelper = BookDatabaseHelper.getInstance(getContext(), xmlDBPath);
		bookLinks= bookDatabaseHelper.getAudioLinks();

		if(bookLinks != null && bookLinks.size() > 0){
			Collections.sort(bookLinks, new AlphanumComparator() {

				@Override
				public int compare(Object o1, Object o2) {

					String s1 = ((LinkVO) o1).getFolioID();
					String s2 = ((LinkVO) o2).getFolioID();

					// The alphanumeric comparison makes p2 sort before p10, where plain string
					// order would put p10 first.
					return super.compare(s1, s2);
				}
			});
			for (int i = 0; i< bookLinks.size(); i++){
				bookLinks.get(i).setLinkSequence(i);
				if(bookLinks.get(i).getFolioID().equalsIgnoreCase(folioId)){
					audioSyncList.add(bookLinks.get(i));
				}
			}
		}
		SDKManager.getInstance().setCurrentPageAudioSyncList(audioSyncList);
		if(audioSyncList != null && audioSyncList.size() > 0)
			SDKManager.getInstance().setLinkSequence(audioSyncList.get(0).getLinkSequence());
		// bookLinks.size() is only reached when the list has entries, and the list can only have
		// entries if bookLinks was non-null.
		if(audioSyncList != null && audioSyncList.size() > 0 && audioSyncList.get(0).getLinkSequence() <= bookLinks.size() - 1)
			audioListener.playNextAudio();
		else
			audioListener.noAudiosFoundForThePage();
	}


	/**
	 * Converts the highlight's folio to a page position through the adapter, then to a pager index
	 * for the current layout, and moves there.
	 */
	private void navigateToHighlight(HighlightVO highlightObj){
		FixedLayoutAdapter adapter = (FixedLayoutAdapter) pager.getAdapter();
		int position = adapter.getPageIdForFolio(highlightObj.getFolioID());
		position = computePageIndex(position, Utils.IsDeviceTypeMobile(getActivity()));
		pager.setCurrentItem(position);
	}
	/**
	 * Method For Updating Highlights In Current Page
	 */
	private void updateHighlight(HighlightVO highlightVo) {
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						// Only the page of the spread with the same folio ID starts the highlight.
						// The other page, if any, is left alone.
						if (pageView.getData().getFolioID().equals(highlightVo.getFolioID())) {
							if (pageView.getAssetsViewGroup().getHighlightManager() != null)
								pageView.getAssetsViewGroup().getHighlightManager().startNewHighlight(highlightVo);
						}

					}
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Clears any text selection before telling the host about the tap.
	 */
	@Override
	public void onPageTapped() {
		clearHighlights();
		if(playerListener != null){
			playerListener.onTapofBookRenderer();
		}
	}

	/**
	 * Removes the annotation view from the assets layer of the page whose folio matches. Pages
	 * without a highlight manager are skipped.
	 */
	private void removeAnnotationView(ScalableEditText annotationView) {
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						if (pageView.getData().getFolioID().equals(annotationView.getFolioID())) {
							if (pageView.getAssetsViewGroup().getHighlightManager() != null)
								pageView.getAssetsViewGroup().removeView(annotationView);
						}

					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Runs for every spread change reported by PageChangeListener. It rebuilds the marker list for
	 * all pages of the spread and loads each page's markups from the database, filtered by the
	 * web.xml teacher-exclusive flag, the user's role and the book ID. After that it stamps the
	 * open time, notifies the host, updates the left bookmark strip and loads bookmarks. Pages are
	 * skipped while the fragment is detached, because getContext is then null.
	 */
	private void onPagesChanged(int pageIndex, IPage[] pages) {
		if (pages != null) {
			pageMpoList = new ArrayList<>();
			pageLinks = new ArrayList<>();
			String xmlDBPath = bookPath + "/assets/xml-bin/xml.sqlite";
			String webXmlPath = bookPath + "/assets/web.xml";
			SDKManager.getInstance().setTeacherExclusive(Utils.getTeacherExclusiveSupported(webXmlPath));
			for (int j = 0; j < pages.length; j++) {
				if (getContext() != null) {
					pages[j].setMarkupsList(BookDatabaseHelper.getInstance(getContext(), xmlDBPath).getFolioLinks(pages[j].getFolioID(), Utils.getTeacherExclusiveSupported(webXmlPath), SDKManager.getInstance().getRoleName(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
					// pageLinks is replaced for each page; pageMpoList accumulates the links of
					// the whole spread.
					pageLinks= BookDatabaseHelper.getInstance(getContext(), xmlDBPath).getMpoLinksForFolio(pages[j].getFolioID(), GlobalDataManager.getInstance().getLocalBookData().getBookID());
					pageMpoList.addAll(pageLinks);
				}
			}
			SDKManager.getInstance().setCurrentPageMpoList(pageMpoList);
		}
		// The timestamp is taken even for a null spread, but the early return below stops before
		// anything uses it.
		openTimestamp = com.rentalio.epubreader.Utility.Utils.getDateTime();
		// Without a spread there is nothing more to update or report.
		if (pages == null)
			return;
		for (IPage pdfPage : pages) {
			// Each page of the spread is cast to PDFPage, so any other IPage implementation throws
			// here.
			PDFPage page = (PDFPage) pdfPage;
			page.setOpenTimeStamp(openTimestamp);
		}
		if(pager != null)
			SDKManager.getInstance().setcurrentPageIndex(pager.getCurrentItem());
		playerListener.onPageChanged(pageIndex, pages);
		// The page position is only stored globally for a two-page spread whose second page
		// exists.
		if(pages.length > 1 && pages[1] != null)
			GlobalDataManager.getInstance().setPagePos(pageIndex);
		// The left strip shows only on tablets in landscape past the first item; in every other
		// case it is hidden.
		if(pager != null && pager.getCurrentItem() != 0 && !Utils.IsDeviceTypeMobile(getActivity()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(leftBookmark != null)
				leftBookmark.setVisibility(View.VISIBLE);
		}else{
			if(leftBookmark != null)
				leftBookmark.setVisibility(View.GONE);
		}
		loadBookmarks(pages);
	}
	/**
	 * Resets playback on the page of the current spread whose folio matches, if that page has a
	 * highlight manager. handleEvent calls this for a HighlightSelection with empty highlighted
	 * text, and removeHighlightsForFolio for the other case; both do the same reset.
	 */
	private void refreshHighlightsForFolio(HighlightVO vo) {
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						if (pageView.getData().getFolioID().equals(vo.getFolioID())) {
							if (pageView.getAssetsViewGroup().getHighlightManager() != null) {
								pageView.resetPlayback();
							}
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Bridge methods are invoked from JavaScript on a thread other than the UI thread, so
	 * dismissal is moved onto the UI thread. This requires the fragment's context to be an
	 * Activity.
	 */
	@Override
	public void onDismissDialog() {
		((Activity)getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				protractorDialog.dismiss();
				protractorListener.onProtractorCloseClicked();
			}
		});
	}

	/**
	 * Adds the annotation view to the assets layer of the matching folio's page, but only when
	 * that page has a highlight manager.
	 */
	private void addAnnotationView(ScalableEditText annotationView) {
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						if (pageView.getData().getFolioID().equals(annotationView.getFolioID())) {
							if (pageView.getAssetsViewGroup().getHighlightManager() != null)
								pageView.getAssetsViewGroup().addView(annotationView);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Same conversion as navigateToHighlight, but starting from a page position. It returns the
	 * index actually used.
	 */
	private int navigateToPageIndex(int position, Boolean mobile) {
		position = computePageIndex(position, mobile);
		pager.setCurrentItem(position);
		return position;
	}
	/**
	 * Unlike the helpers that use only the current spread, this scans every page view the adapter
	 * holds, so a view can be attached to a page that is not shown. The view is added with the
	 * folio ID as its tag.
	 */
	private void attachDragViewToFolio(View view, String folioId) {
		FixedLayoutAdapter adapter = (FixedLayoutAdapter) pager.getAdapter();
		ArrayList<ZoomablePage> whichpage = adapter.getPageViews();
		Iterator<ZoomablePage> iterator = whichpage.iterator();
		while (iterator.hasNext()) {
			ZoomablePage page = iterator.next();
			if(page != null){
				ViewGroup childLayout = (ViewGroup) page.getChildAt(0);
				try {
					for (int j = 0; j < childLayout.getChildCount(); j++) {
						if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
							PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
							if (pageView.getData().getFolioID().equals(folioId))
								pageView.addToLayoutWithTag(view, folioId);
						}
					}
				} catch (Exception e) {

				}
			}

		}
	}

	/**
	 * Resets playback on the matching folio's page, exactly as refreshHighlightsForFolio does.
	 */
	private void removeHighlightsForFolio(HighlightVO vo) {
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						if (pageView.getData().getFolioID().equals(vo.getFolioID())) {
							if (pageView.getAssetsViewGroup().getHighlightManager() != null)
								pageView.resetPlayback();
						}

					}
				}
			} catch (Exception e) {

			}
		}
	}

	public void setPlayerListener(OnPlayerEventsListener playerListener) {
		this.playerListener = playerListener;
	}

	/**
	 * Dispatches on the event's runtime type. The first matching branch wins and unknown types are
	 * ignored. Several types trigger actions their names do not suggest, so each branch below is
	 * described by what it does.
	 */
	private void handleEvent(Object event) {
		if (event instanceof EqEditorButtonData) {
			EqEditorButtonData eqEditorButtonData = (EqEditorButtonData) event;
			GlobalDataManager.getInstance().setEqEditorButton(eqEditorButtonData.getButton());
		} else if (event instanceof BookmarkAction) {
			// Opens the protractor dialog.
			showProtractor();

		} else if (event instanceof AnimationEnabledState) {
			// Switches the player between PROTRACTOR and NAVIGATION mode.
			if (((AnimationEnabledState) event).isEnabled()) {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.PROTRACTOR);
			} else {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
			}

		} else if (event instanceof SearchHighlightData) {

			// A non-empty search text starts a new SearchTask on the global thread pool, and
			// searchTask keeps only the latest one. Empty text clears the rectangles of the last
			// search.
			if (!((SearchHighlightData) event).getSearchText().isEmpty()) {
				SearchParams searchParams = new SearchParams(((SearchHighlightData) event).getSearchText(),
															 ((SearchHighlightData) event).getSearchItemVo(),
															 ((SearchHighlightData) event).getFromElasticSearch(),
															 ((SearchHighlightData) event).getPrevButtonClicked());
				searchTask = new SearchTask();
				searchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,
											 searchParams);
			} else {
				resetSearchHighlights();
			}
		}
		else if(event instanceof ItemCounter){

		}
		else if(event instanceof HighlightActionHolder){
			// Stores the view the SDK uses for custom highlight actions; onDestroy clears it
			// again.
			SDKManager.getInstance().setCustomHighlightView(((HighlightActionHolder)event).getHighlightActionView());
		}
		else if (event instanceof UndoAction) {

			// Reapplies the stored search rectangles after the usual 1000 ms delay, but only when
			// a search has produced some.
			if (searchHighlights != null && searchHighlights.size() > 0) {

				applySearchHighlights();
			}

		}
		else if(event instanceof FolioBookmarkViewHolder){
			// Attaches the bookmark view to its folio's page among all cached pages.
			FolioBookmarkViewHolder dataViewHolder = (FolioBookmarkViewHolder) event;
			attachViewToFolio(dataViewHolder.getBookmarkView(), dataViewHolder.getFolioId());
			dataViewHolder.getBookmarkView().getLayoutParams();
		}
		else if(event instanceof PrintPageViewData){
			PrintPageViewData pageViewData = (PrintPageViewData) event;
			// Attaches the view to its folio's page with the folio ID as tag.
			attachDragViewToFolio(pageViewData.getPrintPageView(), pageViewData.getFolioid());
		}
		else if (event instanceof HighlightColorData) {
			updateHighlight(((HighlightColorData) event).getHighlightVo());
		}
		else if (event instanceof ReloadAction) {
			ReloadAction reloadData = (ReloadAction) event;
		}
		else if (event instanceof PlayBookData) {

				PlayBookData playBookData = (PlayBookData) event;
				// Opens the book only when the event carries one.
				if (playBookData.getBook() != null) {
					openBook(playBookData.getBook(), playBookData.getJumpToBookInNative());
				}
		}
		else if (event instanceof HighlightData) {
			addHighlight(((HighlightData) event).getHighlightObj());
		} else if (event instanceof CloseAction) {
		}else if (event instanceof PageNumberValue) {
			// Must precede PlayBookData to affect where the book opens.
			setInitialPage(((PageNumberValue) event).getPageNumber());
		}else if (event instanceof HighlightSelection) {
			HighlightSelection highlightSelection = (HighlightSelection) event;
			// Empty highlighted text selects refresh, otherwise removal; both reset playback on
			// the matching page.
			if(highlightSelection.getHighlightObj().getHighlightedText().isEmpty())
				refreshHighlightsForFolio(highlightSelection.getHighlightObj());
			else
				removeHighlightsForFolio(highlightSelection.getHighlightObj());
		}
		else if (event instanceof BookmarkListHolder) {
			ArrayList<BookMarkVO> bookMarkVOArrayList = ((BookmarkListHolder) event).getBookmarkData();
			// Only the first bookmark of the list is added.
			if (bookMarkVOArrayList.size() > 0) {
				addBookmark(bookMarkVOArrayList.get(0));
			}
		}
		else if (event instanceof PageNavigationData) {
			PageNavigationData pageNavigationData = (PageNavigationData) event;
			// When getPageIndex is true the page ID is used directly as a pager index; otherwise
			// it is converted by computePageIndex. Fling is re-enabled in both cases.
			if(pageNavigationData.getPageIndex()) {
				pager.setCurrentItem(pageNavigationData.getPageId());
				GlobalDataManager.getInstance().setFlingEnabled(true);
			}else {
				navigateToPageIndex(pageNavigationData.getPageId(), pageNavigationData.getMobile());
				GlobalDataManager.getInstance().setFlingEnabled(true);
			}
		} else if (event instanceof HighlightTarget) {
			HighlightTarget highlightTarget = (HighlightTarget) event;
			navigateToHighlight(highlightTarget.getHighlightObj());
			GlobalDataManager.getInstance().setFlingEnabled(true);
		} else if(event instanceof  LastVisitedPageData){
			LastVisitedPageData lastVisitedPageData = (LastVisitedPageData) event;
			// Converts the stored folio to a page position, then to a pager index for this layout.
			navigateToPageIndex(((FixedLayoutAdapter)pager.getAdapter())
													   .getPageIdForFolio(lastVisitedPageData.getFolioId()), Utils.IsDeviceTypeMobile(getActivity()));
			GlobalDataManager.getInstance().setFlingEnabled(true);
		} else if(event instanceof ViewData){
			// addHighlightView also switches the player to HIGHLIGHT mode.
			addHighlightView(((ViewData) event).getView());

		}else if(event instanceof AssetLoadData){
			// Re-registers the fragment as pen marker listener, then resets playback on every
			// cached page of the folio.
			GlobalDataManager.getInstance().setPenMarkerEventListner(this);
			AssetLoadData assetLoadData = (AssetLoadData) event;
			refreshAssetsForFolio(assetLoadData.getType(), assetLoadData.getFolioId());

		}
		else if(event instanceof AssetReviewLoadData){
			GlobalDataManager.getInstance().setPenMarkerEventListner(this);
			AssetReviewLoadData assetLoadData = (AssetReviewLoadData) event;
			// Re-registers the pen marker listener and stops playback on every cached page of the
			// folio.
			refreshReviewAssetsForFolio(assetLoadData.getType(), assetLoadData.getFolioId());

		}
		else if(event instanceof HighlightPosition){
			HighlightPosition position = (HighlightPosition) event;
			// Finds the highlight under the point, or creates one there, and passes it back
			// through the event. The result can be null.
			position.applyHighlight(findHighlightAt(position.getPosition()));
		}
		else if(event instanceof SearchAction){
			// Puts the player in pen mode and makes sure pen events come to this fragment.
			GlobalDataManager.getInstance().setCurrMode(PlayerState.PEN_ENABLE);
			GlobalDataManager.getInstance().setPenMarkerEventListner(this);
		}
		else if(event instanceof ShareAction){
			GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
		}
		else if(event instanceof PenColorData){
			PenColorData penColorData = (PenColorData) event;
			// Sets the global pen color.
			GlobalDataManager.getInstance().setPenColor(penColorData.getSelectedPenColor());
		}
		else if(event instanceof MarginSizeValue){
			MarginSizeValue sizeValue = (MarginSizeValue) event;
			// The size carried by this event becomes the global pen size.
			GlobalDataManager.getInstance().setPenSize(sizeValue.getSize());
		}
		else if(event instanceof TextEditableState){
			// Only an editable state switches to NAVIGATION; a non-editable one leaves the mode
			// unchanged.
			if(((TextEditableState) event).isEditable()) {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
			}
		}
		else if(event instanceof ScrollEnabledState){
			// Enabled switches to STICKYNOTE mode, disabled back to NAVIGATION.
			if(((ScrollEnabledState) event).isEnabled()) {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.STICKYNOTE);
			}else {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
			}
		}
		else if(event instanceof HighlightEnabledState){
			// Turning highlighting off also clears any selection on the current spread.
			if(((HighlightEnabledState) event).isEnabled()) {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.HIGHLIGHT);
			}else {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
				clearHighlights();
			}
		}
		else if(event instanceof SelectionActiveState){
			// Activation switches to text annotation mode and unlocks the editors. Deactivation
			// locks them and resets the touched page to the left one that onDrag starts from.
			if(((SelectionActiveState) event).isActive()) {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.MODE_TEXT_ANNOTATION);
				enableEditors();
			}else {
				GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
				disableEditors();
				GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);
			}
		}
		else if(event instanceof RotationAngleValue){
			RotationAngleValue rotationAngleValue = (RotationAngleValue) event;
			// The event's angle value is used directly as the pager index.
			pager.setCurrentItem(rotationAngleValue.getRotationAngle());
			GlobalDataManager.getInstance().setFlingEnabled(true);
		}
		else if(event instanceof AnnotationVoData){
			AnnotationVoData annotationVoData = (AnnotationVoData) event;
			// The annotation view is added to its page before the host is told the drawing is
			// complete.
			addAnnotationView(annotationVoData.getAnnotationVO());
			annotationListener.onAnnotationDrawCompleted(annotationVoData.getAnnotationVO());
		}
		else if(event instanceof AnnotationViewData){
			AnnotationViewData annotationViewData = (AnnotationViewData) event;
			// Removes the annotation view and clears the SDK's active annotation. Unless the
			// removal came from the done button, the host is asked to draw the annotation again.
			removeAnnotationView(annotationViewData.getAnnotationView());
			SDKManager.getInstance().setActivatedAnnotationVO(null);
			if(!annotationViewData.getFromDoneButton())
				annotationListener.drawAnnotationAfterRemoveEmptyView();
		}
		else if(event instanceof ViewEvent){
			ViewEvent viewEvent = (ViewEvent) event;
		}
		else if(event instanceof AnnotationDeleteButton){
			AnnotationDeleteButton annotationDeleteButton = (AnnotationDeleteButton) event;
			// Places the annotation's delete button on the matching folio page.
			addFloatingButton(annotationDeleteButton.getTextView(),annotationDeleteButton.getFolioid());

		} else if (event instanceof OpenAction) {
			OpenAction openAction = (OpenAction) event;
				refreshSearchResults();
		} else if (event instanceof AudioSyncFolio) {
			AudioSyncFolio openAction = (AudioSyncFolio) event;
			// Page audio sync selects the links for this folio and may start playback; read-aloud
			// instead loads all audio links.
			loadAudioForPage(openAction.getMFolioId());
		} else if (event instanceof AudioSyncReadAloudFolio) {
			AudioSyncReadAloudFolio openAction = (AudioSyncReadAloudFolio) event;
			loadAudioSync(openAction.getMFolioId());
		}else if(event instanceof FontSizeValue){
			// Marks auto-scroll for audio sync, then uses the carried value directly as the pager
			// index.
			SDKManager.getInstance().setAutoScrollPageForAudioSync(true);
			FontSizeValue fontSizeValue = (FontSizeValue) event;
			pager.setCurrentItem(fontSizeValue.getFontSize());
			GlobalDataManager.getInstance().setFlingEnabled(true);
		}else if(event instanceof LineSpacingValue){
			LineSpacingValue spacingValue = (LineSpacingValue) event;
			// Takes the spacing as the new page mode and rebuilds the adapter's spreads for it.
			// The page position is captured before the rebuild, and the pager is moved 300 ms
			// later. Mode 2 converts a page to a two-page index as in onConfigurationChanged, for
			// example page 5 to 3. Other modes map an index s to page s*2-1, unless read-aloud is
			// playing, in which case the audio sync page is used.
			pageMode = spacingValue.getSpacing();
			final int pagePos = GlobalDataManager.getInstance().getCurrentPagePosition();
			((FixedLayoutAdapter) pager.getAdapter()).rebuildSpreads(spacingValue.getSpacing(),getActivity().getResources().getConfiguration().orientation);
			pager.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (spacingValue.getSpacing() == 2) {
						int pageID = (pagePos % 2 == 0)?Math.round(pagePos / 2):Math.round(pagePos / 2) + 1;
							pager.setCurrentItem(pageID);
						}
					else {
						if(SDKManager.getInstance().isReadAloudPlaying())
							pager.setCurrentItem(SDKManager.getInstance().getPageIndexforAudioSync());
						else
							pager.setCurrentItem(pagePos * 2 - 1);
					}
				}
			},300);
		}
		else if(event instanceof IntPair){
			IntPair pair = (IntPair) event;
			// The first value is the zoom direction and the second the scale.
			zoomToCenter(pair.getFirst(),pair.getSecond());
		}

	}

	/**
	 * Picks which page of the spread to search: the second page on a tablet in landscape two-page
	 * mode, otherwise the first, whatever the point. It selects the text annotation at the point
	 * and returns it. The result is null when there is no page view or highlight manager, or when
	 * any exception occurs.
	 */
	public ScalableEditText findScalableEditTextAt(Point point){
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if (view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
					int position = 0;
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
							&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())
							&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")){
							position = 1;
					}else {
						position = 0;
					}
						if (childLayout.getChildAt(position).getClass() == PdfPageView.class) {
							PdfPageView pageView = (PdfPageView) childLayout.getChildAt(position);
							if (pageView.getAssetsViewGroup().getHighlightManager() != null){
								pageView.getAssetsViewGroup().getHighlightManager().selectTextAnnotation(point);
								return pageView.getAssetsViewGroup().getHighlightManager().getTextAnnotationAt(point);
							}
						}
				} catch (Exception e) {
					return null;
				}
			}

			return null;
		}
	@Override
	public void onPentoolUpdated(PentoolVO vo) {
		protractorListener.onProtractorUpdate(vo);
	}

	/**
	 * Zooms around the screen center through the pager, using the landscape or portrait method
	 * that matches the orientation. For example, a 1080 by 1920 screen zooms around 540, 960.
	 * Fling is disabled and zoom marked as in progress before the page check, so both flags change
	 * even when the first child is not a PdfPageView.
	 */
	private void zoomToCenter(int direction, int scale) {
		ViewGroup view = (ViewGroup) pager.getPageView(pager.getCurrentItem());
		if (view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				GlobalDataManager.getInstance().setFlingEnabled(false);
				GlobalDataManager.getInstance().setZoomInProgress(true);
				if (childLayout.getChildAt(0).getClass() == PdfPageView.class) {
					PdfPageView pageView = (PdfPageView) childLayout.getChildAt(0);
					// Direction 1 zooms in; any other value zooms out.
					if (direction == 1) {
						int xPos = Utils.getDeviceWidth(getContext()) / 2;
						int yPos = Utils.getDeviceHeight(getContext()) / 2;
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							pager.zoomInLandscape(xPos, yPos, scale);
						}else {
							pager.zoomInPortrait(xPos, yPos, scale);
						}
					}
					else {
						int xPos = Utils.getDeviceWidth(getContext()) / 2;
						int yPos = Utils.getDeviceHeight(getContext()) / 2;
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							pager.zoomOutLandscape(xPos, yPos, scale);
						}else {
							pager.zoomOutPortrait(xPos, yPos, scale);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}
	/**
	 * Runs on the SearchTask background thread. The page number noSearchResult only shows a toast.
	 * Any other hit becomes the current search item and its page is queried for word rectangles of
	 * the trimmed text; the page number must parse as an int. The rectangles replace the SDK
	 * database's list for the current page and are stored in searchParams, so that onPostExecute
	 * can draw them on the UI thread.
	 */
	public void performSearch(String searchText, SearchItemVO searchItemVo, boolean isFromElastic,
							  boolean isPrevButtonClicked, SearchParams searchParams) {
		switch (searchItemVo.get_pageNumber()){
			case "noSearchResult":{
				if(getActivity() != null){
					AlertDialogUtils.showToast(getActivity(), getResources().getString(R.string.resource_not_available), 1, Gravity.CENTER);
				}
			}break;
			default:{
				searchItem = searchItemVo;
				FixedLayoutAdapter adapter = (FixedLayoutAdapter) pager.getAdapter();
				int position = adapter.getPageIdForFolio(searchItemVo.get_displayNumber());
				computePageIndex(position, Utils.IsDeviceTypeMobile(getActivity()));
				String xmlDBPath = bookPath + "/assets/xml-bin/xml.sqlite";
				searchHighlights = BookDatabaseHelper
						.getInstance(getContext(), xmlDBPath)
						.searchWordRects(searchText.toString().trim(), Integer.parseInt(searchItem.get_pageNumber()));
				// Going backwards sets the position to the number of rectangles on the page, so
				// the last match becomes current; otherwise the hit's own index is used.
				if(isPrevButtonClicked) {
					SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchHighlights.size());
				}else {
					SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchItemVo.getSearchIndex());
				}


				// The shared list is cleared before the new rectangles are added, so it holds only
				// the current page's matches.
				SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().clear();
				SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().addAll(searchHighlights);

				searchParams.setSearchIndex(Integer.parseInt(searchItemVo.get_pageNumber()));
				searchParams.setResults(searchHighlights);

				pager.getCurrentItem();
			}
		}
	}
	// Converts a page position into the pager index for the current orientation and layout
	private int computePageIndex(int position, Boolean mobile) {
		// Worked cases: in portrait, any nonzero position drops by one, so 5 becomes 4 and 0 stays
		// 0. On a tablet in landscape one-page mode the position also drops by one, so 0 becomes
		// -1. In two-page mode 0 and 1 become 0, and higher positions are halved, so pages 2 and 3
		// share index 1 and 5 becomes 2. On a phone in landscape the position drops by one.
		if(position != 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			position = position - 1;
		}
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !mobile){
			if(SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)){
				position = position -1;
			}else if(position == 0 || position == 1){
				position = 0;
			}else {
				position = position/2;
			}
		}
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mobile){
			position = position -1;
		}
			return position;
	}

	/**
	 * Adds the floating button to the matching folio's page, but only when that page has a
	 * highlight manager.
	 */
	private void addFloatingButton(CustomFloatingActionButton view, String folioId) {
		ViewGroup view1 = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view1 != null) {
			ViewGroup childLayout = (ViewGroup) view1.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						if (pageView.getData().getFolioID().equals(folioId)) {
							if (pageView.getAssetsViewGroup().getHighlightManager() != null)
								pageView.getAssetsViewGroup().addView(view);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Like attachDragViewToFolio it scans every cached page view, but the view is added without a
	 * tag.
	 */
	private void attachViewToFolio(View view, String folioId) {
		FixedLayoutAdapter adapter = (FixedLayoutAdapter) pager.getAdapter();
		ArrayList<ZoomablePage> whichpage = adapter.getPageViews();
		Iterator<ZoomablePage> iterator = whichpage.iterator();
		while (iterator.hasNext()) {
			ZoomablePage page = iterator.next();
			if(page != null){
				ViewGroup childLayout = (ViewGroup) page.getChildAt(0);
				try {
					for (int j = 0; j < childLayout.getChildCount(); j++) {
						if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
							PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
							if (pageView.getData().getFolioID().equals(folioId))
								pageView.addToLayout(view);
						}
					}
				} catch (Exception e) {

				}
			}

		}
	}
	/**
	 * Picks a page of the spread, then returns the highlight containing the point, or a new one
	 * created at the point. It returns null when there is no page view or highlight manager, or
	 * when an exception occurs.
	 */
	public HighlightVO findHighlightAt(Point point){
		// To check for the highlight
		HighlightVO result = null;
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {

	 		ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				int position = 0;
							// With sticky note double-page move enabled and two active pages, the
							// last page that has a non-empty folio ID is chosen; if neither has
							// one, page 0 is kept.
							if(SDKManager.getInstance().isStickyNoteDoublePageMoveEnable()){
									if(SDKManager.getInstance().getCurrentActivatedPageList().size() == 2) {
										if (!((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(0)).getFolioID().isEmpty()) {
											position = 0;
										}
										if (!((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(1)).getFolioID().isEmpty()) {
											position = 1;
										}
									}
							} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
									&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")&& !Utils.IsDeviceTypeMobile(getContext()) ){
								// Otherwise, on a tablet in landscape two-page mode, the SDK's x
								// position chooses the side. For the left page the point is
								// shifted left by the gap between half the screen and the page
								// width. For example, half width 1000 and page width 800 give a
								// gap of 200, so x 650 becomes 450. The caller's Point object is
								// modified in place.
								int deviceHalfWidth = Utils.getDeviceWidth(getActivity()) / 2 ;
								if(SDKManager.getInstance().getmXpos() <= deviceHalfWidth) {
									position = 0;
									PdfPageView pageView = (PdfPageView) childLayout.getChildAt(position);
									int pageViewWidth = pageView.getAssetsViewGroup().getWidth();
									int diff = deviceHalfWidth - pageViewWidth;
									point.set(point.x - diff, point.y);
								}
								else {
									position = 1;
									point.set(point.x, point.y);
								}
							}
							if (childLayout.getChildAt(position).getClass() == PdfPageView.class) {
								PdfPageView pageView = (PdfPageView) childLayout.getChildAt(position);
								if (pageView.getAssetsViewGroup().getHighlightManager() != null) {
									if(pageView.getAssetsViewGroup().getHighlightManager().containsHighlight(point))
										return pageView.getAssetsViewGroup().getHighlightManager().getHighlightAt(point);
									// on plain text the note tool puts a note of its own
									return pageView.getAssetsViewGroup().getHighlightManager().createHighlightAt(point);
								}
							}
			} catch (Exception e) {

			}
		}
		return result;
	}
	/**
	 * Resets playback on every cached page of the folio, not only the visible spread; the asset
	 * type does not change the result.
	 */
	private void refreshAssetsForFolio(AssetType assetType, String folioId) {
		FixedLayoutAdapter adapter = (FixedLayoutAdapter) pager.getAdapter();
		ArrayList<ZoomablePage> pageArrayList = adapter.getPageViews();
		Iterator<ZoomablePage> iterator = pageArrayList.iterator();
		while (iterator.hasNext()) {
			ZoomablePage page = iterator.next();
			if(page != null){
				ViewGroup childLayout = (ViewGroup) page.getChildAt(0);
				try {
					for (int j = 0; j < childLayout.getChildCount(); j++) {
						if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
							PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
							if (pageView.getData().getFolioID().equals(folioId)) {
								pageView.resetPlayback();
							}

						}
					}
				} catch (Exception e) {

				}
			}

		}
	}
	/**
	 * Stops playback on every cached page of the folio. Exceptions here are printed rather than
	 * silently dropped.
	 */
	private void refreshReviewAssetsForFolio(AssetTypeForReview assetType, String folioId) {
		FixedLayoutAdapter adapter = (FixedLayoutAdapter) pager.getAdapter();
		ArrayList<ZoomablePage> pageArrayList = adapter.getPageViews();
		Iterator<ZoomablePage> iterator = pageArrayList.iterator();
		while (iterator.hasNext()) {
			ZoomablePage page = iterator.next();
			if(page != null){
				ViewGroup childLayout = (ViewGroup) page.getChildAt(0);
				try {
					for (int j = 0; j < childLayout.getChildCount(); j++) {
						if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
							PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
							if (pageView.getData().getFolioID().equals(folioId)) {
								pageView.stopPlayback();
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	/**
	 * Switches to HIGHLIGHT mode first, then gives the view as a note button to each page of the
	 * current spread that has a highlight manager, with no folio filter. The view must be a
	 * NoteHighlightButton, otherwise the cast fails inside the catch and nothing is added.
	 */
	private void addHighlightView(View view) {
		GlobalDataManager.getInstance().setCurrMode(PlayerState.HIGHLIGHT);
		ViewGroup view1 = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view1 != null) {
			ViewGroup childLayout = (ViewGroup) view1.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						if (pageView.getAssetsViewGroup() != null && pageView.getAssetsViewGroup().getHighlightManager() != null) {
							pageView.getAssetsViewGroup().getHighlightManager().addNoteButton((NoteHighlightButton)view);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}
	/**
	 * Starts the highlight on the matching folio's page and resets that page's playback, both only
	 * when the page has a highlight manager.
	 */
	private void addHighlight(HighlightVO highlightObj) {
		ViewGroup view = (ViewGroup) pager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
		if(view != null) {
			ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
			try {
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
						PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
						if (pageView.getData().getFolioID().equals(highlightObj.getFolioID())) {
							if (pageView.getAssetsViewGroup().getHighlightManager() != null) {
								pageView.getAssetsViewGroup().getHighlightManager().startNewHighlight(highlightObj);
								pageView.resetPlayback();
							}
						}

					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Shows the bookmark on every cached page of its folio and caches it by folio ID, so
	 * loadBookmarks can later set the strips without going to the database.
	 */
	private void addBookmark(BookMarkVO bookmarkObj) {
		FixedLayoutAdapter adapter = (FixedLayoutAdapter) pager.getAdapter();
		ArrayList<ZoomablePage> pageArrayList = adapter.getPageViews();
		Iterator<ZoomablePage> iterator = pageArrayList.iterator();
		while (iterator.hasNext()) {
			ZoomablePage page = iterator.next();
			if(page != null){
				ViewGroup childLayout = (ViewGroup) page.getChildAt(0);
				try {
					for (int j = 0; j < childLayout.getChildCount(); j++) {
						if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
							PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
							if (pageView.getData().getFolioID().equals(bookmarkObj.getFolioID())) {
								pageView.showBookmark(bookmarkObj);
								if(bookmarksByFolio != null)
									bookmarksByFolio.put(pageView.getData().getFolioID(), bookmarkObj);
							}

						}
					}
				} catch (Exception e) {

				}
			}

		}
	}

	/**
	 * Fills the cache from the database only while it is empty, so a book with no bookmarks is
	 * queried again on each call. It then sets the strips. On a tablet in landscape past the first
	 * item with two pages, the left strip gets page 0's bookmark and the right strip page 1's;
	 * otherwise the right strip gets page 0's. A page without a bookmark gets an empty BookMarkVO,
	 * which replaces any earlier one.
	 */
	private void loadBookmarks(IPage[] pages){
		if(pages != null) {
			if(bookmarksByFolio != null && bookmarksByFolio.size() == 0){
				final ArrayList<BookMarkVO> allBookmarks = DatabaseManager.getInstance(getContext()).getAllBookMarkForToc(KitabooSDKModel.getInstance().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID());
				if(allBookmarks != null && allBookmarks.size() > 0){
					for (BookMarkVO bookMarkVO : allBookmarks) {
						if(bookmarksByFolio != null)
							bookmarksByFolio.put(bookMarkVO.getFolioID(), bookMarkVO);
					}
				}
			}
			if (!Utils.IsDeviceTypeMobile(getActivity()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& leftBookmark != null && pager.getCurrentItem() > 0 && pages.length > 1) {
				if (bookmarksByFolio.get(pages[0].getFolioID()) != null)
					leftBookmark.setData(bookmarksByFolio.get(pages[0].getFolioID()));
				else
					leftBookmark.setData(new BookMarkVO());
				if (bookmarksByFolio.get(pages[1].getFolioID()) != null)
					rightBookmark.setData(bookmarksByFolio.get(pages[1].getFolioID()));
				else
					rightBookmark.setData(new BookMarkVO());
			} else {
				if (bookmarksByFolio.get(pages[0].getFolioID()) != null)
					rightBookmark.setData(bookmarksByFolio.get(pages[0].getFolioID()));
				else
					rightBookmark.setData(new BookMarkVO());
			}
		}
	}

	private void setInitialPage(int pageNumber) {
		initialPage = pageNumber;
	}

	/**
	 * Sets bookPath, then publishes the book's marker links and their distinct folio IDs to the
	 * SDK manager before loading. On Android M and later without read permission, loading is
	 * deferred until the permission result arrives. Otherwise the book loads at initialPage or
	 * from the start, and the adapter gets the page mode for the orientation. The host is told the
	 * book loaded in both branches, and any exception reports a loading failure instead.
	 */
	private void openBook(ClientBookInfoInterface clientBookInfoInterface, boolean JumpToBookInNative) {
		try {
			bookPath = clientBookInfoInterface.getBookPath();

			String xmlDBPath = bookPath + "/assets/xml-bin/xml.sqlite";

			BookDatabaseHelper bookDatabaseHelper = BookDatabaseHelper.getInstance(getContext(), xmlDBPath);
			ArrayList<LinkVO> mpoList = bookDatabaseHelper.getMpoLinks();

			ArrayList<String> mpoFolioList = new ArrayList<>();
			// Keeps each folio once, in order of first appearance; folios a, b, a, c give a, b, c.
			for (int i = 0; i < mpoList.size(); i++) {
				if(!mpoFolioList.contains(mpoList.get(i).getFolioID())){
					mpoFolioList.add(mpoList.get(i).getFolioID());
				}
			}
			SDKManager.getInstance().setBookMpoList(mpoList);
			SDKManager.getInstance().setBookMPOFolioList(mpoFolioList);

			AppLogger.getInstance().logWarning("KitabooSDK", "playBook :" + clientBookInfoInterface.getBookPath() + " " + clientBookInfoInterface.getBookISBN() + " " + clientBookInfoInterface.getBookID());
			AppLogger.getInstance().logWarning("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));
			if (clientBookInfoInterface != null) {
				registerWithEventBus(clientBookInfoInterface);
				if (Utils.checkForM() && !hasStoragePermission(getActivity())) {
					pendingBookInfo = clientBookInfoInterface;
					pendingJumpToBookInNative = JumpToBookInNative;
					requestStoragePermission();
				}else {
					if (initialPage != 0)
						pager.loadBookAtPage(getActivity(), clientBookInfoInterface.getBookPath(), clientBookInfoInterface.getBookISBN(), clientBookInfoInterface.getBookID(), initialPage, JumpToBookInNative);
					else
						pager.loadBook(getActivity(), clientBookInfoInterface.getBookPath(), clientBookInfoInterface.getBookISBN(), clientBookInfoInterface.getBookID(), JumpToBookInNative);

					((FixedLayoutAdapter)pager.getAdapter()).setPageMode(getActivity().getResources().getConfiguration().orientation);
				}
			} else {
				AppLogger.getInstance().logInfo("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_error));
			}
			playerListener.onBookLoaded(GlobalDataManager.getInstance().getLocalBookData());
		} catch (Exception e) {
			playerListener.onBookLoadingFailed(e);
		}
	}

	/**
	 * Registers the fragment with the PdfPageManager singleton so page readiness reaches the
	 * PageReadyListener callbacks.
	 */
	private void registerWithEventBus(ClientBookInfoInterface clientBookInfoInterface) {
		PdfPageManager.getInstance().register(this);

	}

	/**
	 * Only read access is checked, although write is requested too.
	 */
	private boolean hasStoragePermission(Context context) {
		return (ContextCompat.checkSelfPermission(context,  Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED);
	}
	/**
	 * Runs for each loaded page. It attaches the page's markups from the database and notifies the
	 * host, and it reapplies any stored search rectangles after their delay. It also updates the
	 * left strip and reloads bookmarks for the spread now shown. The markups step is skipped while
	 * detached. The left strip changes only in the two listed cases and keeps its state otherwise,
	 * for example on a phone past the first item.
	 */
	@Override
	public void onPageLoaded(IPage page) {
		String xmlDBPath = bookPath + "/assets/xml-bin/xml.sqlite";
		String webXmlPath = bookPath + "/assets/web.xml";

		SDKManager.getInstance().setTeacherExclusive(Utils.getTeacherExclusiveSupported(webXmlPath));
		if (getContext() != null) {
			page.setMarkupsList(BookDatabaseHelper.getInstance(getContext(), xmlDBPath).getFolioLinks(page.getFolioID(), Utils.getTeacherExclusiveSupported(webXmlPath), SDKManager.getInstance().getRoleName(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
			if (playerListener != null) {
				playerListener.onPageLoadingCompleted(page);
			}
			if (searchHighlights != null && searchHighlights.size() > 0) {
				applySearchHighlights();
			}
		}

		if(pager != null && pager.getCurrentItem() != 0 && !Utils.IsDeviceTypeMobile(getActivity()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(leftBookmark != null)
				leftBookmark.setVisibility(View.VISIBLE);
		}else if(pager != null && pager.getCurrentItem() == 0){
			if(leftBookmark != null)
				leftBookmark.setVisibility(View.GONE);
		}
		if(playerListener != null && pager != null){
			loadBookmarks(((FixedLayoutAdapter)pager.getAdapter()).getSpread(pager.getCurrentItem()));
		}


	}
	/**
	 * Reports spread changes to onPagesChanged. While the scroll state is 0, which is idle,
	 * onPageScrolled reports the spread; during a drag or settle, onPageSelected reports it and
	 * also asks for zoom. Both paths do nothing once playerListener has been cleared.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		int scrollState = 0;
		IPage[] pages;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			if(playerListener != null){
				if(scrollState == 0){
					pages = ((FixedLayoutAdapter)pager.getAdapter()).getSpread(position);
					onPagesChanged(position,pages);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The global page position is updated on every selection, whatever the scroll state.
			GlobalDataManager.getInstance().setCurrentPagePosition(pager.getCurrentItem());
			if(playerListener != null){
				if(scrollState != 0) {
					pages = ((FixedLayoutAdapter) pager.getAdapter()).getSpread(position);
					onPagesChanged(position, pages);
					GlobalDataManager.getInstance().setZoomRequired(true);
				}
			}
		}


		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			super.onPageScrollStateChanged(state);
		}
	}
	/**
	 * Same matching as applySearchHighlights, but it uses the page index and rectangles carried by
	 * the finished search. It runs 1000 ms after the task completes.
	 */
	private void applySearchResults(final SearchParams searchParams) {
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ViewGroup view = (ViewGroup) pager.getPageView(pager.getCurrentItem());
				if(view != null) {
					ViewGroup childLayout = (ViewGroup) view.getChildAt(0);
					try {
						for (int j = 0; j < childLayout.getChildCount(); j++) {
							if (childLayout.getChildAt(j).getClass() == PdfPageView.class) {
								PdfPageView pageView = (PdfPageView) childLayout.getChildAt(j);
								if (pageView.getData().getPageID() == searchParams.getSearchIndex()) {
									pageView.setSearchHighlightRects(searchParams.getResults());
									if (pageView.getAssetsViewGroup().getHighlightManager() != null)
										pageView.getAssetsViewGroup().getHighlightManager().setCurrentPage(searchParams.getSearchIndex());
								}
							}
						}
					} catch (Exception e) {

					}
				}
			}
		},1000);
	}
	/**
	 * The clip carries the annotation's local ID as plain text, which satisfies the MIME check in
	 * onDrag, and the view itself is passed as local state. API 24 and later use startDragAndDrop;
	 * older versions use startDrag.
	 */
	public void startAnnotationDrag(ScalableEditText view){
		try {
			ClipData.Item item = new ClipData.Item(""+view.getLocalID());
			String[] clipDesc = { ClipDescription.MIMETYPE_TEXT_PLAIN};
			ClipData dragData = new ClipData(""+view.getLocalID(), clipDesc, item);


			dragShadow = new View.DragShadowBuilder(view);

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				view.startDragAndDrop(dragData, dragShadow, view, 0);
			}
			else{
				view.startDrag(dragData, dragShadow, view, 0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}


	}

	public void setZoomScale(float zoomScale) {
		this.zoomScale = zoomScale;
	}

	/**
	 * Receives the protractor result from the bridge as an escaped JSON string. It builds a
	 * PentoolVO stamped with the current time, mode N, the current folio and the first active
	 * page's ID. The scaled PathPoints and the raw toolData string are also stored. The dialog is
	 * closed and the VO handed to the host only after parsing succeeds; any failure is printed and
	 * leaves the dialog open.
	 */
	@Override
	public void onProtractorData(String data) {
		try {
			String s = com.rentalio.epubreader.Utility.Utils.unescapeString(data);
			PentoolVO pentoolVO = new PentoolVO();
			JSONObject obj = new JSONObject(s);
			String date = Utils.getDateTime();
			pentoolVO.setDateTime(date);
			pentoolVO.setMode("N");
			pentoolVO.setFolioID(SDKManager.getInstance().getCurrentFolioId());

			JSONArray pointapath = new JSONArray(obj.getString("PathPoints"));
			ArrayList<Point> points = parsePoints(pointapath);
			pentoolVO.setPointarray(points);
			pentoolVO.setmPentool(false);
			pentoolVO.setPageId(String.valueOf(((PDFPage) SDKManager.getInstance().getCurrentActivatedPageList().get(0)).getPageID()));
			pentoolVO.setmToolData(obj.getString("toolData"));


			protractorDialog.dismiss();
			protractorListener.onProtractorDoneClicekd(pentoolVO);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}



	/**
	 * Expects an array of strokes, each an array of objects with x and y, and flattens all strokes
	 * into one list. Each coordinate is multiplied by the protractor scale and divided by the
	 * source scale, then truncated. For example, x 100 with scalex 2.0 and source scale 1.5 gives
	 * 133. On a parse error, the points read so far are returned.
	 */
	public ArrayList<Point> parsePoints(JSONArray pointapath) {
		ArrayList<Point> points = new ArrayList<>();
		try {
			for (int i = 0; i < pointapath.length(); i++) {
				for (int j = 0; j < pointapath.getJSONArray(i).length(); j++) {
					Point point = new Point();
					point.set((int)(pointapath.getJSONArray(i).getJSONObject(j).getInt("x")*GlobalDataManager.getInstance().getScalex()/GlobalDataManager.getInstance().getSourceScale()),
							(int)(pointapath.getJSONArray(i).getJSONObject(j).getInt("y")*GlobalDataManager.getInstance().getScaley()/GlobalDataManager.getInstance().getSourceScale()));
					points.add(point);
				}
			}
		} catch (Exception e) {

		}

		return points;
	}

	@Override
	public void onPentoolDeleted(PentoolVO vo) {
		protractorListener.onProtractorDelete(vo);
	}

	/**
	 * Carries the search inputs to the background task and brings the results back. setSearchIndex
	 * and setResults are filled in by performSearch before onPostExecute reads them.
	 */
	class SearchParams{
		String searchText;
		SearchItemVO searchItem;
		boolean enabled;
		boolean mobile;
		ArrayList<WordRectVO> results;
		/**
		 * Page number of the searched page, matched against PdfPageView page IDs when the results
		 * are drawn.
		 */
		int searchIndex;

		public SearchParams(String searchText, SearchItemVO searchItem,
							boolean enabled, boolean mobile) {
			super();
			this.searchText = searchText;
			this.searchItem = searchItem;
			this.enabled = true;
			this.mobile = mobile;
		}

		public void setResults(ArrayList<WordRectVO> results){
			this.results = results;
		}

		public ArrayList<WordRectVO> getResults(){
			return this.results;
		}
		public String getSearchText() {
			return searchText;
		}
		public SearchItemVO getSearchItem() {
			return searchItem;
		}
		public boolean isEnabled() {
			return enabled;
		}
		public boolean isMobile() {
			return mobile;
		}

		public int getSearchIndex() {
			return searchIndex;
		}

		public void setSearchIndex(int searchIndex) {
			this.searchIndex = searchIndex;
		}
	}

	SearchTask searchTask;
	/**
	 * doInBackground runs performSearch off the UI thread, and onPostExecute, back on the UI
	 * thread, schedules the rectangles to be drawn. A null parameter skips the search and is
	 * passed through unchanged.
	 */
	private class SearchTask extends
			PageSizeTask<SearchParams, Void, SearchParams> {
		@Override
		public int getPriority() {
			return 4;
		}
		@Override
		protected SearchParams doInBackground(SearchParams... params) {
			if(params[0] != null)
				performSearch(params[0].getSearchText(), params[0].getSearchItem(), params[0].isEnabled(), params[0].isMobile(), params[0]);
			return params[0];
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(SearchParams result) {
			applySearchResults(result);
			super.onPostExecute(result);
		}

	}
}
