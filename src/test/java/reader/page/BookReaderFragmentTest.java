/*
 * Robolectric tests that open a PDF book through BookReaderFragment, hosted in ReaderHostActivity,
 * and check what the reader loads, draws and stores. Before each test the book folder is copied
 * into a fresh books root under the app's files directory, storage read permission is granted, and
 * user 7 is set in the SDK model. postBook builds the host activity and posts a PlayBookData on
 * the event bus, and openBook then polls through waitFor until a page has loaded and has a bitmap.
 * Page work runs on the GlobalThreadPool executors, so the tests poll in steps instead of idling
 * once.
 */
package reader.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.renderer.PdfPageView;
import com.rentalio.bookreader.views.BookPageView;
import com.rentalio.bookreader.views.link.LinkImageActivity;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.action.PageNavigationData;
import com.rentalio.commons.renderClient.action.PlayBookData;
import com.rentalio.commons.renderClient.bus.EventBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.views.SideBookMarkView;
import com.rentalio.kitaboo.cloudreader.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import reader.fixedlayout.FixedLayoutAdapter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The PDF book engine, with the test book of the stand-in server's data, opened through
 * BookReaderFragment as the reader screen opens it (a PlayBookData on the event bus).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderFragmentTest {

	/**
	 * Names the book's folder both in the source data and under the books root, and is passed as
	 * the book's ISBN to the reader and to LinkImageActivity.
	 */
	private static final String ISBN = "9780000000017";

	private File bookFolder;
	private ActivityController<ReaderHostActivity> controller;
	private ReaderHostActivity host;

	@Before
	public void copyBook() throws Exception {
		// ALLBOOKROOTPATH is static, so it is set again before every test; the trailing slash is
		// needed because the next line appends the ISBN directly.
		Constants.ALLBOOKROOTPATH = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books") + "/";
		bookFolder = new File(Constants.ALLBOOKROOTPATH + ISBN);
		FileUtils.copyDirectory(new File("stubs/server/data/books/" + ISBN), bookFolder);
		// Granted by default; theBookOpensOnceStorageAccessIsGranted denies it again to take the
		// permission path.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// User 7 must match the user passed to the DatabaseManager queries in the tests, since the
		// host reads this id when it stores and loads marks.
		KitabooSDKModel.getInstance().setUserID(7);
	}

	@After
	public void letThePageTasksEnd() {
		// a page task still running would hand its result to the next test's main looper
		waitFor(() -> idle(GlobalThreadPool.THREAD_POOL_EXECUTOR) && idle(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT));
	}

	@Test
	public void opensTheBookAndDrawsItsFirstPage() {
		openBook();

		assertNotNull(host.loadedBook);
		// the first page is shown (its neighbour loads beside it, and may end first)
		assertEquals("1", currentPage().getData().getFolioID());
		// Every second pixel on both axes is sampled, so a 600 x 800 page gives 300 x 400 =
		// 120,000 samples, and more than 50 non-white ones count as drawn.
		Bitmap page = currentPage().getPageBitmap();
		int inked = 0;
		for (int y = 0; y < page.getHeight(); y += 2) {
			for (int x = 0; x < page.getWidth(); x += 2) {
				if (page.getPixel(x, y) != Color.WHITE) {
					inked++;
				}
			}
		}
		assertTrue("page drawn blank", inked > 50);
	}

	@Test
	public void theBookOpensOnceStorageAccessIsGranted() {
		// Denied before the book is posted, so loading has to wait for the permission result.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		postBook();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The test answers with request code 2001 and a granted result; a page loading afterwards
		// shows that loading went on once access came.
		host.reader.onRequestPermissionsResult(2001, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		waitFor(() -> !host.loadedPages.isEmpty());
	}

	@Test
	public void tableOfContentsEntryTurnsToItsPage() {
		BookMarkVO bookmark = new BookMarkVO();
		// Stored before openBook, so page 1's bookmark already exists when the reader loads that
		// page.
		bookmark.setFolioID("1");
		bookmark.setBookmarkTitle("Start");
		bookmark.setMode("N");
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).insertBookMark(bookmark, 7, ReaderHostActivity.BOOK_ID);
		openBook();
		SideBookMarkView sideBookmark = host.reader.getView().findViewById(R.id.topRightBookMark);
		// Page 1 carries the stored bookmark, so the side bookmark shows its added state.
		assertEquals(PlayerUIConstants.BM_IC_ADDED_TEXT, sideBookmark.getText().toString());
		ArrayList<TableOfContentVO> toc = GlobalDataManager.getInstance().getLocalBookData().getTocdata();
		assertEquals(2, toc.size());
		assertEquals("Chapter Two", toc.get(1).getTitle());

		EventBus.getInstance().post(new PageNavigationData(toc.get(1).getPageid(), "", "", true, false));
		// The last reported spread is the one checked, because onPageChanged may also fire for the
		// spread shown first.
		waitFor(() -> pager().getCurrentItem() == 1 && !host.changedSpreads.isEmpty()
				&& "2".equals(host.changedSpreads.get(host.changedSpreads.size() - 1)[0].getFolioID()));
		// the second page has no bookmark: the side bookmark drops the first page's
		assertEquals(PlayerUIConstants.BM_IC_TEXT, sideBookmark.getText().toString());
		assertNull(sideBookmark.getData().getBookmarkTitle());
	}

	@Test
	public void linkOnThePageReachesTheReaderScreen() {
		openBook();
		// Link views are added to the page overlay after the page loads, so the test waits for
		// them.
		waitFor(() -> findLink() != null);

		// The click should reach the host's OnMarkupClick, which records the LinkVO.
		findLink().performClick();

		assertEquals(1, host.clickedLinks.size());
		assertEquals("assets/images/keeper.png", host.clickedLinks.get(0).getUrl());
		// its 40 x 40 box is shown at the page's scale, however often the page is laid out again
		BookPageView page = currentPage().getAssetsViewGroup();
		page.requestLayout();
		waitFor(() -> !page.isLayoutRequested());
		// A zoom of 1.5 would give Math.round(40 * 1.5) = 60 pixels; the width must match after
		// another layout pass as well.
		assertEquals(Math.round(40 * page.getCurrZoom()), findLink().getWidth());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void aTwoPageBookHeldUprightOnATabletShowsEachPageInTurn() {
		// Book mode is held by the SDKManager singleton, so the old mode is restored in finally
		// for the tests that follow.
		String bookMode = SDKManager.getInstance().getBookMode();
		SDKManager.getInstance().setBookMode("LANDSCAPE_TWO_PAGE");
		try {
			openBook();
			FixedLayoutAdapter spreads = (FixedLayoutAdapter) pager().getAdapter();
			// In portrait each spread holds one page, so spread i starts with folio i + 1.
			assertEquals(3, spreads.getCount());
			for (int i = 0; i < 3; i++) {
				assertEquals(String.valueOf(i + 1), spreads.getSpread(i)[0].getFolioID());
			}
		} finally {
			SDKManager.getInstance().setBookMode(bookMode);
		}
	}

	@Test
	public void penMarkAndHighlightAreStoredAndDrawnAgain() {
		openBook();
		BookPageView overlay = currentPage().getAssetsViewGroup();
		// Red pen in pen mode, then a horizontal stroke at y 150 from x 10 to 110; the mode goes
		// back to navigation so later touches draw nothing.
		GlobalDataManager.getInstance().setPenColor("FF0000");
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
		long time = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 150, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 60, 150, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 110, 150, 0));
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

		overlay.getHighlightManager().addWordToHighlight(currentPage().getData().getWordColl().get(1));
		// Committing hands the highlight to the host's onHighlightDrawComplete, which inserts it
		// into the database.
		overlay.getHighlightManager().commitHighlight();

		DatabaseManager database = DatabaseManager.getInstance(host);
		assertEquals(1, database.getAllPenMarkersByPage(7, "1", ReaderHostActivity.BOOK_ID).size());
		assertEquals(1, database.getHighlightByChapter(ReaderHostActivity.BOOK_ID, 7, "1").size());

		// The old activity is destroyed, so on reopening the marks can only come back from the
		// database through the host's onPageLoadingCompleted.
		controller.pause().stop().destroy();
		openBook();
		waitFor(() -> currentPage().getData().getPenColl().size() == 1
				&& currentPage().getData().getHighlightColl().size() == 1);
		BookPageView reopened = currentPage().getAssetsViewGroup();
		Bitmap drawn = Bitmap.createBitmap(reopened.getWidth(), reopened.getHeight(), Bitmap.Config.ARGB_8888);
		reopened.draw(new Canvas(drawn));
		// x 60 lies on the stroke, between 10 and 110; an FF0000 pen gives high red and low green.
		int pen = drawn.getPixel(60, 150);
		assertTrue("pen mark not drawn", Color.red(pen) > 200 && Color.green(pen) < 80);
		android.graphics.RectF word = currentPage().getData().getWordColl().get(1).getRect();
		float scale = reopened.getCurrZoom();
		// The word's rect is in page units and is scaled to view pixels: a centre of (100, 50) at
		// zoom 2 reads pixel (200, 100).
		int marked = drawn.getPixel((int) (word.centerX() * scale), (int) (word.centerY() * scale));
		assertTrue("highlight not drawn", Color.alpha(marked) > 0);
	}

	@Test
	public void encryptedImageOfALinkReadsBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkImageActivity.class)
				.putExtra("imagepath", new File(bookFolder, "assets/images/keeper.png").getPath())
				.putExtra("isbnNo", ISBN);
		LinkImageActivity activity = Robolectric.buildActivity(LinkImageActivity.class, intent).setup().get();

		ViewGroup imageLayout = activity.findViewById(R.id.imagelayout);
		Bitmap image = ((BitmapDrawable) ((ImageView) imageLayout.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(64, image.getWidth());
		// The mask keeps the top four bits of each colour channel and drops alpha, so small
		// differences in decoding still match.
		assertEquals(0x2060C0, image.getPixel(5, 5) & 0xF0F0F0);
	}

	@Test
	public void aBookWhosePdfIsMissingIsNotReportedAsLoaded() {
		// delete returns true only if the file existed, so the test fails if the book layout
		// changes.
		assertTrue(new File(bookFolder, "assets/pdf/chapter0/ebook.pdf").delete());
		postBook();
		shadowOf(Looper.getMainLooper()).idle();
		// the failure goes to onBookLoadingFailed (the test screen throws there), not onBookLoaded
		assertNull(host.loadedBook);
	}

	private void openBook() {
		postBook();
		// A loaded page alone is not enough: the shown page view must exist and have a bitmap.
		waitFor(() -> !host.loadedPages.isEmpty() && currentPage() != null && currentPage().getPageBitmap() != null);
	}

	/** Starts the reader screen and hands it the book (a PlayBookData on the event bus). */
	private void postBook() {
		// setup runs create, start and resume, so the fragment is in place before the book is
		// posted.
		controller = Robolectric.buildActivity(ReaderHostActivity.class).setup();
		host = controller.get();
		EventBus.getInstance().post(new PlayBookData(new ClientBookInfoInterface() {
			@Override public String getBookPath() { return bookFolder.getPath(); }
			@Override public long getBookID() { return ReaderHostActivity.BOOK_ID; }
			@Override public String getBookISBN() { return ISBN; }
			@Override public boolean isEncrypt() { return true; }
			@Override public String encryptType() { return "header"; }
		}, false));
	}

	private ControlledViewPager pager() {
		return host.reader.getView().findViewById(R.id.book_reader);
	}

	/** The first page view of the spread the pager shows. */
	private PdfPageView currentPage() {
		ViewGroup spread = (ViewGroup) pager().getPageView(pager().getCurrentItem());
		// Spread, then its container, then the page view: any missing level gives null, so waitFor
		// conditions can be checked before a page exists.
		if (spread == null || spread.getChildCount() == 0 || ((ViewGroup) spread.getChildAt(0)).getChildCount() == 0) {
			return null;
		}
		return (PdfPageView) ((ViewGroup) spread.getChildAt(0)).getChildAt(0);
	}

	private LinkView findLink() {
		BookPageView overlay = currentPage().getAssetsViewGroup();
		// The first LinkView among the overlay's children is returned.
		for (int i = 0; overlay != null && i < overlay.getChildCount(); i++) {
			View child = overlay.getChildAt(i);
			if (child instanceof LinkView) {
				return (LinkView) child;
			}
		}
		return null;
	}

	private static boolean idle(Executor pool) {
		// The cast assumes both pools are ThreadPoolExecutors; any other Executor throws
		// ClassCastException.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) pool;
		// Idle means no task is running and none is queued.
		return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
	}

	/** Runs the main looper (and the time its delayed work waits for) until the condition holds. */
	private static void waitFor(BooleanSupplier condition) {
		// 200 rounds of 100 ms looper time with a 25 ms real sleep each allow 20 s of looper time
		// and about 5 s of sleeping before the timeout.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The real sleep gives the page pool threads time to finish and post their results
				// to the main looper.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
