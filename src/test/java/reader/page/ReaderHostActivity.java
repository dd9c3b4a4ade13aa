/*
 * Test host activity that adds BookReaderFragment and answers its player, annotation, protractor,
 * audio, bookmark, markup and fill-in callbacks. onCreate commits the fragment into a FrameLayout
 * with a generated id, so reader is attached once setup returns. The page, spread, book and link
 * callbacks record into fields that the tests read. Pen and highlight callbacks write to
 * DatabaseManager under BOOK_ID and the SDK user id, and onPageLoadingCompleted reads those back
 * for each loaded page.
 */
package reader.page;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.AssetLoadData;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.EventBus;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.cloudreader.R;

import java.util.ArrayList;

/**
 * Hosts the PDF reader fragment in the tests, as the reader screen does: it stores what the reader
 * reports (pen marks, highlights) in the reader's database, and when a page has loaded it gives the
 * page its links, pen marks and highlights and asks the reader to draw them.
 */
public class ReaderHostActivity extends AppCompatActivity implements OnPlayerEventsListener,
		AddTextAnnotationEventListener, AddProtractorEventListener, AudioAutoPlayControlListener,
		BoomarkActionListner, OnMarkupIconClicked, FIBCallbackListener {

	/**
	 * Shared with the tests as the book id in ClientBookInfoInterface and in their database
	 * queries.
	 */
	static final long BOOK_ID = 9001;

	/**
	 * Package-private lists are read directly by the tests; the callbacks only append to them.
	 */
	final ArrayList<IPage> loadedPages = new ArrayList<>();
	final ArrayList<IPage[]> changedSpreads = new ArrayList<>();
	final ArrayList<LinkVO> clickedLinks = new ArrayList<>();
	IBook loadedBook;
	BookReaderFragment reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme is in place when the window is set up.
		setTheme(R.style.AppTheme_NoActionBar);
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		// The fragment transaction needs a container id, and a generated one cannot clash with
		// layout ids.
		root.setId(View.generateViewId());
		setContentView(root);
		reader = new BookReaderFragment();
		// commitNow adds the fragment synchronously, so reader is in the fragment manager without
		// a looper pass.
		getSupportFragmentManager().beginTransaction().add(root.getId(), reader).commitNow();
	}

	@Override
	public void onPageLoadingCompleted(IPage page) {
		// Recorded first, so the tests that wait on loadedPages see the page even if a later step
		// fails.
		loadedPages.add(page);
		long user = KitabooSDKModel.getInstance().getUserID();
		DatabaseManager database = DatabaseManager.getInstance(this);
		// Markups, pen marks and highlights are stored in SDKManager under the folio ID before the
		// AssetLoadData post, because that post asks the reader to draw what is stored there.
		SDKManager.getInstance().setAllMarkupsVO(page.getFolioID(), page.getMarkupsList());
		SDKManager.getInstance().setAllPenMarkerVO(page.getFolioID(),
				database.getAllPenMarkersByPage(user, page.getFolioID(), BOOK_ID));
		SDKManager.getInstance().setAllHighlightVO(page.getFolioID(),
				database.getHighlightByChapter(BOOK_ID, user, page.getFolioID()));
		EventBus.getInstance().post(new AssetLoadData(AssetType.HighlightNote, page.getFolioID()));
	}

	@Override
	public void onPenDrawCompleted(PentoolVO pentool) {
		// Pen marks are saved under BOOK_ID and the current SDK user, the same keys that
		// onPageLoadingCompleted queries.
		DatabaseManager.getInstance(this).addPenMarkers(pentool, BOOK_ID, KitabooSDKModel.getInstance().getUserID(), false);
	}

	@Override
	public void onHighlightDrawComplete(HighlightVO highlight) {
		DatabaseManager.getInstance(this).insertHighlight(highlight, BOOK_ID, KitabooSDKModel.getInstance().getUserID());
	}

	@Override
	public void onPageChanged(int pageId, IPage[] pages) {
		// Spreads are kept in arrival order; the tests look at the latest one.
		changedSpreads.add(pages);
	}

	@Override
	public void onBookLoaded(IBook book) {
		// Stays null if loading fails, which aBookWhosePdfIsMissingIsNotReportedAsLoaded relies
		// on.
		loadedBook = book;
	}

	@Override
	public void OnMarkupClick(LinkVO link, View markupView) {
		// Only the LinkVO is kept; the markup view is not.
		clickedLinks.add(link);
	}

	/**
	 * The callbacks with empty bodies are not observed by any test.
	 */
	@Override public void onReaderAttached() {}
	/**
	 * A load failure throws out of the callback instead of passing unnoticed, and onBookLoaded is
	 * not reached.
	 */
	@Override public void onBookLoadingFailed(Exception e) { throw new AssertionError(e); }
	@Override public void onPageLoadingStart(IPage page) {}
	@Override public void onPageFinished(IPage page) {}
	@Override public void onPageScrollPercentage(int percentage) {}
	@Override public void onPageScrollVirtualPageCount(int currentPage, int totalPages, int currentVirtualPage, int totalVirtualPages) {}
	@Override public void isReflowPrintIconEnable(IPage[] pages) {}
	@Override public void getFirstCFIOnCurrentPage(String cfi) {}
	@Override public void onCfidReceived(ArrayList<String> cfiList, String folioId) {}
	@Override public void saveLastVisitedPage(IPage page) {}
	@Override public void onTapofBookRenderer() {}
	@Override public void onPageTextSelected(Rect rect, String text) {}
	@Override public void onHighlightTaped(HighlightVO highlight) {}
	@Override public void onNoteClick(HighlightVO highlight) {}
	@Override public void onStickynoteLongpress(View view) {}
	@Override public void closeStickyNoteOverLay(float x, float y) {}
	@Override public void closeDictionaryView() {}
	@Override public void onPenSelectedForDeletion(PentoolVO pentool) {}
	@Override public void onPenUndoCompleted(PentoolVO pentool) {}
	@Override public void searchStringNotFound() {}
	@Override public void onAnnotationDrawCompleted(ScalableEditText textAnnotationView) {}
	@Override public void drawAnnotationAfterRemoveEmptyView() {}
	@Override public void refreshPageAfterDragAnnotaion() {}
	@Override public void removeActiveEmptyAnnotation() {}
	@Override public void onProtractorDoneClicekd(PentoolVO pentoolVO) {}
	@Override public void onProtractorCloseClicked() {}
	@Override public void onProtractorUpdate(PentoolVO pentoolVO) {}
	@Override public void onProtractorDelete(PentoolVO pentoolVO) {}
	@Override public void playNextAudio() {}
	@Override public void noAudiosFoundForThePage() {}
	@Override public void onBookmarkTap(View bookmarkView) {}
	@Override public void onMarkupLongPress(LinkVO link, LinkView linkView) {}
	@Override public void setOnDropDownItemSelected(int position, long linkID, LinkVO link, String[] options) {}
	@Override public void onSavingTheUserAnswer(LinkVO link, String userAnswer, boolean isSubmit) {}
}
