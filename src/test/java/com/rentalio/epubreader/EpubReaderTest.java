/*
 * Every test copies a test book from stubs/server/data/books into a temporary folder, and some
 * first edit one of its files. The test then hosts a reader fragment in ReaderHost and posts
 * PlayBookData, and polls the main looper until ReaderHost has recorded the book, a page change or
 * an error. ReaderHost keeps the book, the last page id and the total page count that the reader
 * reports, and turns any loading failure into a test failure. closeReader runs before and after
 * each test to tear down the activity and reset the SDKManager and DatabaseManager singletons,
 * because both outlive a single test.
 */
package com.rentalio.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.FullscreenState;
import com.rentalio.commons.renderClient.action.PageNavigationData;
import com.rentalio.commons.renderClient.action.PlayBookData;
import com.rentalio.commons.renderClient.action.SearchHighlightData;
import com.rentalio.commons.renderClient.bus.EventBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubReaderFragment;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.reflowableViewPager.PageFragment;
import com.rentalio.epubreader.ui.adapter.NotePagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowPagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The EPUB readers open the stand-in server's test books the way the reader screen opens them:
 * the fragment is hosted, then the book is posted on the EventBus. The page scripts don't run
 * here, so their answers are given by calling what the script calls.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {

    /**
     * The encrypted fixed-layout book. The tests open it with book id 62.
     */
    private static final String FIXED_ISBN = "9780000000062";
    /**
     * The unencrypted reflowable book, opened with book id 31. Id 31 is also part of the scroll
     * mode preference key used below.
     */
    private static final String REFLOWABLE_ISBN = "9780000000031";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<ReaderHost> controller;

    /**
     * Running before as well as after each test clears what a test left behind if it failed before
     * closing its reader.
     */
    @Before
    @After
    public void closeReader() throws Exception {
        if (controller != null) {
            // Drives the activity down through pause, stop and destroy in lifecycle order, so the
            // hosted fragment is torn down before the singletons are reset.
            controller.pause().stop().destroy();
            controller = null;
        }
        // Runs the main-thread work posted during teardown before the state it may touch is reset.
        idle();
        // the reader screen forgets a closed book
        SDKManager.getInstance().destroy();
        // the reader database is opened once per application, and each test has its own
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        // setAccessible lets reflection write the static field whatever its access. Setting it to
        // null makes the next getInstance build a new manager.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void fixedLayoutBookOpensDecryptedWithItsPagesTocAndSearch() throws Exception {
        ReaderHost host = open(new FixedEpubReaderFragment(), copyBook(FIXED_ISBN), FIXED_ISBN, 62, true);
        // The book is stored only when onBookLoaded arrives, which can be after open's idle, so
        // the test polls for it.
        waitFor(() -> host.book != null);

        BookVO book = (BookVO) host.book;
        assertEquals(3, book.getAllPageColl().size());
        // Titles are compared after trimming, and all three top-level TOC entries appear in order.
        assertEquals("[The Pond, Frogs, Night]", titles(book.getTocdata()));
        // The second search entry belongs to page2.xhtml; the hit below reuses it.
        assertEquals("page2.xhtml", book.getSearchlist().get(1).getChapterName());

        // the first page's file, decrypted, is what its web view shows
        FixedEpubWebView page = host.findViewById(R.id.firstEpubWebView);
        // lastData reads what the page last passed to loadDataWithBaseURL, so the assertion checks
        // the decrypted text rather than the encrypted file.
        waitFor(() -> lastData(page) != null);
        assertTrue(lastData(page).contains("A quiet pond lies at the edge of the wood."));

        // a TOC entry opens its page; turning back reaches the first page again
        ViewPager pager = host.findViewById(R.id.viewpager);
        // Posts a TOC jump to page3.xhtml. The pager index is zero-based, so the third page is
        // item 2.
        EventBus.getInstance().post(new PageNavigationData(0, "page3.xhtml", "", true, false));
        idle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        idle();
        // onPageChanged reports page id 1 for the second pager item.
        assertEquals(1, host.lastPageId);

        // a search hit in the index opens its page and marks the word there
        SearchItemVO hit = book.getSearchlist().get(1);
        assertTrue(hit.get_pageTextData().contains("frog"));
        // The test starts from the first page, so the search hit has to move the pager.
        pager.setCurrentItem(0);
        idle();
        EventBus.getInstance().post(new SearchHighlightData("frog", hit, false, false, false));
        // Advances the main looper clock by 200 ms, so work posted with a delay inside that span
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager.getCurrentItem());
        WebView hitPage = ((NotePagerAdapter) pager.getAdapter()).getPageView(1).getmFirstEpubPageView();
        // Page scripts do not run, so the test checks the script the hit page last evaluated. That
        // script should call highlightSearchText with the searched word.
        assertTrue(((ShadowWebView) shadowOf(hitPage)).getLastEvaluatedJavascript().contains("highlightSearchText(\"frog\""));
    }

    @Test
    public void anEraserTapOnAFixedLayoutPageWithoutPenMarksIsTaken() throws Exception {
        ReaderHost host = open(new FixedEpubReaderFragment(), copyBook(FIXED_ISBN), FIXED_ISBN, 62, true);
        waitFor(() -> host.book != null);
        ViewPager pager = host.findViewById(R.id.viewpager);
        // The pen overlay view of the first page in the pager.
        View pens = ((NotePagerAdapter) pager.getAdapter()).getPageView(0).firstPenView;
        // These modes live in the GlobalDataManager singleton, so finally puts them back to
        // NAVIGATION with delete off for the tests that follow.
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
        GlobalDataManager.getInstance().setPenDeleteMode(true);
        try {
            // Touch events are built with a down time and event time of 0 at point (10, 10). The
            // overlay is expected to return true even though it has no pen marks.
            assertTrue(pens.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        } finally {
            GlobalDataManager.getInstance().setPenDeleteMode(false);
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        }
    }

    @Test
    public void tamperedFixedLayoutBookIsRefused() throws Exception {
        // String.replace changes every "A" to "B" in page2.xhtml, so the file content no longer
        // matches the copy on the server.
        File book = copyBookEditing(FIXED_ISBN, "OEBPS/page2.xhtml", "A", "B");
        ReaderHost host = open(new FixedEpubReaderFragment(), book, FIXED_ISBN, 63, true);
        // The refusal is shown as an alert dialog, so the test waits for one to appear.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(SDKManager.getInstance().isTampered());
        // A refused book is never handed to onBookLoaded, so host.book stays null.
        assertNull(host.book);
        // Clears the tampered flag that this test caused in the shared SDKManager.
        SDKManager.getInstance().setTampered(false);
    }

    @Test
    public void reflowableBookOpensWithItsChaptersTocAndPageCount() throws Exception {
        // the reader last chose paged (horizontal) reading for this book
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("setting_panel_pref", 0).edit()
                .putString(com.rentalio.commons.KitabooSDKModel.getInstance().getUserID() + "_31_scroll_mode_H_V", "HORIZONTAL").commit();
        ReaderHost host = open(new ReflowableReaderFragment(), copyBook(REFLOWABLE_ISBN), REFLOWABLE_ISBN, 31, false);
        waitFor(() -> host.book != null);

        BookVO book = (BookVO) host.book;
        assertEquals(3, book.getAllPageColl().size());
        assertEquals("[The Storm, The Ship, Morning]", titles(book.getTocdata()));
        // The second TOC entry is nested, with the child "The Rescue" and its anchor part2.
        assertEquals("The Rescue", book.getTocdata().get(1).getChildren().get(0).getTitle());
        assertEquals("part2", book.getTocdata().get(1).getChildren().get(0).getmAnchor());
        assertTrue("chapter 1 has a media overlay", SDKManager.getInstance().isMediaOverlay());

        // the chapter is shown; its script reports its pages
        ViewPager pager = ReflowableReaderFragment.getPager();
        // The page fragment and its view are created after the book loads, so the test polls for
        // both.
        waitFor(() -> current(pager) != null && current(pager).getView() != null);
        WebView chapter = current(pager).getView().findViewById(R.id.reflowWebView);
        waitFor(() -> lastData(chapter) != null);
        assertTrue(lastData(chapter).contains("The wind rose over the harbour"));
        // Calls what the chapter script would call with a count of 4. The reader passes that count
        // on as totalPages through onPageScrollVirtualPageCount.
        current(pager).onPagesReady(4);
        idle();
        assertEquals(4, host.totalPages);

        // a TOC entry opens its chapter, turning a page sends the chapter to it
        EventBus.getInstance().post(new PageNavigationData(0, "chapter3.xhtml", "", true, false));
        idle();
        // Item 2 is the third chapter, chapter3.xhtml.
        assertEquals(2, pager.getCurrentItem());
        // The page change reaches the host after the pager moves, so the test polls for page id 2.
        waitFor(() -> host.lastPageId == 2);
        PageFragment third = current(pager);
        waitFor(() -> third.getView() != null);
        third.nextPage();
        WebView thirdChapter = third.getView().findViewById(R.id.reflowWebView);
        // Turning the page makes the chapter evaluate a script that starts with goToPage(2).
        assertTrue(((ShadowWebView) shadowOf(thirdChapter)).getLastEvaluatedJavascript().startsWith("goToPage(2)"));
    }

    @Test
    public void reflowableChapterKeepsItsOwnBodyClassAndAttributes() throws Exception {
        // Gives the first chapter's body a class and a dir attribute. The assertions below check
        // that both survive into the HTML the reader loads.
        File book = copyBookEditing(REFLOWABLE_ISBN, "OEBPS/chapter1.xhtml", "<body>", "<body class=\"story\" dir=\"ltr\">");
        ReaderHost host = open(new ReflowableReaderFragment(), book, REFLOWABLE_ISBN, 31, false);
        waitFor(() -> host.book != null);
        ViewPager pager = ReflowableReaderFragment.getPager();
        waitFor(() -> current(pager) != null && current(pager).getView() != null);
        WebView chapter = current(pager).getView().findViewById(R.id.reflowWebView);
        waitFor(() -> lastData(chapter) != null);
        org.jsoup.nodes.Element body = org.jsoup.Jsoup.parse(lastData(chapter)).body();
        // The actual class list is used as the failure message, so a missing class shows what was
        // found instead.
        assertTrue(body.className(), body.hasClass("story"));
        assertEquals("ltr", body.attr("dir"));
    }

    @Test
    public void reflowableBookWithoutMediaOverlayIsNotReadAloud() throws Exception {
        // Removes the media-overlay attribute from the package file, so no chapter declares an
        // overlay.
        File book = copyBookEditing(REFLOWABLE_ISBN, "OEBPS/content.opf", " media-overlay=\"ch1_overlay\"", "");
        ReaderHost host = open(new ReflowableReaderFragment(), book, REFLOWABLE_ISBN, 31, false);
        waitFor(() -> host.book != null);
        assertFalse(SDKManager.getInstance().isMediaOverlay());
    }

    @Test
    public void reflowableBookThatCannotBeParsedIsNotOpened() throws Exception {
        // Renames every itemref tag, so the book can no longer be parsed.
        File book = copyBookEditing(REFLOWABLE_ISBN, "OEBPS/content.opf", "<itemref ", "<itemrefx ");
        ReaderHost host = open(new ReflowableReaderFragment(), book, REFLOWABLE_ISBN, 31, false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure appears as a toast with book_open_error_msg. onBookLoadingFailed is not
        // called, since ReaderHost would throw if it were.
        assertEquals(host.getString(R.string.book_open_error_msg), ShadowToast.getTextOfLatestToast());
        assertNull(host.book);
    }

    @Test
    public void reflowableBookWithItsPackageAtTheRootOpens() throws Exception {
        // the container names the media type first, and the package sits at the book's root
        File book = copyBook(REFLOWABLE_ISBN);
        // Copies the contents of OEBPS to the root of the book. The OEBPS copy stays, and only the
        // rewritten container decides which package is used.
        FileUtils.copyDirectory(new File(book, "OEBPS"), book);
        FileUtils.writeStringToFile(new File(book, "META-INF/container.xml"), "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile media-type=\"application/oebps-package+xml\" full-path=\"content.opf\"/></rootfiles></container>", StandardCharsets.UTF_8);
        ReaderHost host = open(new ReflowableReaderFragment(), book, REFLOWABLE_ISBN, 31, false);
        waitFor(() -> host.book != null);
        assertEquals(3, ((BookVO) host.book).getAllPageColl().size());
    }

    @Test
    public void reflowableBookPageListGivesItsPages() throws Exception {
        // Adds a pageList after navMap that holds a single pageTarget pointing at chapter1.xhtml.
        File book = copyBookEditing(REFLOWABLE_ISBN, "OEBPS/toc.ncx", "</navMap>", "</navMap><pageList>"
                + "<pageTarget value=\"1\" type=\"normal\"><navLabel><text>1</text></navLabel><content src=\"chapter1.xhtml\"/></pageTarget></pageList>");
        ReaderHost host = open(new ReflowableReaderFragment(), book, REFLOWABLE_ISBN, 31, false);
        waitFor(() -> host.book != null);
        // The page list entries end up in SDKManager's thumbnail page list, with each entry
        // keeping its src.
        assertEquals(1, SDKManager.getInstance().getThumnailPage().size());
        assertEquals("chapter1.xhtml", SDKManager.getInstance().getThumnailPage().get(0).getSrc());
    }

    @Test
    public void reflowableReaderClosedAtOnceLeavesNoDelayedChapterParseBehind() throws Exception {
        ReaderHost host = open(new ReflowableReaderFragment(), copyBook(REFLOWABLE_ISBN), REFLOWABLE_ISBN, 31, false);
        waitFor(() -> host.book != null);
        // the reader screen sends the scroll mode once the book has loaded; the chapters are parsed
        // again 3 s later, and the reader is closed before that
        EventBus.getInstance().post(new FullscreenState(false));
        idle();
        controller.pause().stop().destroy();
        controller = null;
        // Four seconds is more than the 3 s delay, so any delayed parse would run now, against a
        // reader that has already been destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private ReaderHost open(Fragment reader, File bookPath, String isbn, long bookId, boolean encrypted) {
        // Grants storage permission, so the reader can read the book from its file path.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The ISBN is set before the fragment and the book exist.
        SDKManager.getInstance().setCurrentBookISBN(isbn);
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(ReaderHost.class).setup();
        ReaderHost host = controller.get();
        // commitNow attaches the fragment and builds its view synchronously, so it is already in
        // place when the book is posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reader).commitNow();
        idle();
        // Posts the book as a TestBook, the same way the reader screen hands a book over.
        EventBus.getInstance().post(new PlayBookData(new TestBook(bookPath.getPath(), isbn, bookId, encrypted), false));
        idle();
        return host;
    }

    private File copyBook(String isbn) throws Exception {
        File book = new File(folder.getRoot(), "books/" + isbn);
        // The source path is relative to the working directory the tests run in.
        FileUtils.copyDirectory(new File("stubs/server/data/books/" + isbn), book);
        return book;
    }

    /** A copy of the book with one of its files changed. */
    private File copyBookEditing(String isbn, String path, String text, String replacement) throws Exception {
        File book = copyBook(isbn);
        File file = new File(book, path);
        // Reads and writes the file as UTF-8. String.replace changes every occurrence of the text,
        // not only the first.
        FileUtils.writeStringToFile(file, FileUtils.readFileToString(file, StandardCharsets.UTF_8)
                .replace(text, replacement), StandardCharsets.UTF_8);
        return book;
    }

    private static PageFragment current(ViewPager pager) {
        // Looks up the pager's current index in the adapter. This assumes the reflowable reader's
        // adapter.
        return (PageFragment) ((ReflowPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static String lastData(WebView webView) {
        ShadowWebView.LoadDataWithBaseURL loaded = ((ShadowWebView) shadowOf(webView)).getLastLoadDataWithBaseURL();
        // Returns null until the web view has been given data at least once.
        return loaded == null ? null : loaded.data;
    }

    private static String titles(ArrayList<TableOfContentVO> toc) {
        ArrayList<String> titles = new ArrayList<>();
        for (TableOfContentVO entry : toc) {
            // Titles are trimmed, so surrounding whitespace in the TOC does not affect the
            // comparison.
            titles.add(entry.getTitle().trim());
        }
        return titles.toString();
    }

    private static void idle() {
        // Runs only the main-looper tasks that are due now. Delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of idle and a 10 ms sleep, about 5 s, before the final check
        // fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A book as the shelf hands it to the reader. */
    private static class TestBook implements ClientBookInfoInterface {
        private final String path;
        private final String isbn;
        private final long id;
        private final boolean encrypted;

        TestBook(String path, String isbn, long id, boolean encrypted) {
            this.path = path;
            this.isbn = isbn;
            this.id = id;
            this.encrypted = encrypted;
        }

        @Override
        public long getBookID() {
            return id;
        }

        @Override
        public String getBookPath() {
            return path;
        }

        @Override
        public String getBookISBN() {
            return isbn;
        }

        @Override
        public String encryptType() {
            // Reports "V2" for an encrypted book and an empty type otherwise.
            return encrypted ? "V2" : "";
        }

        @Override
        public boolean isEncrypt() {
            return encrypted;
        }
    }

    /** The reader screen's part: it hosts a reader fragment and records what the reader tells it. */
    public static class ReaderHost extends AppCompatActivity implements OnPlayerEventsListener, AddFixedEpubStickyNoteCallback {
        /**
         * Written by the reader's callbacks and read by the tests' polling conditions.
         */
        IBook book;
        /**
         * Set to -1 until the first onPageChanged, so a real page id, including 0, can be told
         * apart from no change.
         */
        int lastPageId = -1;
        int totalPages;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // AppCompatActivity needs an AppCompat theme, and the theme has to be set before
            // super.onCreate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override public void onReaderAttached() { }
        @Override public void onBookLoaded(IBook book) { this.book = book; }
        /**
         * Turns any loading failure into a test failure, so a test that expects refusal has to see
         * the refusal some other way.
         */
        @Override public void onBookLoadingFailed(Exception e) { throw new AssertionError(e); }
        @Override public void onPageChanged(int pageId, IPage[] pages) { lastPageId = pageId; }
        @Override public void onPageLoadingStart(IPage page) { }
        @Override public void onPageFinished(IPage page) { }
        @Override public void onPageLoadingCompleted(IPage page) { }
        @Override public void onPageScrollPercentage(int percentage) { }
        @Override public void onPageScrollVirtualPageCount(int currentPage, int totalPages, int currentVirtualPage, int totalVirtualPages) { this.totalPages = totalPages; }
        @Override public void isReflowPrintIconEnable(IPage[] pages) { }
        @Override public void getFirstCFIOnCurrentPage(String cfi) { }
        @Override public void onCfidReceived(ArrayList<String> cfiList, String folioId) { }
        @Override public void saveLastVisitedPage(IPage page) { }
        @Override public void onTapofBookRenderer() { }
        @Override public void onPageTextSelected(Rect rect, String text) { }
        @Override public void onHighlightTaped(HighlightVO highlight) { }
        @Override public void onHighlightDrawComplete(HighlightVO highlight) { }
        @Override public void onNoteClick(HighlightVO highlight) { }
        @Override public void onStickynoteLongpress(View view) { }
        @Override public void closeStickyNoteOverLay(float x, float y) { }
        @Override public void closeDictionaryView() { }
        @Override public void onPenDrawCompleted(PentoolVO pentool) { }
        @Override public void onPenSelectedForDeletion(PentoolVO pentool) { }
        @Override public void onPenUndoCompleted(PentoolVO pentool) { }
        @Override public void searchStringNotFound() { }
        @Override public void onStickyNoteDragged(HighlightVO noteVo) { }
    }
}
