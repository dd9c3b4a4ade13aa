package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.app.AlarmManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.bookreader.views.link.InlinePlayer;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.bookreader.protractor.ProtractorView;
import com.rentalio.bookreader.renderer.PdfPageView;
import com.rentalio.bookreader.views.BookPageView;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.bookreader.views.annotation.StickView;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubReaderFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.reflowableViewPager.PageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowPagerAdapter;
import org.robolectric.shadows.ShadowWebView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBookmarkActionHandler;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomBottomSettingDialogPanel;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMobileBackEnabledActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomMyDataFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomNoteView;
import com.rentalio.kitaboocloud.model.PdfBookExpiryReceiver;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.datamodel.UserVO;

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

import java.io.File;
import java.lang.reflect.Field;

import reader.page.BookReaderFragment;

/**
 * The reader screen opens the shelf's books through its renderer and its controls act on them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private static final String PDF_BOOK = "9780000000017";
    private static final String FIXED_EPUB = "9780000000062";
    private static final String REFLOWABLE_EPUB = "9780000000031";

    private String expiryDate = "";

    private Context context;
    private UserVO user;
    private ActivityController<PlayerActivity> controller;
    private static PlayerActivity shown;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        user = SignedIn.as(context, "reader@example.com", "reader123");
        Constants.ALLBOOKROOTPATH = new File(context.getFilesDir(), "books") + "/";
        // the reader was allowed to read the device's storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The reader database is opened once per application, and each test (of any class) has its own. */
    @Before
    @After
    public void close() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
            SignedIn.settled();
        }
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // and each test's reader starts with the eraser off: one closed with it on (a test that failed there) leaves it on
        GlobalDataManager.getInstance().setPenDeleteMode(false);
    }

    /** The book unpacked in the books root and the intent the shelf starts the reader with. */
    static Intent shelfIntent(Context context, UserVO user, String isbn, long bookId, String assetType, String expiryDate,
                              String reflowPrint, String fixedEpubPrintList) throws Exception {
        File book = new File(Constants.ALLBOOKROOTPATH + isbn);
        FileUtils.copyDirectory(new File("stubs/server/data/books/" + isbn), book);
        // the shelf names the reader to the reader's SDK before it starts the reader
        com.rentalio.commons.KitabooSDKModel.getInstance().setUserID(user.getUserID());
        return new Intent(context, PlayerActivity.class)
                .putExtra("expiryDate", expiryDate)
                .putExtra("currentTime", System.currentTimeMillis())
                .putExtra("media_path", book.getPath())
                .putExtra("booktype", "PORTRAIT")
                // the stand-in lists the fixed-layout book's pages as encrypted, V2 (books.json)
                .putExtra("isEncrypt", FIXED_EPUB.equals(isbn))
                .putExtra("book_id", bookId)
                .putExtra("ISBN", isbn)
                .putExtra("UserID", user.getUserID())
                .putExtra("token", user.getToken())
                .putExtra("Rolename", user.getRoleName())
                .putExtra("cloudUserName", user.getEMail())
                .putExtra("cloudFirstName", user.getFirstName())
                .putExtra("cloudLastName", user.getLastName())
                .putExtra("cloudProfilePic", user.getProfilePic())
                .putExtra("reflow_print", reflowPrint)
                .putExtra("fixed_epub_printlist", fixedEpubPrintList)
                .putExtra("protractorenable", "yes")
                .putExtra("mathkeyboardenable", "yes")
                .putExtra("encryptionType", FIXED_EPUB.equals(isbn) ? "V2" : "")
                .putExtra("version", "1")
                .putExtra("asset_type", assetType);
    }

    /** Starts the reader with the book as the shelf hands it over. */
    private PlayerActivity open(String isbn, long bookId, String assetType) throws Exception {
        Intent intent = shelfIntent(context, user, isbn, bookId, assetType, expiryDate, "false", "");
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).create().start().resume().visible();
        shown = controller.get();
        return shown;
    }

    /** A field of the reader screen, as the screen keeps it. */
    @SuppressWarnings("unchecked")
    private static <T> T field(PlayerActivity player, String name) throws Exception {
        Field field = PlayerActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(player);
    }

    private static void idle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Draws the screen once, as the display does each frame (scroll animations step on a draw). */
    private static void frame() {
        if (shown != null && !shown.isFinishing()) {
            View screen = shown.getWindow().getDecorView();
            if (screen.getWidth() > 0 && screen.getHeight() > 0) {
                screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                        screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Lets the reader run (its clock moving on, so animations end) until the condition holds. */
    private static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            frame();
            Thread.sleep(5);
        }
        assertTrue("reached in time", condition.call());
    }

    /**
     * Waits until the reader is on the page and the page turn has ended: the pages report the page
     * when the turn starts, and a tap before it has moved would find the pages where they were.
     */
    private static void turnedTo(PlayerActivity player, String folio) throws Exception {
        Field state = ViewPager.class.getDeclaredField("mScrollState");
        state.setAccessible(true);
        until(() -> folio.equals(field(player, "currentFoliId"))
                && (int) state.get(find(renderer(player).getReader().getView(), ViewPager.class)) == ViewPager.SCROLL_STATE_IDLE);
    }

    /** Opens the PDF book and waits for the page it opens at. */
    private PlayerActivity openPdfBook() throws Exception {
        PlayerActivity player = open(PDF_BOOK, 17, "PDF");
        until(() -> field(player, "bookVo") != null && field(player, "currentFoliId") != null
                && !"".equals(field(player, "currentFoliId")));
        return player;
    }

    /** Opens the chapter at the given place of the table of contents. */
    private static void openTocEntry(PlayerActivity player, int position, String title) throws Exception {
        tap(player, R.id.action_toc);
        DialogFragment toc = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("toc");
        assertNotNull(toc);
        ListView entries = find(toc.getDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(title, entries.getAdapter().getItem(position).toString().trim());
        entries.performItemClick(entries.getChildAt(position), position, position);
        idle();
    }

    /** Taps the item with the given id of the reader's top or bottom bar. */
    private static void tap(PlayerActivity player, int itemId) {
        View item = player.findViewById(itemId);
        assertNotNull("the bar has the item", item);
        item.performClick();
        idle();
    }

    @Test
    public void aPdfBookOpensInItsReaderAndItsPagesTurnAndItsTocJumps() throws Exception {
        PlayerActivity player = openPdfBook();
        SignedIn.topBarAtTheTop(player, R.id.topActionbarid);
        RendererFragment renderer = (RendererFragment) player.getSupportFragmentManager().findFragmentById(R.id.custom_layout);
        assertTrue(renderer.getReader() instanceof BookReaderFragment);
        assertEquals(EBookType.FIXEDKITABOO, field(player, "mReaderType"));
        // the reader's bars show at the open; the first tap on the page hides them, the next shows them again
        assertEquals("the bars show", "0.0,0.0", bars(player));
        View screen = player.getWindow().getDecorView();
        View page = pageShowing(screen, field(player, "currentFoliId"));
        int[] at = new int[2];
        page.getLocationInWindow(at);
        touch(screen, at[0] + page.getWidth() / 2f, at[1] + page.getHeight() / 2f, 50);
        assertFalse("the first tap hides the bars", "0.0,0.0".equals(bars(player)));
        touch(screen, at[0] + page.getWidth() / 2f, at[1] + page.getHeight() / 2f, 50);
        assertEquals("the next shows them", "0.0,0.0", bars(player));
        openTocEntry(player, 0, "Chapter One");
        turnedTo(player, "1");

        // the bottom bar turns the pages
        player.findViewById(R.id.txtnext).performClick();
        turnedTo(player, "2");
        player.findViewById(R.id.txtprevious).performClick();
        until(() -> "1".equals(field(player, "currentFoliId")));
        // the table of contents lists the chapters; each opens its page
        openTocEntry(player, 1, "Chapter Two");
        until(() -> "2".equals(field(player, "currentFoliId")));
        openTocEntry(player, 0, "Chapter One");
        until(() -> "1".equals(field(player, "currentFoliId")));
    }

    @Test
    public void theBottomBarsIconsStandOutFromItsFill() throws Exception {
        PlayerActivity player = openPdfBook();
        int fill = ((android.graphics.drawable.GradientDrawable) player.findViewById(R.id.bottomActionbarid).getBackground()).getColor().getDefaultColor();
        int icons = ((TextView) player.findViewById(R.id.action_toc)).getCurrentTextColor();
        assertTrue("the icons show on the bar", fill != icons);
    }

    @Test
    public void theEpubBooksOpenInTheirReaders() throws Exception {
        PlayerActivity fixed = openFixedBook();
        SignedIn.topBarAtTheTop(fixed, R.id.topActionbarid);
        assertTrue(renderer(fixed).getReader() instanceof FixedEpubReaderFragment);
        assertEquals(EBookType.FIXEDEPUB, field(fixed, "mReaderType"));
        // no page arrows show: they turn no page of an EPUB book
        assertFalse(fixed.findViewById(R.id.txtnext).isShown() || fixed.findViewById(R.id.txtprevious).isShown());
        // the encrypted page is shown decrypted
        assertTrue(shownData(page(fixed, "0")).contains("A quiet pond lies at the edge of the wood."));
        close();

        // the reader chose paged (horizontal) reading for this book
        context.getSharedPreferences("setting_panel_pref", 0).edit()
                .putString(com.rentalio.commons.KitabooSDKModel.getInstance().getUserID() + "_31_scroll_mode_H_V", "HORIZONTAL").commit();
        PlayerActivity reflowable = open(REFLOWABLE_EPUB, 31, "EPUB");
        until(() -> field(reflowable, "bookVo") != null);
        assertTrue(renderer(reflowable).getReader() instanceof ReflowableReaderFragment);
        assertEquals(EBookType.REFLOWEPUB, field(reflowable, "mReaderType"));
    }

    @Test
    public void aBookmarkSavedOnAPageIsListedInTheToc() throws Exception {
        PlayerActivity player = openPdfBook();
        saveBookmark(player, "Lighthouse");
        ArrayList<BookMarkVO> saved = DatabaseManager.getInstance(context).getAllBookMarkForToc(user.getUserID(), 17);
        assertEquals(1, saved.size());
        assertEquals("Lighthouse", saved.get(0).getBookmarkTitle());
    }

    @Test
    public void theBooksWorkIsSentOnceAndKeptAsSyncedUnderTheServersId() throws Exception {
        // the server holds none of the reader's work in the book yet
        SignedIn.forget("ugc", user.getUserID() + "/17");
        try {
            PlayerActivity player = openPdfBook();
            saveBookmark(player, "Lighthouse");
            // the reader sends the book's work to the server on its schedule, twice
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
            UserVO reader = user;
            until(() -> ugcOnServer(reader, "bookmark") == 1
                    && DatabaseManager.getInstance(context).getAllBookMarkForToc(reader.getUserID(), 17).get(0).getUGCID() > 0);
            assertTrue("nothing is left to send", DatabaseManager.getInstance(context).getUGCDataPagenated(user.getUserID(), 17, 50).isEmpty());
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
            close();
            assertEquals("the server keeps it once", 1, ugcOnServer(reader, "bookmark"));
        } finally {
            SignedIn.forget("ugc", user.getUserID() + "/17");
        }
    }

    @Test
    public void savesThatOverlapFromTheShelfSendEachMarkOnce() throws Exception {
        long book = Long.parseLong(PDF_BOOK);
        user = SignedIn.forTheShelf(RuntimeEnvironment.getApplication(), "pupil@example.com", "pupil123");
        ActivityController<com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity> shelf =
                Robolectric.buildActivity(com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity.class).setup();
        standin.StandInServer standIn = standin.StandInServer.shared();
        try {
            // Paul downloads the PDF book from its tile, opens it and highlights "keeper" and draws a stroke on page 1
            until(() -> SignedIn.tile(shelf.get().getWindow().getDecorView(), book) != null);
            android.app.AlertDialog sizeAsked = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            SignedIn.tile(shelf.get().getWindow().getDecorView(), book).findViewById(R.id.download_icon_container).performClick();
            until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != sizeAsked);
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            until(() -> com.rentalio.database.controller.DBController.getInstance(context).getManager().getBookDownloadStatus(user.getUserID(), book));
            // the shelf redraws its rows with the downloaded book (3 s)
            long redrawn = System.currentTimeMillis() + 3000;
            until(() -> System.currentTimeMillis() > redrawn);
            PlayerActivity player = fromTheTile(shelf.get(), book);
            highlightAWordAndDrawAStroke(player, tocPage(player, 0, "Chapter One", "1"));

            // (a) the save as the book closes is refused once (503); the tile tapped again saves the book several times
            standIn.ugcSavesUnavailable = 1;
            backToTheShelf(shelf.get(), player);
            SignedIn.settled();
            player = fromTheTile(shelf.get(), book);
            SignedIn.settled();
            assertEquals("the server keeps each mark once", 2, marksOnServer(book));

            // (b) the server answers a save after 3 s: a note on "lighthouse.", Home, and the tile tapped 1 s later
            PdfPageView page = tocPage(player, 0, "Chapter One", "1");
            BookPageView words = page.getAssetsViewGroup();
            android.graphics.RectF lighthouse = page.getData().getWordColl().get(4).getRect();
            tap(player, R.id.action_sticky_note);
            touch(words, lighthouse.centerX() * words.getHighlightManager().getZoom(), lighthouse.centerY() * words.getHighlightManager().getZoom(), 50);
            writeNote(player, "Lamp room");
            standIn.ugcSaveDelay = 3000;
            backToTheShelf(shelf.get(), player);
            Thread.sleep(1000);
            player = fromTheTile(shelf.get(), book);
            SignedIn.settled();
            assertEquals("the server keeps each mark once", 3, marksOnServer(book));

            // on fresh storage, the book's My Data lists the highlight and the note once each
            backToTheShelf(shelf.get(), player);
            close();
            context.deleteDatabase("epubreader.db");
            PlayerActivity again = fromTheTile(shelf.get(), book);
            SignedIn.settled();
            tap(again, R.id.action_my_data);
            assertEquals(2, ((ListView) ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("mydata")).getView()
                    .findViewById(R.id.mydata_list)).getAdapter().getCount());
        } finally {
            standIn.ugcSavesUnavailable = 0;
            standIn.ugcSaveDelay = 0;
            close();
            shelf.pause().stop().destroy();
            com.rentalio.database.controller.DBController.getInstance(context).getManager().setBookDownloaded(book, user.getUserID(), false);
            SignedIn.forget("ugc", user.getUserID() + "/" + book);
            SignedIn.forget("ugc", user.getUserID() + "/collab/" + book);
            SignedIn.forget("highlightSettings", user.getUserID() + "/" + book);
            SignedIn.forget("recentlyViewed", user.getUserID());
            SignedIn.forget("tracking", user.getUserID() + "/" + book);
        }
    }

    /** Taps the downloaded book's tile and opens the reader it starts, at its page. */
    private PlayerActivity fromTheTile(android.app.Activity shelf, long book) throws Exception {
        while (shadowOf(shelf).getNextStartedActivity() != null) {
            // the help overlay the shelf opens on its first start
        }
        SignedIn.tile(shelf.getWindow().getDecorView(), book).findViewById(R.id.imagecontainer).performClick();
        until(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(PlayerActivity.class, shadowOf(shelf).getNextStartedActivity()).create().start().resume().visible();
        shown = controller.get();
        until(() -> field(shown, "bookVo") != null && field(shown, "currentFoliId") != null && !"".equals(field(shown, "currentFoliId")));
        return shown;
    }

    /** Home: the reader closes, and the shelf gets its result. */
    private void backToTheShelf(android.app.Activity shelf, PlayerActivity player) {
        tap(player, R.id.action_home);
        controller.pause();
        shadowOf(shelf).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        controller.stop().destroy();
        controller = null;
    }

    /** The pieces of the book's work the server holds for the user. */
    private int marksOnServer(long book) throws Exception {
        SignedIn.Result fetch = new SignedIn.Result();
        new com.rentalio.service.adapter.KitabooServiceAdapter(context, "ClientCloudReader", standin.StandInServer.shared().getRoot())
                .backgroundFetchUGC(book, user.getUserID(), "1970-01-01 00:00:01", "1", user.getToken(), fetch);
        return ((com.rentalio.service.response.UGCSyncResponse) SignedIn.await(fetch).response).getUgcList().size();
    }

    @Test
    public void theReadersMarksComeToHerBookOnAnotherDevice() throws Exception {
        SignedIn.forget("ugc", user.getUserID() + "/17");
        try {
            // Rita highlights a word and draws a stroke on page 2; the reader sends them on its schedule
            PlayerActivity player = openPdfBook();
            highlightAWordAndDrawAStroke(player, tocPage(player, 1, "Chapter Two", "2"));
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
            UserVO reader = user;
            until(() -> ugcOnServer(reader, "pen") == 1 && ugcOnServer(reader, "highlight") == 1);
            close();

            // on another device (a new reader database) she signs in and opens the book: page 2 shows her marks
            context.deleteDatabase("epubreader.db");
            user = SignedIn.as(context, "reader@example.com", "reader123");
            PlayerActivity again = openPdfBook();
            PdfPageView page = tocPage(again, 1, "Chapter Two", "2");
            until(() -> !page.getData().getHighlightColl().isEmpty() && !page.getData().getPenColl().isEmpty());
            assertEquals(1, DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).size());
            assertEquals(1, penMarks("2").size());
            // the next fetch stores none twice; a mark deleted on the first device goes here too
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
            SignedIn.settled();
            assertEquals(1, DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).size());
            assertEquals(1, penMarks("2").size());
            long highlight = DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).get(0).getUGCID();
            org.json.JSONObject deleted = new org.json.JSONObject().put("type", "Highlight").put("ugcID", highlight)
                    .put("mode", "D").put("data", new org.json.JSONObject().put("mode", "D"));
            new com.rentalio.service.adapter.KitabooServiceAdapter(context, "ClientCloudReader", standin.StandInServer.shared().getRoot())
                    .backgroundSaveUGC(17, "1", user.getUserID(), user.getToken(), "", false, new org.json.JSONArray().put(deleted), new SignedIn.Result());
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
            SignedIn.settled();
            assertEquals(null, DatabaseManager.getInstance(context).getHighlightByUGCID(highlight));
            until(() -> page.getData().getHighlightColl().isEmpty());
        } finally {
            SignedIn.forget("ugc", user.getUserID() + "/17");
        }
    }

    /** Saves a bookmark of the given title on the page shown, from the page's bookmark. */
    private static void saveBookmark(PlayerActivity player, String title) throws Exception {
        // the page shows its bookmark once it has loaded
        until(() -> field(player, "bookmarkView") != null);
        saveBookmark(player, (BookMarkView) field(player, "bookmarkView"), title);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words measured as drawn
    @Config(qualifiers = "xxhdpi")
    public void aSearchListsItsHitsAndOpensThePageOfOne() throws Exception {
        PlayerActivity player = openPdfBook();
        openTocEntry(player, 0, "Chapter One");
        until(() -> "1".equals(field(player, "currentFoliId")));
        tap(player, R.id.action_search);
        KitabooSearchView search = player.findViewById(R.id.editTxtSearchBox);
        fieldShowsInTheRow(player, "harbour");
        ListView results = player.findViewById(R.id.searchListView);
        until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        until(() -> "2".equals(field(player, "currentFoliId")));
        // a word on two pages: the row's items answer a finger
        search.setQuery("keeper", true);
        until(() -> results.getAdapter().getCount() == 2);
        results.performItemClick(null, 0, 0);
        turnedTo(player, "1");
        SignedIn.tap(player, player.findViewById(R.id.search_maximize_text));
        assertTrue("the list item shows the hits", results.isShown());
        SignedIn.tap(player, player.findViewById(R.id.search_maximize_text));
        assertFalse("and hides them", results.isShown());
        SignedIn.tap(player, player.findViewById(R.id.search_next_text));
        turnedTo(player, "3");
        SignedIn.tap(player, player.findViewById(R.id.search_prev_text));
        turnedTo(player, "1");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words measured as drawn
    @Config(qualifiers = "w800dp-h1280dp-xxhdpi")
    public void onATabletTheSearchFieldShowsTheWordWholeInEachReader() throws Exception {
        for (int book = 0; book < 3; book++) {
            PlayerActivity player = book == 0 ? openPdfBook() : book == 1 ? openFixedBook() : openReflowableBook();
            tap(player, R.id.action_search);
            fieldShowsInTheRow(player, "keeper");
            close();
        }
    }

    @Test
    public void aBookmarkOnAnEpubPageIsStoredForThatPage() throws Exception {
        PlayerActivity fixed = openFixedBook();
        openTocEntry(fixed, 1, "Frogs");
        saveBookmark(fixed, pageShown(fixed, "1"), "Frogs");
        openTocEntry(fixed, 2, "Night");
        saveBookmark(fixed, pageShown(fixed, "2"), "Owl");
        ArrayList<BookMarkVO> fixedMarks = DatabaseManager.getInstance(context).getAllBookMarkForToc(user.getUserID(), 62);
        assertEquals(2, fixedMarks.size());
        assertEquals("1", fixedMarks.get(0).getFolioID());
        assertEquals("Owl", fixedMarks.get(1).getBookmarkTitle());
        assertEquals("2", fixedMarks.get(1).getFolioID());
        close();

        PlayerActivity reflowable = openReflowableBook();
        PageFragment chapter = chapterShown(reflowable);
        // the chapter's script reports the first element the page shows
        chapter.onFirstCfi("/4/2");
        idle();
        saveBookmark(reflowable, find(reflowable.getWindow().getDecorView(), BookMarkView.class), "Storm");
        BookMarkVO mark = DatabaseManager.getInstance(context).getAllBookMarkForToc(user.getUserID(), 31).get(0);
        assertEquals("Storm", mark.getBookmarkTitle());
        assertEquals("/4/2", mark.getCFIBookMarkPath());
    }

    /** Taps the page's bookmark, names it and saves it. */
    private static void saveBookmark(PlayerActivity player, BookMarkView bookmark, String name) throws Exception {
        until(() -> bookmark.getData() != null);
        bookmark.performClick();
        idle();
        View popup = ((CustomBookmarkActionHandler) field(player, "mBookmarkActionHandler")).getRootView();
        ((EditText) popup.findViewById(R.id.bookmark_text)).setText(name);
        popup.findViewById(R.id.bookmark_save).performClick();
        idle();
    }

    @Test
    public void aNoteWrittenOnSelectedEpubTextIsStoredWithItsHighlight() throws Exception {
        PlayerActivity fixed = openFixedBook();
        openTocEntry(fixed, 1, "Frogs");
        FixedEpubWebView page = page(fixed, "1");
        pageShown(fixed, "1");
        // the page's script reports the words the reader selected
        page.textSelected("green frog", 40, 60, 80, 16);
        idle();
        noteOnSelection(fixed, "Count the frogs");
        HighlightVO fixedNote = DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 62).get(0);
        assertEquals("green frog", fixedNote.getHighlightedText());
        assertEquals("Count the frogs", fixedNote.getNoteData());
        assertEquals("1", fixedNote.getFolioID());
        // the page draws the highlight over the selection and tells where it lies
        assertTrue(((ShadowWebView) shadowOf(page)).getLastEvaluatedJavascript().startsWith("drawHighlight("));
        page.highlightDrawn(4, 14, "green frog");
        idle();
        assertEquals(4, DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 62).get(0).getStartWordId());
        close();

        PlayerActivity reflowable = openReflowableBook();
        PageFragment chapter = chapterShown(reflowable);
        chapter.textSelected("harbour", 40, 60, 60, 16);
        idle();
        noteOnSelection(reflowable, "Where the keeper lives");
        HighlightVO reflowNote = DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 31).get(0);
        assertEquals("harbour", reflowNote.getHighlightedText());
        assertEquals("Where the keeper lives", reflowNote.getNoteData());
        WebView chapterView = chapter.getView().findViewById(R.id.reflowWebView);
        assertTrue(((ShadowWebView) shadowOf(chapterView)).getLastEvaluatedJavascript().startsWith("drawHighlight("));
        chapter.highlightDrawn(24, 31, "harbour");
        idle();
        assertEquals(24, DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 31).get(0).getStartWordId());
    }

    /** Taps the note item of the highlight popup, writes the note and saves it. */
    private static void noteOnSelection(PlayerActivity player, String text) throws Exception {
        HighlightActionView popup = field(player, "actionView");
        popup.getActionItem(NOTE_ITEM).getActionView().performClick();
        idle();
        writeNote(player, text);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void aTappedEpubHighlightHasItsPopupWhereItsSelectionHadIt() throws Exception {
        PlayerActivity fixed = openFixedBook();
        FixedEpubWebView page = page(fixed, "0");
        // on a tablet the popup lies by the words' height below them (a phone's screen pulls it up to its foot)
        page.textSelected("green frog", 40, 60, 80, 16);
        idle();
        Field popupY = FixedEpubReaderFragment.class.getDeclaredField("popupY");
        popupY.setAccessible(true);
        int selected = (int) popupY.get(renderer(fixed).getReader());
        noteOnSelection(fixed, "Count the frogs");
        page.highlightDrawn(4, 14, "green frog");
        idle();
        // the page's script reports the highlight tapped, where the words were selected
        HighlightVO note = DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 62).get(0);
        page.highlightTapped(String.valueOf(note.getLocalID()), 40, 60, 80, 16);
        idle();
        assertEquals(selected, (int) popupY.get(renderer(fixed).getReader()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEpubSearchHitOpensItsPageAndMarksTheWord() throws Exception {
        PlayerActivity fixed = openFixedBook();
        searchAndTapHit(fixed, "frog");
        // the row names the page the word is on, the second
        ListView results = fixed.findViewById(R.id.searchListView);
        TextView row = (TextView) ((ViewGroup) results.getAdapter().getView(0, null, results)).getChildAt(0);
        assertTrue(row.getText().toString().endsWith(context.getString(R.string.reader_page) + "2"));
        assertEquals("1", field(fixed, "currentFoliId"));
        assertTrue(lastScript(page(fixed, "1")).startsWith("highlightSearchText(\"frog\""));
        nextAndPreviousWalkTheHitsOfThe(fixed);
        close();
        // opened again, the book lists its one hit once
        searchAndTapHit(openFixedBook(), "frog");
        assertEquals("the book's index is read in once", 3, DatabaseManager.getInstance(context).getAllSearchList(62).size());
        close();

        PlayerActivity reflowable = openReflowableBook();
        chapterShown(reflowable);
        // the second chapter, held beside the first, has loaded too
        PageFragment second = (PageFragment) ((ReflowPagerAdapter) ReflowableReaderFragment.getPager().getAdapter()).getItem(1);
        until(() -> second.getView() != null && shownData(second.getView().findViewById(R.id.reflowWebView)) != null);
        WebView secondView = second.getView().findViewById(R.id.reflowWebView);
        ((ShadowWebView) shadowOf(secondView)).getWebViewClient().onPageFinished(secondView, "");
        until(() -> lastScript(secondView).startsWith("drawHighlights("));
        searchAndTapHit(reflowable, "ship");
        assertEquals(1, ReflowableReaderFragment.getPager().getCurrentItem());
        // the word's first place in the chapter is marked
        assertTrue(lastScript(secondView).startsWith("highlightSearchText(\"ship\",0)"));
        // "keeper" is in the first and the third chapter; each chapter's script lays it out in two pages
        ((KitabooSearchView) reflowable.findViewById(R.id.editTxtSearchBox)).setQuery("keeper", true);
        ListView hits = reflowable.findViewById(R.id.searchListView);
        until(() -> hits.getAdapter().getCount() == 2);
        hits.performItemClick(null, 0, 0);
        ViewPager pager = ReflowableReaderFragment.getPager();
        until(() -> pager.getCurrentItem() == 0);
        PageFragment first = chapterShown(reflowable);
        first.onPagesReady(2);
        // next turns the chapter's page, then skips the second chapter
        SignedIn.tap(reflowable, reflowable.findViewById(R.id.search_next_text));
        first.onPageShown(2, 0);
        SignedIn.tap(reflowable, reflowable.findViewById(R.id.search_next_text));
        until(() -> pager.getCurrentItem() == 2);
        PageFragment third = chapterShown(reflowable);
        third.onPagesReady(2);
        SignedIn.tap(reflowable, reflowable.findViewById(R.id.search_next_text));
        third.onPageShown(2, 0);
        // previous turns back the chapter's page, then skips the second chapter to the first chapter's last page
        int toasts = ShadowToast.shownToastCount();
        SignedIn.tap(reflowable, reflowable.findViewById(R.id.search_prev_text));
        third.onPageShown(1, 0);
        SignedIn.tap(reflowable, reflowable.findViewById(R.id.search_prev_text));
        assertEquals("previous goes back to the first chapter", 0, pager.getCurrentItem());
        PageFragment firstAgain = (PageFragment) ((ReflowPagerAdapter) pager.getAdapter()).getItem(0);
        SignedIn.until(() -> firstAgain.getView() != null && shownData(firstAgain.getView().findViewById(R.id.reflowWebView)) != null);
        WebView firstView = firstAgain.getView().findViewById(R.id.reflowWebView);
        ((ShadowWebView) shadowOf(firstView)).getWebViewClient().onPageFinished(firstView, "");
        firstAgain.onPagesReady(2);
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("goToPage(2)", lastScript(firstView));
        firstAgain.onPageShown(2, 0);
        SignedIn.tap(reflowable, reflowable.findViewById(R.id.search_prev_text));
        firstAgain.onPageShown(1, 0);
        assertEquals("no message while a hit lies back", toasts, ShadowToast.shownToastCount());
        SignedIn.tap(reflowable, reflowable.findViewById(R.id.search_prev_text));
        assertEquals(context.getString(R.string.search_no_result_found_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletHeldLandscapeTheSearchRowWalksTheEpubHitsBySpreads() throws Exception {
        PlayerActivity fixed = openFixedBook();
        tap(fixed, R.id.action_search);
        nextAndPreviousWalkTheHitsOfThe(fixed);
    }

    /**
     * Searches "the", a word on each page, and opens its first hit; the row's next item goes from hit to hit, the
     * previous item back, and each says so at the end. Previous goes on from a hit tapped in the list, and, after a
     * search with one hit ("frog"), says there is none before it.
     */
    private static void nextAndPreviousWalkTheHitsOfThe(PlayerActivity player) throws Exception {
        ((KitabooSearchView) player.findViewById(R.id.editTxtSearchBox)).setQuery("the", true);
        ListView results = player.findViewById(R.id.searchListView);
        until(() -> results.getAdapter().getCount() == 3);
        results.performItemClick(null, 0, 0);
        hitShown(player, "0");
        for (String folio : new String[] {"1", "2"}) {
            SignedIn.tap(player, player.findViewById(R.id.search_next_text));
            hitShown(player, folio);
        }
        SignedIn.tap(player, player.findViewById(R.id.search_next_text));
        assertEquals(player.getString(R.string.no_next_search_available), ShadowToast.getTextOfLatestToast());
        hitShown(player, "2");
        for (String folio : new String[] {"1", "0"}) {
            SignedIn.tap(player, player.findViewById(R.id.search_prev_text));
            hitShown(player, folio);
        }
        SignedIn.tap(player, player.findViewById(R.id.search_prev_text));
        assertEquals(player.getString(R.string.no_previous_search_available), ShadowToast.getTextOfLatestToast());
        results.performItemClick(null, 2, 2);
        hitShown(player, "2");
        SignedIn.tap(player, player.findViewById(R.id.search_prev_text));
        hitShown(player, "1");
        ((KitabooSearchView) player.findViewById(R.id.editTxtSearchBox)).setQuery("frog", true);
        until(() -> results.getAdapter().getCount() == 1);
        ShadowToast.reset();
        SignedIn.tap(player, player.findViewById(R.id.search_prev_text));
        assertEquals(player.getString(R.string.no_previous_search_available), ShadowToast.getTextOfLatestToast());
    }

    /** The page with the folio lies whole on the screen, alone or in the spread: the turn to it has ended. */
    private static void hitShown(PlayerActivity player, String folio) throws Exception {
        View screen = player.getWindow().getDecorView();
        // the page's frame: the web view takes its size from a page a device draws
        until(() -> page(player, folio) != null && onScreen(screen).contains(onScreen((View) page(player, folio).getParent())));
    }

    private static String lastScript(WebView page) {
        return String.valueOf(((ShadowWebView) shadowOf(page)).getLastEvaluatedJavascript());
    }

    /** Searches the book for the word and taps its one hit; the reader opens the hit's page. */
    private static void searchAndTapHit(PlayerActivity player, String word) throws Exception {
        tap(player, R.id.action_search);
        fieldShowsInTheRow(player, word);
        ListView results = player.findViewById(R.id.searchListView);
        until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Types the word in the search field: the hint and then the word show whole in the field, which lies whole within
     * the search row, and so do the row's previous-hit, next-hit and list items, each as wide as laid out; the field's
     * close item shows its \u221e whole and centred, on the word's line.
     */
    private static void fieldShowsInTheRow(PlayerActivity player, String word) {
        EditText text = player.findViewById(player.getResources().getIdentifier("android:id/search_src_text", null, null));
        assertTrue("the hint shown whole in " + text.getWidth() + " px", textRoom(text) >= text.getPaint().measureText(text.getHint().toString()));
        ((KitabooSearchView) player.findViewById(R.id.editTxtSearchBox)).setQuery(word, true);
        idle();
        assertEquals(word, text.getText().toString());
        assertTrue("the word shown whole in " + text.getWidth() + " px", textRoom(text) >= text.getPaint().measureText(word));
        android.graphics.Rect row = onScreen(player.findViewById(R.id.search_layout_tab));
        assertTrue("the field " + onScreen(text) + " within the row " + row, row.contains(onScreen(text)));
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("the field shown whole", text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight());
        assertTrue("the word's line fits the field", text.getLineHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        for (int id : new int[] {R.id.search_prev_text, R.id.search_next_text, R.id.search_maximize_text}) {
            View item = player.findViewById(id);
            assertTrue("the item " + onScreen(item) + " whole within the row " + row, row.contains(onScreen(item))
                    && item.getWidth() == item.getLayoutParams().width && item.getGlobalVisibleRect(shown) && shown.width() == item.getWidth());
        }
        TextView close = (TextView) withText(player.findViewById(R.id.editTxtSearchBox), "\u221e");
        android.graphics.Rect glyph = new android.graphics.Rect();
        close.getPaint().getTextBounds("\u221e", 0, 1, glyph);
        glyph.offset(close.getTotalPaddingLeft() + (int) close.getLayout().getLineLeft(0), close.getTotalPaddingTop() + close.getLayout().getLineBaseline(0));
        // the glyph lies whole in the part of its box shown, its middle within half its height of the box's middle (a
        // glyph has its size only where the test draws natively)
        assertTrue("the \u221e " + glyph + " whole and centred in its box " + close.getWidth() + "x" + close.getHeight(),
                org.robolectric.config.ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE
                || close.getLocalVisibleRect(shown) && shown.contains(glyph) && Math.abs(glyph.centerX() - close.getWidth() / 2) <= glyph.height() / 2
                && Math.abs(glyph.centerY() - close.getHeight() / 2) <= glyph.height() / 2);
        // the box is centred on the field, and the \u221e stands on the word's line
        float dp = player.getResources().getDisplayMetrics().density;
        assertTrue("the \u221e's box " + onScreen(close) + " centred on the field " + onScreen(text) + ", their baselines within 2 dp",
                Math.abs(onScreen(close).centerY() - onScreen(text).centerY()) <= dp
                && Math.abs(onScreen(close).top + close.getBaseline() - onScreen(text).top - text.getBaseline()) <= 2 * dp);
    }

    private static int textRoom(EditText text) {
        return text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight();
    }

    @Test
    public void theEpubBooksOpenAgainWhereTheyWereLeft() throws Exception {
        PlayerActivity fixed = openFixedBook();
        openTocEntry(fixed, 2, "Night");
        until(() -> "2".equals(field(fixed, "currentFoliId")));
        tap(fixed, R.id.action_home);
        close();
        PlayerActivity fixedAgain = openFixedBook();
        until(() -> "2".equals(field(fixedAgain, "currentFoliId")));
        close();

        PlayerActivity reflowable = openReflowableBook();
        chapterShown(reflowable);
        openTocEntry(reflowable, 1, "The Ship");
        ViewPager pager = ReflowableReaderFragment.getPager();
        until(() -> pager.getCurrentItem() == 1);
        chapterShown(reflowable).onFirstCfi("/4/2");
        idle();
        tap(reflowable, R.id.action_home);
        close();
        openReflowableBook();
        until(() -> ReflowableReaderFragment.getPager().getCurrentItem() == 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bars' items sampled as drawn
    public void thePenDrawsInTheColourPickedAndItsMarksAreUndoneErasedAndCleared() throws Exception {
        PlayerActivity player = openPdfBook();
        BookPageView page = tocPage(player, 0, "Chapter One", "1").getAssetsViewGroup();
        View bar = player.findViewById(R.id.topActionbarid);
        assertTrue("the read-aloud icon shows on the top bar", shows(drawnOnBar(bar, player.findViewById(R.id.read_aloud))));
        tap(player, R.id.action_pen);
        assertNotNull("the pen bar replaces the top bar", player.findViewById(R.id.action_pentool_undo));
        // each item shows on the pen bar
        for (int item : new int[]{R.id.action_pentool_done, R.id.action_pentool_color, R.id.action_pentool_size,
                R.id.action_pentool_eraser, R.id.action_pentool_undo, R.id.action_pentool_clear_all}) {
            assertTrue(player.getResources().getResourceEntryName(item) + " shows on the pen bar", shows(drawnOnBar(bar, player.findViewById(item))));
        }
        int[] eraserOff = drawnOnBar(bar, player.findViewById(R.id.action_pentool_eraser));
        // the colour item offers the palette; the second colour is picked
        tap(player, R.id.action_pentool_color);
        android.widget.PopupWindow palette = field(player, "colorcalendar");
        assertTrue("the palette opens", palette != null && palette.isShowing());
        find(palette.getContentView(), android.widget.GridLayout.class).getChildAt(1).performClick();
        idle();
        draw(page, 10, 10, 60, 80);
        assertEquals(1, penMarks("1").size());
        assertEquals("#D32F2F", penMarks("1").get(0).getColor());
        draw(page, 100, 100, 150, 160);
        assertEquals(2, penMarks("1").size());

        tap(player, R.id.action_pentool_undo);
        assertEquals(1, penMarks("1").size());
        // the page takes its marks again from the store, in the background: the mark taken back leaves it too
        until(() -> ((PdfPageView) page.getParent()).getData().getPenColl().size() == 1);
        draw(page, 100, 100, 150, 160);
        tap(player, R.id.action_pentool_eraser);
        int[] eraserOn = drawnOnBar(bar, player.findViewById(R.id.action_pentool_eraser));
        assertTrue("the eraser on shows", shows(eraserOn));
        assertTrue("the eraser on is told apart from the eraser off", apart(eraserOff, eraserOn));
        // the eraser takes the marks a finger taps on the screen, two quick taps one on each; the page
        // stays, at its size
        int[] at = new int[2];
        page.getLocationInWindow(at);
        View screen = player.getWindow().getDecorView();
        doubleTap(screen, at[0] + 55, at[1] + 75, at[0] + 105, at[1] + 105);
        assertEquals(0, penMarks("1").size());
        assertEquals("1", field(player, "currentFoliId"));
        View zoomable = page;
        while (!(zoomable instanceof ZoomablePage)) {
            zoomable = (View) zoomable.getParent();
        }
        assertEquals("the page keeps its size", 1f, ((ZoomablePage) zoomable).getmScale(), 0.01f);
        // with the eraser off the pen draws again
        tap(player, R.id.action_pentool_eraser);
        draw(screen, at[0] + 10, at[1] + 60, at[0] + 60, at[1] + 130);
        assertEquals(1, penMarks("1").size());
        draw(page, 100, 100, 150, 160);
        // clear all takes every mark of the page, once the reader says yes
        tap(player, R.id.action_pentool_clear_all);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, penMarks("1").size());
        tap(player, R.id.action_pentool_done);
        assertNotNull("the reader's bars are back", player.findViewById(R.id.action_toc));
    }

    /** A finger colours the page's second word in the first colour and draws a stroke above the words. */
    private void highlightAWordAndDrawAStroke(PlayerActivity player, PdfPageView page) throws Exception {
        until(() -> page.getData().getWordColl() != null && page.getData().getWordColl().size() > 2);
        BookPageView marks = page.getAssetsViewGroup();
        float zoom = marks.getHighlightManager().getZoom();
        android.graphics.RectF word = page.getData().getWordColl().get(1).getRect();
        touch(marks, word.centerX() * zoom, word.centerY() * zoom, ViewConfiguration.getLongPressTimeout() + 100);
        HighlightActionView colours = field(player, "actionView");
        until(colours::popupShowing);
        colours.getActionItem(0).getActionView().performClick();
        touch(marks, marks.getWidth() / 2f, marks.getHeight() - 10, 50);
        tap(player, R.id.action_pen);
        draw(marks, 10, 40, 110, 40);
        tap(player, R.id.action_pentool_done);
    }

    @Test
    public void aHighlightAndAPenMarkShowOnThePageWhenTheBookOpensAgain() throws Exception {
        PlayerActivity player = openPdfBook();
        // "keeper" is coloured, and a stroke is drawn above the words
        highlightAWordAndDrawAStroke(player, tocPage(player, 0, "Chapter One", "1"));
        tap(player, R.id.action_home);
        close();

        PlayerActivity again = openPdfBook();
        until(() -> pageShowing(again.getWindow().getDecorView(), "1") != null
                && !pageShowing(again.getWindow().getDecorView(), "1").getData().getHighlightColl().isEmpty());
        // the page is drawn as the screen draws it; the colours it paints with are kept (not how see-through)
        PdfPageView page = pageShowing(again.getWindow().getDecorView(), "1");
        ArrayList<Integer> painted = new ArrayList<>();
        page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(android.graphics.RectF rect, android.graphics.Paint paint) {
                painted.add(paint.getColor() & 0xFFFFFF);
            }

            @Override
            public void drawPath(android.graphics.Path path, android.graphics.Paint paint) {
                painted.add(paint.getColor() & 0xFFFFFF);
            }
        });
        String highlight = DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).get(0).getColor();
        assertTrue("the highlight shows in its colour", painted.contains(android.graphics.Color.parseColor(highlight) & 0xFFFFFF));
        assertTrue("the pen mark shows in its colour", painted.contains(android.graphics.Color.parseColor(penMarks("1").get(0).getColor()) & 0xFFFFFF));
    }

    /** A stroke drawn with a finger on the page, from the first point to the second. */
    private static void draw(View page, float fromX, float fromY, float toX, float toY) {
        long down = android.os.SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** The pen marks the reader keeps for the page. */
    private ArrayList<PentoolVO> penMarks(String folio) {
        return DatabaseManager.getInstance(context).getAllPenMarkersByPage(user.getUserID(), folio, 17);
    }

    @Test
    public void aTextTypedOnThePageIsStoredMovedAndDeleted() throws Exception {
        PlayerActivity player = openPdfBook();
        BookPageView page = tocPage(player, 0, "Chapter One", "1").getAssetsViewGroup();
        until(() -> find(page, CustomFloatingActionButton.class) != null);
        assertEquals("no delete button over the page", View.INVISIBLE, find(page, CustomFloatingActionButton.class).getVisibility());
        tap(player, R.id.text_annotation);
        assertEquals("the text bar opens", View.VISIBLE, player.findViewById(R.id.text_annotation_parent).getVisibility());
        // all six of its items, Done among them, show whole within the bar, with no swipe
        androidx.recyclerview.widget.RecyclerView items = player.findViewById(R.id.text_annotation_container);
        assertEquals(6, items.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            View item = items.getLayoutManager().findViewByPosition(i);
            assertTrue("item " + i + " whole within the bar", item != null && item.getLeft() >= 0 && item.getRight() <= items.getWidth());
        }
        // its add item puts a text box on the page, where the reader types; Done keeps it where it was put
        textBarItem(player, R.id.action_add_text_annotation_view);
        ScalableEditText box = find(page, ScalableEditText.class);
        assertNotNull("a text box is on the page", box);
        box.setText("Mind the step");
        android.graphics.Rect placed = new android.graphics.Rect(box.getLeft(), box.getTop(), box.getRight(), box.getBottom());
        float zoom = page.getHighlightManager().getZoom();
        textBarItem(player, R.id.action_done_text_annotation_view);
        until(() -> find(page, ScalableEditText.class) != null && find(page, ScalableEditText.class) != box);
        shownAt(placed, find(page, ScalableEditText.class), zoom);

        // the book opened again sends it and shows it there; a finger moves it 60 pixels down
        tap(player, R.id.action_home);
        close();
        PlayerActivity again = openPdfBook();
        BookPageView reopened = tocPage(again, 0, "Chapter One", "1").getAssetsViewGroup();
        SignedIn.settled();
        until(() -> find(reopened, ScalableEditText.class) != null);
        ScalableEditText text = find(reopened, ScalableEditText.class);
        shownAt(placed, text, zoom);
        float y = text.getY1();
        draw(reopened, text.getLeft() + 10, text.getTop() + 10, text.getLeft() + 10, text.getTop() + 70);
        textBarItem(again, R.id.action_done_text_annotation_view);
        // the reader syncs the book on its schedule: the text is kept once, where it was moved
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
        SignedIn.settled();
        ArrayList<ScalableEditText> stored = DatabaseManager.getInstance(context).getTextAnnotaionByChapter(17, user.getUserID(), "1");
        assertEquals(1, stored.size());
        assertEquals("Mind the step", stored.get(0).getmEnteredText());
        assertEquals(y + 60 / zoom, stored.get(0).getAnnotationFrame().getDouble("y"), 1);

        // the page shows it as stored
        until(() -> find(reopened, ScalableEditText.class) != null && find(reopened, ScalableEditText.class) != text);
        ScalableEditText saved = find(reopened, ScalableEditText.class);
        // a tap on the page hides the reader's bars; a tap on the text then opens its text bar, Done clear of the
        // bottom bar, leaves the bars hidden and shows its delete button, which says what it does
        View screen = again.getWindow().getDecorView();
        String shown = bars(again);
        int[] at = new int[2];
        reopened.getLocationInWindow(at);
        touch(screen, at[0] + reopened.getWidth() / 2f, at[1] + reopened.getHeight() - 10, 50);
        String hidden = bars(again);
        assertFalse("a tap on the page hides the bars", shown.equals(hidden));
        saved.getLocationInWindow(at);
        touch(screen, at[0] + 10, at[1] + 10, 50);
        assertEquals("the reader's bars stay hidden", hidden, bars(again));
        View done = textBarShows(again, R.id.action_done_text_annotation_view);
        int[] bottom = new int[2];
        done.getLocationInWindow(at);
        again.findViewById(R.id.bottomActionbarid).getLocationInWindow(bottom);
        assertTrue("Done shows, not under the bottom bar", done.isShown() && at[1] + done.getHeight() <= bottom[1]);
        CustomFloatingActionButton delete = find(reopened, CustomFloatingActionButton.class);
        android.graphics.Canvas drawn = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                delete.getWidth(), delete.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        delete.draw(drawn);
        assertEquals("the delete button shows a word", 1, shadowOf(drawn).getTextHistoryCount());
        org.robolectric.shadows.ShadowCanvas.TextHistoryEvent word = shadowOf(drawn).getDrawnTextEvent(0);
        assertEquals(context.getString(R.string.delete), word.text);
        // large text: 3 to 1 against its fill at least
        assertTrue("the word reads on the button's colour", androidx.core.graphics.ColorUtils.calculateContrast(
                word.paint.getColor(), delete.getBackgroundTintList().getDefaultColor()) >= 3);
        // the delete button asks first: No keeps the text, Yes deletes it
        deleteText(reopened, saved, R.id.text_annotation_delete_cancel);
        assertEquals(View.VISIBLE, again.findViewById(R.id.text_annotation_parent).getVisibility());
        assertEquals(1, DatabaseManager.getInstance(context).getTextAnnotaionByChapter(17, user.getUserID(), "1").size());
        deleteText(reopened, saved, R.id.text_annotation_delete);
        assertEquals(0, DatabaseManager.getInstance(context).getTextAnnotaionByChapter(17, user.getUserID(), "1").size());

        // with the text bar open, a tap on the bare page shows the reader's bars: the text bar stays whole on the
        // screen, over the bottom bar, and its Done still takes a tap
        tap(again, R.id.text_annotation);
        reopened.getLocationInWindow(at);
        touch(screen, at[0] + reopened.getWidth() / 2f, at[1] + reopened.getHeight() / 2f, 50);
        assertEquals("the bars show", "0.0,0.0", bars(again));
        android.graphics.Rect textBar = onScreen(again.findViewById(R.id.text_annotation_parent));
        assertTrue("the text bar whole on the screen", new android.graphics.Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(textBar));
        // drawn last where both stand (by height above the page, then by order): over the bottom bar
        ViewGroup bars = (ViewGroup) again.findViewById(R.id.text_annotation_parent).getParent();
        View over = null;
        for (int i = 0; i < bars.getChildCount(); i++) {
            View child = bars.getChildAt(i);
            if (child.isShown() && onScreen(child).contains(textBar.centerX(), textBar.centerY()) && (over == null || child.getZ() >= over.getZ())) {
                over = child;
            }
        }
        assertEquals("the text bar over the bottom bar", R.id.text_annotation_parent, over.getId());
        done = textBarShows(again, R.id.action_done_text_annotation_view);
        done.getLocationInWindow(at);
        touch(screen, at[0] + done.getWidth() / 2f, at[1] + done.getHeight() / 2f, 50);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Done closes the text bar", View.GONE, again.findViewById(R.id.text_annotation_parent).getVisibility());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletHeldLandscapeEachAddOfTheTextBarMakesANewBoxAndEachTextIsStoredOnce() throws Exception {
        SignedIn.forget("ugc", user.getUserID() + "/17");
        // the page's text box with nothing typed in it
        java.util.function.Function<View, ScalableEditText> emptyBox = page -> {
            ArrayList<ScalableEditText> boxes = new ArrayList<>();
            all(page, ScalableEditText.class, boxes);
            boxes.removeIf(box -> box.getText().length() > 0);
            return boxes.isEmpty() ? null : boxes.get(0);
        };
        try {
            // page 1: add, type, Done, twice, and a third add with nothing typed; each add puts an empty box there
            PlayerActivity player = openShelvedPdfBook();
            BookPageView first = firstPage(player);
            for (String text : new String[]{"Cliff path", "Old light", ""}) {
                tap(player, R.id.text_annotation);
                textBarItem(player, R.id.action_add_text_annotation_view);
                assertNotNull("the add makes an empty box", emptyBox.apply(first));
                emptyBox.apply(first).setText(text);
                textBarItem(player, R.id.action_done_text_annotation_view);
            }
            // page 3: add, type, and add again before Done
            PdfPageView third = turnTo(player, R.id.txtnext, "3");
            tap(player, R.id.text_annotation);
            textBarItem(player, R.id.action_add_text_annotation_view);
            emptyBox.apply(third).setText("Gulls nest here");
            textBarItem(player, R.id.action_add_text_annotation_view);
            assertNotNull("the add makes an empty box", emptyBox.apply(third));
            textBarItem(player, R.id.action_done_text_annotation_view);
            // each text is stored once, and sent once when the book opens again; each page shows one box per text
            assertEquals(2, DatabaseManager.getInstance(context).getTextAnnotaionByChapter(17, user.getUserID(), "1").size());
            assertEquals(1, DatabaseManager.getInstance(context).getTextAnnotaionByChapter(17, user.getUserID(), "3").size());
            tap(player, R.id.action_home);
            close();
            PlayerActivity again = openShelvedPdfBook();
            SignedIn.settled();
            UserVO reader = user;
            until(() -> ugcOnServer(reader, "text") == 3);
            BookPageView pageOne = firstPage(again);
            until(() -> withText(pageOne, "Cliff path") != null && withText(pageOne, "Old light") != null);
            ArrayList<ScalableEditText> boxes = new ArrayList<>();
            all(pageOne, ScalableEditText.class, boxes);
            assertEquals(2, boxes.size());
            PdfPageView pageThree = turnTo(again, R.id.txtnext, "3");
            until(() -> withText(pageThree, "Gulls nest here") != null);
            boxes.clear();
            all(pageThree, ScalableEditText.class, boxes);
            assertEquals(1, boxes.size());
        } finally {
            SignedIn.forget("ugc", user.getUserID() + "/17");
        }
    }

    /** The page of the spread the arrow turns to, once drawn. */
    private static PdfPageView turnTo(PlayerActivity player, int arrow, String folio) throws Exception {
        player.findViewById(arrow).performClick();
        return pageTurnedTo(player, folio);
    }

    @Test
    public void aTextEditedOrDeletedAfterItsSyncIsSentAndStaysSo() throws Exception {
        SignedIn.forget("ugc", user.getUserID() + "/17");
        try {
            // Rita types "Old light" on page 1, moves it up, and types "Gulls nest here"; the reader sends them on its schedule
            PlayerActivity player = openPdfBook();
            BookPageView page = tocPage(player, 0, "Chapter One", "1").getAssetsViewGroup();
            tap(player, R.id.text_annotation);
            textBarItem(player, R.id.action_add_text_annotation_view);
            ScalableEditText box = find(page, ScalableEditText.class);
            box.setText("Old light");
            draw(page, box.getLeft() + 10, box.getTop() + 10, box.getLeft() + 10, 10);
            textBarItem(player, R.id.action_add_text_annotation_view);
            ((ScalableEditText) withText(page, "")).setText("Gulls nest here");
            textBarItem(player, R.id.action_done_text_annotation_view);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
            UserVO reader = user;
            until(() -> ugcOnServer(reader, "text") == 2);
            close();

            // she opens the book again, types "Terns" over "Gulls" and deletes "Old light" (Cancel once keeps it)
            PlayerActivity again = openPdfBook();
            BookPageView reopened = tocPage(again, 0, "Chapter One", "1").getAssetsViewGroup();
            SignedIn.settled();
            until(() -> withText(reopened, "Gulls nest here") != null);
            ScalableEditText gulls = (ScalableEditText) withText(reopened, "Gulls nest here");
            touch(reopened, gulls.getLeft() + 10, gulls.getTop() + 10, 50);
            gulls.getText().replace(0, 5, "Terns");
            textBarItem(again, R.id.action_done_text_annotation_view);
            until(() -> withText(reopened, "Old light") != null);
            deleteText(reopened, (ScalableEditText) withText(reopened, "Old light"), R.id.text_annotation_delete_cancel);
            deleteText(reopened, (ScalableEditText) withText(reopened, "Old light"), R.id.text_annotation_delete);
            // the next sync sends both: this device, opened again, and then fresh storage (another device) keep them
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
            for (String device : new String[]{"this", "another"}) {
                close();
                if (device.equals("another")) {
                    context.deleteDatabase("epubreader.db");
                    user = SignedIn.as(context, "reader@example.com", "reader123");
                }
                openPdfBook();
                SignedIn.settled();
                ArrayList<ScalableEditText> kept = DatabaseManager.getInstance(context).getTextAnnotaionByChapter(17, user.getUserID(), "1");
                assertEquals(device, 1, kept.size());
                assertEquals(device, "Terns nest here", kept.get(0).getmEnteredText());
            }
        } finally {
            SignedIn.forget("ugc", user.getUserID() + "/17");
        }
    }

    @Test
    public void aTextEditedOrDeletedOnAPageTurnedBackToAfterDoneIsKept() throws Exception {
        SignedIn.forget("ugc", user.getUserID() + "/17");
        try {
            textsEditedOnPagesTurnedBackTo(openShelvedPdfBook(), "2");
            keptHereAndOnAnotherDevice("1", "Crag path", "2", "Terns nest here");
        } finally {
            SignedIn.forget("ugc", user.getUserID() + "/17");
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void onATabletHeldLandscapeATextEditedOnASpreadTurnedBackToOrOnItsLeftPageIsKept() throws Exception {
        SignedIn.forget("ugc", user.getUserID() + "/17");
        try {
            // held upright, Rita types "Keeper's steps" on page 2; held landscape, page 2 stands left of page 3
            PlayerActivity upright = openShelvedPdfBook();
            firstPage(upright);
            BookPageView second = turnTo(upright, R.id.txtnext, "2").getAssetsViewGroup();
            tap(upright, R.id.text_annotation);
            textBarItem(upright, R.id.action_add_text_annotation_view);
            find(second, ScalableEditText.class).setText("Keeper's steps");
            textBarItem(upright, R.id.action_done_text_annotation_view);
            close();
            RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
            PlayerActivity player = openShelvedPdfBook();
            textsEditedOnPagesTurnedBackTo(player, "3");
            // after the Done on the spread she types "stairs" over "steps" on its left page
            BookPageView left = pageShowing(renderer(player).getReader().getView(), "2").getAssetsViewGroup();
            ScalableEditText steps = (ScalableEditText) withText(left, "Keeper's steps");
            touch(left, steps.getLeft() + 10, steps.getTop() + 10, 50);
            steps.getText().replace(9, 14, "stairs");
            textBarItem(player, R.id.action_done_text_annotation_view);
            keptHereAndOnAnotherDevice("1", "Crag path", "2", "Keeper's stairs", "3", "Terns nest here");
        } finally {
            SignedIn.forget("ugc", user.getUserID() + "/17");
        }
    }

    /**
     * Rita types "Cliff path" on page 1 and moves it down, then "Old light", and "Gulls nest here" on the next page,
     * each with Done. Turned back to page 1, she types "Crag" over "Cliff" and deletes "Old light"; turned on again,
     * she types "Terns" over "Gulls".
     */
    private static void textsEditedOnPagesTurnedBackTo(PlayerActivity player, String next) throws Exception {
        BookPageView first = firstPage(player);
        tap(player, R.id.text_annotation);
        textBarItem(player, R.id.action_add_text_annotation_view);
        ScalableEditText cliff = find(first, ScalableEditText.class);
        cliff.setText("Cliff path");
        draw(first, cliff.getLeft() + 10, cliff.getTop() + 10, cliff.getLeft() + 10, cliff.getTop() + 210);
        textBarItem(player, R.id.action_done_text_annotation_view);
        tap(player, R.id.text_annotation);
        textBarItem(player, R.id.action_add_text_annotation_view);
        ((ScalableEditText) withText(first, "")).setText("Old light");
        textBarItem(player, R.id.action_done_text_annotation_view);
        BookPageView second = turnTo(player, R.id.txtnext, next).getAssetsViewGroup();
        tap(player, R.id.text_annotation);
        textBarItem(player, R.id.action_add_text_annotation_view);
        find(second, ScalableEditText.class).setText("Gulls nest here");
        textBarItem(player, R.id.action_done_text_annotation_view);

        player.findViewById(R.id.txtprevious).performClick();
        turnedTo(player, "1");
        ScalableEditText path = (ScalableEditText) withText(first, "Cliff path");
        touch(first, path.getLeft() + 10, path.getTop() + 10, 50);
        path.getText().replace(0, 5, "Crag");
        textBarItem(player, R.id.action_done_text_annotation_view);
        until(() -> withText(first, "Old light") != null);
        deleteText(first, (ScalableEditText) withText(first, "Old light"), R.id.text_annotation_delete);
        player.findViewById(R.id.txtnext).performClick();
        turnedTo(player, next);
        ScalableEditText gulls = (ScalableEditText) withText(second, "Gulls nest here");
        touch(second, gulls.getLeft() + 10, gulls.getTop() + 10, 50);
        gulls.getText().replace(0, 5, "Terns");
        textBarItem(player, R.id.action_done_text_annotation_view);
    }

    /** After the next sync, the book opened again here and on fresh storage (another device) keeps the folios' texts and shows page 1's. */
    private void keptHereAndOnAnotherDevice(String... folioAndText) throws Exception {
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
        for (String device : new String[]{"this", "another"}) {
            close();
            if (device.equals("another")) {
                context.deleteDatabase("epubreader.db");
                user = SignedIn.as(context, "reader@example.com", "reader123");
            }
            PlayerActivity player = openShelvedPdfBook();
            SignedIn.settled();
            for (int i = 0; i < folioAndText.length; i += 2) {
                ArrayList<ScalableEditText> kept = DatabaseManager.getInstance(context).getTextAnnotaionByChapter(17, user.getUserID(), folioAndText[i]);
                assertEquals(device + " " + folioAndText[i], 1, kept.size());
                assertEquals(device, folioAndText[i + 1], kept.get(0).getmEnteredText());
            }
            BookPageView first = firstPage(player);
            until(() -> withText(first, folioAndText[1]) != null);
        }
    }

    /** The first page, turned back to with the previous item: the book may open where it was last read. */
    private static BookPageView firstPage(PlayerActivity player) throws Exception {
        while (!"1".equals(field(player, "currentFoliId"))) {
            String at = field(player, "currentFoliId");
            player.findViewById(R.id.txtprevious).performClick();
            until(() -> !at.equals(field(player, "currentFoliId")));
        }
        return pageTurnedTo(player, "1").getAssetsViewGroup();
    }

    /** Opens the PDF book with the book type the shelf hands on, as its eBook.xml names none of the one-page ones. */
    private PlayerActivity openShelvedPdfBook() throws Exception {
        Intent intent = shelfIntent(context, user, PDF_BOOK, 17, "PDF", expiryDate, "false", "").putExtra("booktype", "DEFAULT");
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).create().start().resume().visible();
        PlayerActivity player = shown = controller.get();
        until(() -> field(player, "bookVo") != null && !"".equals(field(player, "currentFoliId")));
        return player;
    }

    /** Where the reader's top and bottom bars stand once they have stopped moving. */
    private static String bars(PlayerActivity player) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return player.findViewById(R.id.topActionbarid).getTranslationY() + "," + player.findViewById(R.id.bottomActionbarid).getTranslationY();
    }

    /** Touches the text, taps the delete button it shows and answers the question with the button. */
    private static void deleteText(BookPageView page, ScalableEditText text, int answer) {
        touch(page, text.getLeft() + 10, text.getTop() + 10, 50);
        View delete = find(page, CustomFloatingActionButton.class);
        assertEquals(View.VISIBLE, delete.getVisibility());
        touch(page, (delete.getLeft() + delete.getRight()) / 2f, (delete.getTop() + delete.getBottom()) / 2f, 50);
        android.app.Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof DeleteTextAnnotationDialog && question.isShowing());
        question.findViewById(answer).performClick();
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("the button hides again", View.INVISIBLE, delete.getVisibility());
    }

    /** The text is laid out on the page where it was put and at its size (the frame keeps whole page units). */
    private static void shownAt(android.graphics.Rect placed, ScalableEditText text, float zoom) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(placed.left, text.getLeft(), zoom + 1);
        assertEquals(placed.top, text.getTop(), zoom + 1);
        assertEquals(placed.width(), text.getWidth(), 1);
        assertEquals(placed.height(), text.getHeight(), 1);
    }

    /** The item of the text annotation bar, the bar scrolled to where it shows. */
    private static View textBarShows(PlayerActivity player, int itemId) {
        androidx.recyclerview.widget.RecyclerView bar = player.findViewById(R.id.text_annotation_container);
        for (int i = 0; i < bar.getAdapter().getItemCount() && player.findViewById(itemId) == null; i++) {
            bar.scrollToPosition(i);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return player.findViewById(itemId);
    }

    /** Taps the item of the text annotation bar, scrolled to where it shows; it acts after the keyboard has gone. */
    private static void textBarItem(PlayerActivity player, int itemId) throws Exception {
        textBarShows(player, itemId);
        tap(player, itemId);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the pages it reloads (Done) have laid their views again
        java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) com.rentalio.commons.threadpool.GlobalThreadPool.THREAD_POOL_EXECUTOR;
        until(() -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty());
        idle();
    }

    @Test
    public void aHighlightIsListedInMyDataAndOpensItsPage() throws Exception {
        PlayerActivity player = openPdfBook();
        openTocEntry(player, 0, "Chapter One");
        turnedTo(player, "1");
        // the reader reports a highlight drawn over words of page 1
        player.onHighlightDrawComplete(keeperHighlight());
        assertEquals(1, DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).size());

        player.findViewById(R.id.txtnext).performClick();
        turnedTo(player, "2");
        tap(player, R.id.action_my_data);
        CustomMyDataFragment myData = (CustomMyDataFragment) player.getSupportFragmentManager().findFragmentByTag("mydata");
        ListView list = myData.getView().findViewById(R.id.mydata_list);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        until(() -> "1".equals(field(player, "currentFoliId")));
    }

    @Test
    public void theHomeItemGoesBackToTheShelfWithTheBook() throws Exception {
        PlayerActivity player = openPdfBook();
        tap(player, R.id.action_home);
        assertTrue(player.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(17, shadowOf(player).getResultIntent().getLongExtra("bookID", 0));
        assertNotNull("the reading session goes to the shelf",
                shadowOf(player).getResultIntent().getStringExtra("Trackingdata"));
    }

    @Test
    public void anExpiredBookIsClosedWhenItsExpiryAlarmGoesOff() throws Exception {
        expiryDate = "2000-01-01 00:00:00";
        PlayerActivity player = openPdfBook();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("the book's expiry is set", alarm);
        new PdfBookExpiryReceiver().onReceive(context, new Intent());
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the reader says the book has expired", dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(player.isFinishing());
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("fromBookExpired", false));
    }

    @Test
    public void theSettingsPanelSetsTheTextAndTheReadingModeOfTheBook() throws Exception {
        PlayerActivity player = openReflowableBook();
        openTocEntry(player, 1, "The Ship");
        until(() -> ReflowableReaderFragment.getPager().getCurrentItem() == 1);
        tap(player, R.id.action_font_settings);
        CustomBottomSettingDialogPanel panel = field(player, "bottomSettingPanel");
        View font = panel.getView();
        SeekBar size = font.findViewById(R.id.setting_font_size);
        size.setProgress(3);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        font.findViewWithTag("Serif").performClick();
        font.findViewWithTag("20").performClick();
        font.findViewWithTag("1.6").performClick();
        idle();
        assertEquals("textSizeFour", setting("_font_size"));
        assertEquals("Serif", setting("_font_family"));
        assertEquals("20", setting("_page_margin"));
        assertEquals("1.6", setting("_line_spacing"));

        withText(font.getRootView(), context.getString(R.string.reader_setting)).performClick();
        View reader = panel.getView();
        reader.findViewById(R.id.setting_night_mode).performClick();
        idle();
        assertEquals("nightMode", setting("_day_night_mode"));
        reader.findViewById(R.id.setting_sepia_mode).performClick();
        idle();
        assertEquals("Sepia", setting("_day_night_mode"));
        reader.findViewById(R.id.setting_day_mode).performClick();
        idle();
        assertEquals("Day", setting("_day_night_mode"));
        reader.findViewById(R.id.setting_scroll_mode).performClick();
        idle();
        assertEquals("VERTICAL", setting("_scroll_mode_H_V"));
        // the reader scrolls on in its chapter, which it lays out again in the face chosen
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, ReflowableReaderFragment.getPager().getCurrentItem());
        String chapter = shownData(chapterShown(player).getView().findViewById(R.id.reflowWebView));
        assertTrue(chapter.contains("A small ship fought the waves") && chapter.contains(" Serif "));
        assertTrue(chapter.contains("html.Serif body { font-family: serif; }"));
    }

    @Test
    public void theSharingSettingOfAClassComesBackWhenTheBookOpensAgain() throws Exception {
        user = SignedIn.as(context, "teacher@example.com", "teacher123");
        CheckBox shared = sharingSettingOfClass(openPdfBook());
        assertTrue("the teacher shares with nobody yet", !shared.isChecked());
        shared.performClick();
        shared.getRootView().findViewById(R.id.sharing_setting_save).performClick();
        idle();
        close();

        CheckBox again = sharingSettingOfClass(openPdfBook());
        assertTrue("the class is shared with", again.isChecked());
        // the teacher shares with nobody again
        again.performClick();
        again.getRootView().findViewById(R.id.sharing_setting_save).performClick();
        idle();
    }

    /** The box of class 7A in the sharing settings of My Data, once the book's classes have come. */
    private static CheckBox sharingSettingOfClass(PlayerActivity player) throws Exception {
        until(() -> field(player, "arrayListforSharingSetting") != null);
        tap(player, R.id.action_my_data);
        View myData = ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("mydata")).getView();
        myData.findViewById(R.id.mydata_setting).performClick();
        idle();
        return (CheckBox) withText(myData, "Class 7A");
    }

    @Test
    public void aNoteSharedWithAClassReachesItsStudentsWhoAcceptOrRejectIt() throws Exception {
        user = SignedIn.as(context, "teacher@example.com", "teacher123");
        long teacherId = user.getUserID();
        try {
            // the teacher writes three notes on page 1 and shares the last two with Class 7A from My Data; a fourth,
            // shared from its popup with no class ticked, she keeps unshared
            PlayerActivity teacher = openPdfBook();
            PdfPageView page = tocPage(teacher, 0, "Chapter One", "1");
            until(() -> page.getData().getWordColl() != null && page.getData().getWordColl().size() > 4);
            float zoom = page.getAssetsViewGroup().getHighlightManager().getZoom();
            for (String[] note : new String[][]{{"0", "Ask about the storm"}, {"1", "Count the steps"}, {"4", "Lamp room"}, {"2", "Note D"}}) {
                android.graphics.RectF word = page.getData().getWordColl().get(Integer.parseInt(note[0])).getRect();
                tap(teacher, R.id.action_sticky_note);
                touch(page.getAssetsViewGroup(), word.centerX() * zoom, word.centerY() * zoom, 50);
                if (note[1].equals("Lamp room")) {
                    // the last is typed and Share in its popup ticks Class 7A: meanwhile the page draws all three note icons;
                    // Cancel there, and it is saved unshared, for My Data to share below
                    until(() -> field(teacher, "arrayListforSharingSetting") != null);
                    CustomNoteView popup = field(teacher, "mStickyNotePopup");
                    ((EditText) popup.findViewById(R.id.note_text)).setText(note[1]);
                    popup.findViewById(R.id.note_share).performClick();
                    withText(popup.getWindow().getDecorView(), "Class 7A").performClick();
                    page.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                    assertEquals("note icons drawn", 3, java.util.stream.IntStream.range(0, page.getAssetsViewGroup().getChildCount())
                            .filter(i -> page.getAssetsViewGroup().getChildAt(i) instanceof com.rentalio.bookreader.views.annotation.NoteHighlightButton).count());
                    popup.findViewById(R.id.note_share_cancel).performClick();
                }
                if (note[1].equals("Note D")) {
                    CustomNoteView popup = field(teacher, "mStickyNotePopup");
                    ((EditText) popup.findViewById(R.id.note_text)).setText(note[1]);
                    popup.findViewById(R.id.note_share).performClick();
                    popup.findViewById(R.id.note_share_done).performClick();
                    idle();
                    continue;
                }
                writeNote(teacher, note[1]);
            }
            until(() -> field(teacher, "arrayListforSharingSetting") != null);
            tap(teacher, R.id.action_my_data);
            View myData = ((DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag("mydata")).getView();
            ListView notes = myData.findViewById(R.id.mydata_list);
            for (int i = 1; i < 3; i++) {
                withText(notes.getAdapter().getView(i, null, notes), context.getString(R.string.share)).performClick();
                idle();
                withText(myData, "Class 7A").performClick();
                myData.findViewById(R.id.item_sharing_share).performClick();
                idle();
            }
            // the reader sends the book's work on its schedule, and the shared notes with it
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
            until(() -> DatabaseManager.getInstance(context).getHighlight(teacherId, 17).stream().allMatch(note -> note.getUGCID() > 0));
            close();
            // her note shared with no class is on her page after a reopen, unshared
            PlayerActivity reopened = openPdfBook();
            PdfPageView reopenedPage = tocPage(reopened, 0, "Chapter One", "1");
            until(() -> !reopenedPage.getData().getHighlightColl().isEmpty());
            HighlightVO noteD = reopenedPage.getData().getHighlightColl().stream().filter(note -> "Note D".equals(note.getNoteData())).findFirst().orElse(null);
            assertNotNull("the note shared with no class is kept", noteD);
            assertFalse("and kept unshared", noteD.isNoteShared());
            close();

            // Rita, of Class 7A, opens the book on her device: My Data tells of the two notes (not Note D), which wait for her
            context.deleteDatabase("epubreader.db");
            user = SignedIn.as(context, "reader@example.com", "reader123");
            PlayerActivity rita = openPdfBook();
            until(() -> DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).size() == 2);
            PdfPageView ritasPage = tocPage(rita, 0, "Chapter One", "1");
            tap(rita, R.id.action_my_data);
            CustomMyDataFragment ritasData = (CustomMyDataFragment) rita.getSupportFragmentManager().findFragmentByTag("mydata");
            View notification = ritasData.getView().findViewById(R.id.mydata_notification);
            assertEquals(View.VISIBLE, notification.getVisibility());
            assertTrue("a note waiting for her is not on her page", ritasPage.getData().getHighlightColl().isEmpty());
            ListView ritasList = ritasData.getView().findViewById(R.id.mydata_list);
            assertEquals("nor in her list", 0, ritasList.getAdapter().getCount());
            notification.performClick();
            idle();
            View pending = field(rita, "mMobileAcceptRejectView");
            // she accepts the first: it comes onto her page and leaves the list
            withText((View) withText(pending, "Count the steps").getParent(), context.getString(R.string.accept)).performClick();
            until(() -> withText(pending, "Count the steps") == null);
            assertEquals("Count the steps", ritasPage.getData().getHighlightColl().get(0).getNoteData());
            assertEquals(1, ritasList.getAdapter().getCount());
            assertEquals("Count the steps", ((HighlightVO) ritasList.getAdapter().getItem(0)).getNoteData());
            // and rejects the other: it leaves the list and stays off her page
            withText((View) withText(pending, "Lamp room").getParent(), context.getString(R.string.reject)).performClick();
            until(() -> withText(pending, "Lamp room") == null);
            assertEquals(1, ritasPage.getData().getHighlightColl().size());
            assertEquals(1, ritasList.getAdapter().getCount());
            assertEquals(View.GONE, notification.getVisibility());
            // and so it is when she opens the book again
            close();
            PlayerActivity again = openPdfBook();
            tap(again, R.id.action_my_data);
            View againsData = ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("mydata")).getView();
            assertEquals(1, ((ListView) againsData.findViewById(R.id.mydata_list)).getAdapter().getCount());
        } finally {
            SignedIn.forget("ugc", teacherId + "/17");
            SignedIn.forget("ugc", user.getUserID() + "/collab/17");
            SignedIn.forget("ugc", "1004/collab/17");
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void onATabletANoteSharedFromMyDataAndUnsharedByUntickingItsClassIsStoredUnshared() throws Exception {
        user = SignedIn.as(context, "teacher@example.com", "teacher123");
        PlayerActivity teacher = openPdfBook();
        firstPage(teacher);
        PdfPageView page = pageTurnedTo(teacher, "1");
        until(() -> page.getData().getWordColl() != null && !page.getData().getWordColl().isEmpty());
        android.graphics.RectF word = page.getData().getWordColl().get(0).getRect();
        float zoom = page.getAssetsViewGroup().getHighlightManager().getZoom();
        tap(teacher, R.id.action_sticky_note);
        touch(page.getAssetsViewGroup(), word.centerX() * zoom, word.centerY() * zoom, 50);
        writeNote(teacher, "Lamp room");
        until(() -> field(teacher, "arrayListforSharingSetting") != null);
        // My Data's Share ticks Class 7A, and then, again, unticks it
        tap(teacher, R.id.action_my_data);
        ListView notes = ((DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag("mydata")).getView().findViewById(R.id.mydata_list);
        for (boolean shared : new boolean[]{true, false}) {
            withText(notes.getAdapter().getView(0, null, notes), context.getString(R.string.share)).performClick();
            View sharing = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            withText(sharing, "Class 7A").performClick();
            sharing.findViewById(R.id.note_share_done).performClick();
            idle();
            assertEquals(shared, DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).get(0).isNoteShared());
        }
    }

    @Test
    public void theBookOpensAgainAtThePageLastRead() throws Exception {
        PlayerActivity player = openPdfBook();
        openTocEntry(player, 1, "Chapter Two");
        turnedTo(player, "2");
        tap(player, R.id.action_home);
        close();
        PlayerActivity again = openPdfBook();
        assertEquals("2", field(again, "currentFoliId"));
    }

    @Test
    public void aStudentSubmitsTheWorkAndTheTeacherReviewsIt() throws Exception {
        PlayerActivity student = openPdfBook();
        BookPageView page = tocPage(student, 1, "Chapter Two", "2").getAssetsViewGroup();
        tap(student, R.id.action_pen);
        draw(page, 10, 10, 60, 80);
        tap(student, R.id.action_pentool_done);
        tap(student, R.id.topbar_review);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue("nothing is left to submit", !DatabaseManager.getInstance(context).checkForActivitySubmitData(user.getUserID(), false, 17, false));
        // the reader sends the book's work to the server on its schedule
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
        UserVO reader = user;
        until(() -> ugcOnServer(reader, "pen") == 1);
        close();

        user = SignedIn.as(context, "teacher@example.com", "teacher123");
        PlayerActivity teacher = openPdfBook();
        tap(teacher, R.id.topbar_review);
        DialogFragment review = (DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag("teacher review");
        ListView students = review.getDialog().findViewById(R.id.student_list);
        until(() -> students.getAdapter().getCount() == 2);
        assertEquals("Rita Reader", students.getAdapter().getItem(0));
        students.performItemClick(null, 0, 0);
        // the student's marked page opens under the teacher's review bar
        until(() -> "2".equals(field(teacher, "currentFoliId")) && teacher.findViewById(R.id.teacher_review_done) != null);
        assertEquals(1, GlobalDataManager.getInstance().getAssessmentPenMarks().get(0).getPenColl().size());
        // a first finger on the review bar's eraser turns it on, its item selected; a second turns it off
        TextView eraser = teacher.findViewById(R.id.teacher_review_eraser);
        int selected = android.graphics.Color.parseColor(((com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo) field(teacher, "readerThemeSettingVo"))
                .getReader().getDayMode().getPentool().getToolbar().getSelectedIconColor());
        tap(teacher, R.id.teacher_review_eraser);
        assertTrue("the eraser is on", GlobalDataManager.getInstance().isInPenDeleteMode());
        assertEquals("the eraser shows selected", selected, eraser.getCurrentTextColor());
        tap(teacher, R.id.teacher_review_eraser);
        assertFalse("the eraser is off", GlobalDataManager.getInstance().isInPenDeleteMode());
        assertTrue(eraser.getCurrentTextColor() != selected);
        // the teacher marks the page in red and in green, and the review's eraser takes the red mark back
        BookPageView marked = pageShowing(teacher.getWindow().getDecorView(), "2").getAssetsViewGroup();
        tap(teacher, R.id.teacher_review_red);
        draw(marked, 100, 100, 150, 160);
        tap(teacher, R.id.teacher_review_green);
        String green = GlobalDataManager.getInstance().getPenColor();
        draw(marked, 200, 200, 250, 260);
        tap(teacher, R.id.teacher_review_eraser);
        touch(marked, 125, 130, 50);
        // Done with the eraser on sends the green mark for Rita
        tap(teacher, R.id.teacher_review_done);
        assertNotNull("the reader's bars are back", teacher.findViewById(R.id.action_toc));
        assertFalse("the eraser is off", GlobalDataManager.getInstance().isInPenDeleteMode());
        // the teacher's page shows the teacher's own marks (none) again, and the reader's pen and eraser work on it
        PdfPageView own = pageShowing(teacher.getWindow().getDecorView(), "2");
        until(() -> own.getData().getPenColl().isEmpty());
        tap(teacher, R.id.action_pen);
        draw(marked, 10, 10, 60, 80);
        assertEquals(1, penMarks("2").size());
        tap(teacher, R.id.action_pentool_eraser);
        touch(marked, 35, 45, 50);
        assertEquals(0, penMarks("2").size());
        tap(teacher, R.id.action_pentool_done);
        // in a second review, a stroke on page 3, which Rita did not submit, brings the alert, and Done sends no mark for it
        tap(teacher, R.id.topbar_review);
        ListView list = ((DialogFragment) teacher.getSupportFragmentManager().findFragmentByTag("teacher review")).getDialog().findViewById(R.id.student_list);
        until(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        until(() -> teacher.findViewById(R.id.teacher_review_done) != null);
        View screen = teacher.getWindow().getDecorView();
        draw(screen, screen.getWidth() * 0.9f, screen.getHeight() / 2f, screen.getWidth() * 0.1f, screen.getHeight() / 2f);
        turnedTo(teacher, "3");
        tap(teacher, R.id.teacher_review_green);
        draw(pageShowing(screen, "3").getAssetsViewGroup(), 100, 100, 150, 160);
        assertEquals(teacher.getString(R.string.not_submitted_pentool_error), shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        tap(teacher, R.id.teacher_review_done);
        SignedIn.Result sent = new SignedIn.Result();
        new com.rentalio.service.adapter.KitabooServiceAdapter(context, "ClientCloudReader", standin.StandInServer.shared().getRoot())
                .getTeacherAnnotation(17, reader.getUserID(), "", reader.getToken(), sent);
        assertEquals("the green mark only", 1, ((com.rentalio.service.response.JsonServiceResponse) SignedIn.await(sent).response).getJson().getJSONArray("penMarks").length());
        // the teacher's screen turned with the review open: the reader, re-created, closes the book, without a crash
        tap(teacher, R.id.topbar_review);
        controller.recreate();
        assertTrue("the book closes", controller.get().isFinishing());
        close();

        // Rita, opening the book again from her shelf, where it is her class's book, sees the teacher's green stroke on
        // page 2 beside her own
        user = SignedIn.as(context, "reader@example.com", "reader123");
        controller = Robolectric.buildActivity(PlayerActivity.class, shelfIntent(context, user, PDF_BOOK, 17, "PDF", expiryDate, "false", "")
                .putExtra("classAssociated", true)).create().start().resume().visible();
        PlayerActivity again = shown = controller.get();
        until(() -> field(again, "bookVo") != null && field(again, "currentFoliId") != null && !"".equals(field(again, "currentFoliId")));
        PdfPageView reviewed = tocPage(again, 1, "Chapter Two", "2");
        until(() -> reviewed.getData().getPenColl().size() == 2);
        ArrayList<Integer> painted = new ArrayList<>();
        reviewed.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(reviewed.getWidth(), reviewed.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(android.graphics.Path path, android.graphics.Paint paint) {
                painted.add(paint.getColor());
            }
        });
        assertTrue("the teacher's green stroke shows", painted.contains(android.graphics.Color.parseColor(green)));
        // her pen eraser on it leaves it
        tap(again, R.id.action_pen);
        tap(again, R.id.action_pentool_eraser);
        touch(reviewed.getAssetsViewGroup(), 225, 230, 50);
        assertEquals("her eraser leaves the teacher's stroke", 2, penMarks("2").size());
        tap(again, R.id.action_pentool_eraser);
        // undo takes the stroke she draws now, and leaves her submitted one, as her eraser does, and the teacher's
        draw(reviewed.getAssetsViewGroup(), 100, 100, 150, 160);
        assertEquals(3, penMarks("2").size());
        tap(again, R.id.action_pentool_undo);
        assertEquals(2, penMarks("2").size());
        tap(again, R.id.action_pentool_undo);
        assertEquals("undo leaves her submitted stroke and the teacher's", 2, penMarks("2").size());
        tap(again, R.id.action_pentool_done);
        // and her next sync sends neither the teacher's strokes as hers nor her submitted one taken back
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
        close();
        assertEquals("the teacher's strokes are not sent as hers", 1, ugcOnServer(reader, "pen"));
        SignedIn.Result fetched = new SignedIn.Result();
        new com.rentalio.service.adapter.KitabooServiceAdapter(context, "ClientCloudReader", standin.StandInServer.shared().getRoot())
                .backgroundFetchUGC(17, reader.getUserID(), "1970-01-01 00:00:01", "1", reader.getToken(), fetched);
        for (com.rentalio.service.datamodel.UGCFetchResponseObject item : ((com.rentalio.service.response.UGCSyncResponse) SignedIn.await(fetched).response).getUgcList()) {
            assertFalse("her submitted stroke is not sent taken back", "D".equals(new org.json.JSONObject(item.getUGCData()).optString("mode")));
        }
        SignedIn.forget("ugc", reader.getUserID() + "/17");
        SignedIn.forget("teacherAnnotations", reader.getUserID() + "/17");
    }

    /** The pieces of the book's work of the given type (pen, bookmark...) the server holds for the reader. */
    private int ugcOnServer(UserVO reader, String type) throws Exception {
        SignedIn.Result fetch = new SignedIn.Result();
        new com.rentalio.service.adapter.KitabooServiceAdapter(context, "ClientCloudReader", standin.StandInServer.shared().getRoot())
                .backgroundFetchUGC(17, reader.getUserID(), "1970-01-01 00:00:01", "1", reader.getToken(), fetch);
        int marks = 0;
        for (com.rentalio.service.datamodel.UGCFetchResponseObject item : ((com.rentalio.service.response.UGCSyncResponse) SignedIn.await(fetch).response).getUgcList()) {
            if (item.getType().toLowerCase().contains(type)) {
                marks++;
            }
        }
        return marks;
    }

    @Test
    public void theThumbnailsOpenAPageByTapOrNumberAndStepBackThroughTheHistory() throws Exception {
        PlayerActivity player = openPdfBook();
        openTocEntry(player, 0, "Chapter One");
        turnedTo(player, "1");
        // a tap on the second page's thumbnail
        CustomMobileBackEnabledActivity thumbnails = thumbnails(player);
        ((ViewGroup) thumbnails.findViewById(R.id.thumbnail_pages)).getChildAt(1).performClick();
        back(player, thumbnails);
        turnedTo(player, "2");
        // a page number typed in
        thumbnails = thumbnails(player);
        ((EditText) thumbnails.findViewById(R.id.thumbnail_page_number)).setText("1");
        thumbnails.findViewById(R.id.thumbnail_go).performClick();
        back(player, thumbnails);
        turnedTo(player, "1");
        // back to the page read before
        thumbnails = thumbnails(player);
        thumbnails.findViewById(R.id.thumbnail_history_previous).performClick();
        back(player, thumbnails);
        turnedTo(player, "2");
    }

    @Test
    public void aLinkOnThePageOpensItsPicture() throws Exception {
        PlayerActivity player = openPdfBook();
        PdfPageView page = tocPage(player, 0, "Chapter One", "1");
        // the page's links are laid on it once the page has loaded
        until(() -> link(page, "Keeper") != null);
        link(page, "Keeper").performClick();
        idle();
        android.app.Dialog picture = field(player, "mDialogImagePopUp");
        assertTrue("the link's picture is shown", picture.isShowing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletHeldLandscapeThePagesStandSideBySideAndTurnBySpreads() throws Exception {
        // the shelf hands on the book type its eBook.xml names: none of the one-page ones
        Intent intent = shelfIntent(context, user, PDF_BOOK, 17, "PDF", expiryDate, "false", "").putExtra("booktype", "DEFAULT");
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).create().start().resume().visible();
        PlayerActivity player = shown = controller.get();
        until(() -> field(player, "bookVo") != null && !"".equals(field(player, "currentFoliId")));
        // back to the first spread (the book may open where it was last read), then one on
        player.findViewById(R.id.txtprevious).performClick();
        turnedTo(player, "1");
        player.findViewById(R.id.txtnext).performClick();
        turnedTo(player, "3");
        assertEquals("2", field(player, "currentFoliIdPrev"));
        View pages = renderer(player).getReader().getView();
        PdfPageView left = pageShowing(pages, "2");
        PdfPageView right = pageShowing(pages, "3");
        assertTrue("the spread holds both pages", left.getParent() == right.getParent());
        assertTrue("side by side", left.getRight() <= right.getLeft() && left.getWidth() > 0);
        player.findViewById(R.id.txtprevious).performClick();
        turnedTo(player, "1");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels measured as drawn
    public void theHelpOfABooksFirstOpenShowsEachLabelWholeOnTheScreenBesideItsIcon() throws Exception {
        helpLabelsWholeOnTheScreenBesideTheirIcons("PORTRAIT");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATabletHeldLandscapeTheHelpShowsEachLabelWholeOnTheScreenBesideItsIcon() throws Exception {
        // held landscape, the reader places its hints on a path of its own
        helpLabelsWholeOnTheScreenBesideTheirIcons("DEFAULT");
    }

    /**
     * The help the reader starts on the user's first open of a book: on both pages each label lies whole on the screen,
     * apart from the others and beside its icon (across it, no more rows from it than the labels before it take; the
     * profile's, which shows no icon, beside the picture), and Bookmark near the page's bookmark.
     */
    private void helpLabelsWholeOnTheScreenBesideTheirIcons(String bookType) throws Exception {
        android.content.ContentValues unseen = new android.content.ContentValues();
        unseen.put("player_help_seen", 0);
        com.rentalio.database.controller.DBController.getInstance(context).getManager().getWritableDatabase()
                .update("users", unseen, "user_id = ?", new String[] {String.valueOf(user.getUserID())});
        Intent intent = shelfIntent(context, user, PDF_BOOK, 17, "PDF", expiryDate, "false", "").putExtra("booktype", bookType);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).create().start().resume().visible();
        PlayerActivity player = shown = controller.get();
        View screen = player.getWindow().getDecorView();
        android.graphics.Rect whole = new android.graphics.Rect(0, 0, screen.getWidth(), screen.getHeight());
        Intent[] help = new Intent[1];
        ArrayList<BookMarkView> bookmarks = new ArrayList<>();
        until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            help[0] = next != null && next.getComponent().getClassName().equals(com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity.class.getName()) ? next : help[0];
            String folio = field(player, "currentFoliId");
            bookmarks.clear();
            all(screen, BookMarkView.class, bookmarks);
            bookmarks.removeIf(bookmark -> bookmark.getWidth() == 0 || !whole.contains(onScreen(bookmark))
                    || bookmark.getData() == null || !bookmark.getData().getFolioID().equals(folio));
            return help[0] != null && !bookmarks.isEmpty();
        });
        com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity overlay = Robolectric.buildActivity(com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity.class, help[0]).setup().get();
        ViewGroup hints = overlay.findViewById(R.id.help_screen_container);
        for (int page = 0; page < 2; page++) {
            for (int i = 1; i < hints.getChildCount(); i += 2) {
                TextView label = (TextView) hints.getChildAt(i);
                android.graphics.Rect at = onScreen(label);
                assertTrue(label.getText() + " whole on the screen: " + at, at.height() > 0 && whole.contains(at));
                for (int j = 1; j < i; j += 2) {
                    assertFalse(label.getText() + " apart", android.graphics.Rect.intersects(at, onScreen(hints.getChildAt(j))));
                }
                if (overlay.getString(R.string.bookMark).contentEquals(label.getText())) {
                    android.graphics.Rect near = onScreen(bookmarks.get(0));
                    // across from it, and held landscape under the reader's top bar: within two of its heights
                    near.inset(-near.width(), -2 * near.height());
                    assertTrue("Bookmark near the bookmark", android.graphics.Rect.intersects(at, near));
                } else {
                    android.graphics.Rect icon = onScreen(overlay.getString(R.string.profile).contentEquals(label.getText())
                            ? player.findViewById(R.id.action_profile_image) : hints.getChildAt(i - 1));
                    int away = Math.max(at.top - icon.bottom, icon.top - at.bottom);
                    assertTrue(label.getText() + " beside its icon", at.left < icon.right && icon.left < at.right && away >= 0 && away <= i / 2 * at.height());
                }
            }
            hints.performClick();
            idle();
        }
        assertTrue(overlay.isFinishing());
    }

    private static android.graphics.Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void aDropDownOnThePageOpensItsChoicesAndKeepsTheOneChosen() throws Exception {
        PlayerActivity player = openPdfBook();
        PdfPageView page = thirdPage(player);
        until(() -> find(page.getAssetsViewGroup(), LinkDropDownViewer.class) != null);
        Spinner choices = find(page.getAssetsViewGroup(), Spinner.class);
        int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
        choices.performClick();
        idle();
        assertEquals("the choices open over the page", windows + 1, WindowManagerGlobal.getInstance().getWindowViews().size());
        ListView list = find(WindowManagerGlobal.getInstance().getWindowViews().get(windows), ListView.class);
        assertEquals("ship", list.getAdapter().getItem(2));
        // the list reports the choice once the spinner has laid it out, as a device does
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            list.performItemClick(null, 2, 2);
            until(() -> DatabaseManager.getInstance(context).isIndividualFIBDropAvailable(user.getUserID(), 17, "3"));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        assertEquals("ship", ((TextView) choices.getSelectedView()).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the controls' text measured as drawn
    public void anInlineFilmPlaysInItsPlaceOnThePage() throws Exception {
        // the books root the app sets at its start, where the inline player looks for the film
        Constants.ALLBOOKROOTPATH = context.getExternalFilesDir("") + "/" + Constants.ROOTFOLDER;
        PlayerActivity player = openPdfBook();
        PdfPageView page = thirdPage(player);
        until(() -> find(page.getAssetsViewGroup(), InlineVideoPlayer.class) != null);
        InlineVideoPlayer film = find(page.getAssetsViewGroup(), InlineVideoPlayer.class);
        film.findViewById(R.id.playPauseOneTime).performClick();
        idle();
        InlinePlayer surface = find(film, InlinePlayer.class);
        assertNotNull("the film is shown in its place on the page", surface);
        // the film is read from the book's encrypted copy
        assertTrue(shadowOf(surface).getVideoPath().startsWith(context.getCacheDir().getPath()));
        // the device has the film, a minute long, ready
        shadowOf(surface).setDuration(60000);
        shadowOf(surface).getOnPreparedListener().onPrepared(null);
        assertTrue("the film plays", surface.isPlaying());
        // a tap on the film shows its controls; paused, its button offers to play again
        film.findViewById(R.id.videoPlayArea).performClick();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        TextView playPause = film.findViewById(R.id.playPause);
        assertTrue(playPause.isShown());
        TextView[] bar = {playPause, film.findViewById(R.id.fullscreen), film.findViewById(R.id.btnclose),
                film.findViewById(R.id.videotimeprogress), film.findViewById(R.id.totaltime)};
        View controls = film.findViewById(R.id.controllayout);
        for (int paused = 0; paused < 2; paused++) { // played, then paused
            if (paused == 1) {
                playPause.performClick();
                assertEquals("\u25B6", playPause.getText().toString());
            }
            // the bar's controls and times show whole, each on one line, the controls stand apart from the rest, and each word a space's width at least from the others
            idle();
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(film.getWidth(), film.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            film.draw(new android.graphics.Canvas(drawn));
            android.graphics.Rect one = new android.graphics.Rect();
            android.graphics.Rect other = new android.graphics.Rect();
            for (int i = 0; i < bar.length; i++) {
                android.text.Layout text = bar[i].getLayout();
                assertEquals(bar[i].getText() + " on one line", 1, text.getLineCount());
                assertTrue(bar[i].getText() + " whole", text.getLineWidth(0) <= bar[i].getWidth() - bar[i].getTotalPaddingLeft() - bar[i].getTotalPaddingRight()
                        && text.getHeight() <= bar[i].getHeight() - bar[i].getTotalPaddingTop() - bar[i].getTotalPaddingBottom());
                // as drawn, the word's box lies on one colour (at its top and bottom rows) and the word reads on it (3:1)
                int width = (int) Math.ceil(text.getLineWidth(0));
                int[] word = new int[width * text.getHeight()];
                drawn.getPixels(word, 0, width, controls.getLeft() + bar[i].getLeft() + bar[i].getTotalPaddingLeft() + (int) text.getLineLeft(0),
                        controls.getTop() + bar[i].getTop() + bar[i].getTotalPaddingTop(), width, text.getHeight());
                double best = 1;
                for (int p = 0; p < word.length; p++) {
                    assertTrue(bar[i].getText() + " on its own background", (p >= width && p < word.length - width) || word[p] == word[0]);
                    best = Math.max(best, androidx.core.graphics.ColorUtils.calculateContrast(word[p], word[0]));
                }
                assertTrue(bar[i].getText() + " reads on the bar (" + best + ")", best >= 3);
                bar[i].getHitRect(one);
                for (int j = i + 1; j < bar.length; j++) {
                    bar[j].getHitRect(other);
                    assertFalse(bar[i].getText() + " apart from " + bar[j].getText(), i < 3 && android.graphics.Rect.intersects(one, other));
                    float left = bar[i].getLeft() + bar[i].getTotalPaddingLeft() + text.getLineLeft(0);
                    float otherLeft = bar[j].getLeft() + bar[j].getTotalPaddingLeft() + bar[j].getLayout().getLineLeft(0);
                    float gap = Math.max(otherLeft - left - text.getLineWidth(0), left - otherLeft - bar[j].getLayout().getLineWidth(0));
                    assertTrue(bar[i].getText() + " a space from " + bar[j].getText() + " (" + gap + ")",
                            gap >= Math.max(bar[i].getPaint().measureText(" "), bar[j].getPaint().measureText(" ")));
                }
            }
        }
        // paused, the seek bar's thumb dragged by finger to 30%: the film and its elapsed time follow
        SeekBar seek = film.findViewById(R.id.seekbarcontrol);
        float track = seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight();
        draw(seek, seek.getPaddingLeft() + track * seek.getProgress() / seek.getMax(), seek.getHeight() / 2f, seek.getPaddingLeft() + track * 0.3f, seek.getHeight() / 2f);
        assertEquals("the film follows the thumb", 18000, surface.getCurrentPosition(), 1000);
        assertEquals("the elapsed time shows the new place", String.format("00:%02d", surface.getCurrentPosition() / 1000), bar[3].getText().toString());
        // 4 s on, the paused film's bar still shows, and its play goes on from the new place
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("the paused film's bar stays", playPause.isShown());
        // closed while it plays, then tapped, the film plays again and the first tap on it shows its bar
        playPause.performClick(); // played again
        assertTrue("the film plays on", surface.isPlaying());
        assertEquals("from the new place", 18000, surface.getCurrentPosition(), 1000);
        film.findViewById(R.id.btnclose).performClick();
        film.findViewById(R.id.videoPlayArea).performClick();
        idle();
        surface = find(film, InlinePlayer.class);
        shadowOf(surface).getOnPreparedListener().onPrepared(null);
        assertTrue("the film plays again", surface.isPlaying());
        film.findViewById(R.id.videoPlayArea).performClick();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue("the first tap shows the bar", playPause.isShown());
    }

    /** Turns from the second page on to the third, which holds the drop-down and the inline film. */
    private PdfPageView thirdPage(PlayerActivity player) throws Exception {
        tocPage(player, 1, "Chapter Two", "2");
        player.findViewById(R.id.txtnext).performClick();
        turnedTo(player, "3");
        return pageShowing(renderer(player).getReader().getView(), "3");
    }

    @Test
    public void aWordHeldDownIsHighlightedInTheColourPickedAndNotesAreStoredWithItAndOnPlainText() throws Exception {
        PlayerActivity player = openPdfBook();
        PdfPageView page = tocPage(player, 0, "Chapter One", "1");
        until(() -> page.getData().getWordColl() != null && page.getData().getWordColl().size() > 2);
        BookPageView words = page.getAssetsViewGroup();
        // a finger held down on "keeper" selects it; the colours are offered over it
        float zoom = words.getHighlightManager().getZoom();
        android.graphics.RectF keeper = page.getData().getWordColl().get(1).getRect();
        touch(words, keeper.centerX() * zoom, keeper.centerY() * zoom, ViewConfiguration.getLongPressTimeout() + 100);
        HighlightActionView colours = field(player, "actionView");
        until(colours::popupShowing);
        // the five colours are orange, pink, purple, green and blue, as their names say
        float[][] hues = {{20, 45}, {320, 350}, {255, 300}, {90, 150}, {190, 235}};
        Field paint = com.rentalio.customui.iconify.IconDrawable.class.getDeclaredField("paint");
        paint.setAccessible(true);
        for (int i = 0; i < hues.length; i++) {
            float[] hsv = new float[3];
            android.graphics.Color.colorToHSV(((android.graphics.Paint) paint.get(colours.getActionItem(i).getIcon())).getColor(), hsv);
            assertTrue("colour " + i + " has its name's hue", hsv[0] >= hues[i][0] && hsv[0] <= hues[i][1] && hsv[1] > 0.3f);
        }
        colours.getActionItem(0).getActionView().performClick();
        // a tap on the page puts the highlight down
        touch(words, words.getWidth() / 2f, words.getHeight() - 10, 50);
        until(() -> DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).size() == 1);
        HighlightVO stored = DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).get(0);
        assertEquals("keeper", stored.getHighlightedText());
        assertEquals(context.getString(R.string.note_orange_color), stored.getColor());
        until(() -> !page.getData().getHighlightColl().isEmpty() && !page.getData().getHighlightColl().get(0).getWordRectVos().isEmpty());

        // the note tool on the highlighted word opens the highlight's note
        tap(player, R.id.action_sticky_note);
        touch(words, keeper.centerX() * zoom, keeper.centerY() * zoom, 50);
        writeNote(player, "Count the steps");
        assertEquals("Count the steps", DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).get(0).getNoteData());

        // the note tool on plain text opens a note of its own there
        android.graphics.RectF lighthouse = page.getData().getWordColl().get(4).getRect();
        tap(player, R.id.action_sticky_note);
        touch(words, lighthouse.centerX() * zoom, lighthouse.centerY() * zoom, 50);
        writeNote(player, "Lamp room");
        assertEquals(2, DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).size());

        // My Data lists both
        tap(player, R.id.action_my_data);
        ListView list = ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("mydata")).getView().findViewById(R.id.mydata_list);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void theEndStickDraggedOnTakesTheWordsItPassesIntoTheHighlight() throws Exception {
        PlayerActivity player = openPdfBook();
        PdfPageView page = tocPage(player, 0, "Chapter One", "1");
        until(() -> page.getData().getWordColl() != null && page.getData().getWordColl().size() > 4);
        BookPageView words = page.getAssetsViewGroup();
        float zoom = words.getHighlightManager().getZoom();
        // "The keeper climbs the lighthouse.": a finger held down in the middle of the page's first word "The"
        // selects it
        android.graphics.RectF first = page.getData().getWordColl().get(0).getRect();
        android.graphics.RectF climbs = page.getData().getWordColl().get(2).getRect();
        android.graphics.RectF lighthouse = page.getData().getWordColl().get(4).getRect();
        touch(words, first.centerX() * zoom, first.centerY() * zoom, ViewConfiguration.getLongPressTimeout() + 100);
        // the end stick (put down after the start one) is dragged from "The" on to "lighthouse.", back, and let go
        // over the middle of "climbs"
        ArrayList<StickView> sticks = new ArrayList<>();
        all(words, StickView.class, sticks);
        View end = sticks.get(1);
        float x = end.getLeft() + end.getWidth() / 2f;
        float y = end.getTop() + end.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        words.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        words.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + (lighthouse.centerX() - first.right) * zoom, y, 0));
        words.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x + (climbs.centerX() - first.right) * zoom, y, 0));
        words.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + (climbs.centerX() - first.right) * zoom, y, 0));
        idle();
        HighlightActionView colours = field(player, "actionView");
        until(colours::popupShowing);
        colours.getActionItem(0).getActionView().performClick();
        touch(words, words.getWidth() / 2f, words.getHeight() - 10, 50);
        until(() -> DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).size() == 1);
        assertEquals("The keeper climbs", DatabaseManager.getInstance(context).getHighlight(user.getUserID(), 17).get(0).getHighlightedText());
    }

    @Test
    public void aTapThatAViewOnThePageTakesClosesTheSelectionAndLeavesTheBars() throws Exception {
        PlayerActivity player = openPdfBook();
        PdfPageView page = tocPage(player, 1, "Chapter Two", "2");
        until(() -> page.getData().getWordColl() != null && page.getData().getWordColl().size() > 1 && link(page, "Harbour site") != null);
        BookPageView words = page.getAssetsViewGroup();
        float zoom = words.getHighlightManager().getZoom();
        View screen = player.getWindow().getDecorView();
        int[] at = new int[2];
        words.getLocationInWindow(at);
        // "A ship sails past the harbour.": a finger held down on "A" selects it
        android.graphics.RectF a = page.getData().getWordColl().get(0).getRect();
        android.graphics.RectF sails = page.getData().getWordColl().get(2).getRect();
        float ax = at[0] + a.centerX() * zoom, ay = at[1] + a.centerY() * zoom;
        HighlightActionView colours = field(player, "actionView");
        touch(screen, ax, ay, ViewConfiguration.getLongPressTimeout() + 100);
        until(colours::popupShowing);
        String bars = bars(player);
        // its end stick touched and let go after a move shorter than the touch slop: the selection closes, the
        // reader's bars stay as they were
        ArrayList<StickView> sticks = new ArrayList<>();
        all(words, StickView.class, sticks);
        View end = sticks.get(1);
        end.getLocationInWindow(at);
        float x = at[0] + end.getWidth() / 2f, y = at[1] + end.getHeight() / 2f;
        draw(screen, x, y, x + 5, y);
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse("the selection closes", colours.popupShowing() || end.isShown());
        assertEquals("the reader's bars stay", bars, bars(player));
        // held down again, its end stick dragged on to "sails" takes "ship" and "sails"
        touch(screen, ax, ay, ViewConfiguration.getLongPressTimeout() + 100);
        draw(screen, x, y, x + (sails.centerX() - a.right) * zoom, y);
        until(colours::popupShowing);
        assertEquals("A ship sails", words.getHighlightManager().getHighlight().getHighlightedText());
        // a tap on a link while the selection is open opens the link and closes the selection
        link(page, "Harbour site").getLocationInWindow(at);
        touch(screen, at[0] + 10, at[1] + 10, 50);
        assertEquals(Webplayer.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertFalse("the selection closes", colours.popupShowing() || end.isShown());
        // back from the link's screen, the page is left in navigation mode: a finger swipe turns to page 3, and a tap
        // on its bare foot shows or hides the bars
        controller.pause().stop().restart().resume();
        page.getLocationInWindow(at);
        draw(screen, at[0] + page.getWidth() * 0.9f, at[1] + page.getHeight() / 2f, at[0] + page.getWidth() * 0.1f, at[1] + page.getHeight() / 2f);
        turnedTo(player, "3");
        bars = bars(player);
        View third = pageShowing(screen, "3").getAssetsViewGroup();
        third.getLocationInWindow(at);
        touch(screen, at[0] + third.getWidth() / 2f, at[1] + third.getHeight() - 10, 50);
        assertFalse("the bare tap toggles the bars", bars.equals(bars(player)));
    }

    /** A finger put on the view at the point and lifted after the given time. */
    private static void touch(View view, float x, float y, long heldMs) {
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(heldMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Types the note into the note that opened and saves it. */
    private static void writeNote(PlayerActivity player, String text) throws Exception {
        CustomNoteView note = field(player, "mStickyNotePopup");
        assertTrue("the note opens", note != null && note.isShowing());
        ((EditText) note.findViewById(R.id.note_text)).setText(text);
        note.findViewById(R.id.note_save).performClick();
        idle();
    }

    @Test
    public void theLinksOfAPageOpenTheirWebPageFilmPicturesDocumentAndBook() throws Exception {
        PlayerActivity player = openPdfBook();
        PdfPageView page = tocPage(player, 1, "Chapter Two", "2");
        // the page's links, all laid: the open's user content, whenever it comes, lays them again
        java.util.concurrent.Callable<Boolean> laid = () -> java.util.stream.Stream.of("Harbour site", "Lighthouse film",
                "Keeper pictures", "Tide tables", "Harbour book").allMatch(tooltip -> link(page, tooltip) != null);
        until(laid);

        link(page, "Harbour site").performClick();
        idle();
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(Webplayer.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/content/harbour.html", web.getStringExtra("path"));

        until(laid);
        link(page, "Lighthouse film").performClick();
        idle();
        Intent film = shadowOf(player).getNextStartedActivity();
        assertEquals(LinkVideoPlayer.class.getName(), film.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/content/lighthouse.mp4", film.getStringExtra("videopath"));

        until(laid);
        link(page, "Keeper pictures").performClick();
        idle();
        Intent slides = shadowOf(player).getNextStartedActivity();
        assertEquals(LinkSlideShowActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals(2, slides.getStringArrayExtra("imagelist").length);

        // a document of the book opens in the device's viewer
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(player.getPackageManager()).addActivityIfNotPresent(viewer);
        android.content.IntentFilter anyDocument = new android.content.IntentFilter(Intent.ACTION_VIEW);
        anyDocument.addDataType("*/*");
        shadowOf(player.getPackageManager()).addIntentFilterForActivity(viewer, anyDocument);
        until(laid);
        link(page, "Tide tables").performClick();
        idle();
        Intent document = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("com.rentalio.kitaboo.provider", document.getData().getAuthority());
        assertTrue(document.getData().getPath().endsWith("/assets/pdf/chapter0/ebook.pdf"));

        // a link to another book opens it on the web, for the reader signed in here
        until(laid);
        link(page, "Harbour book").performClick();
        idle();
        Intent book = shadowOf(player).getNextStartedActivity();
        assertEquals(Webplayer.class.getName(), book.getComponent().getClassName());
        assertTrue(book.getStringExtra("path").startsWith("http://127.0.0.1:8765/reader/9780000000024?usertoken=" + user.getToken()));
    }

    @Test
    public void aDoubleTapZoomsThePageInAndOut() throws Exception {
        PlayerActivity player = openPdfBook();
        View page = tocPage(player, 0, "Chapter One", "1");
        while (!(page instanceof ZoomablePage)) {
            page = (View) page.getParent();
        }
        ZoomablePage zoomable = (ZoomablePage) page;
        doubleTap(zoomable);
        assertEquals(2f, zoomable.getmScale(), 0.01f);
        // with the pen on, a finger on the zoomed page draws and does not move the page
        View row = zoomable.getChildAt(0);
        float left = row.getTranslationX();
        tap(player, R.id.action_pen);
        int[] at = new int[2];
        zoomable.getLocationInWindow(at);
        draw(player.getWindow().getDecorView(), at[0] + 100, at[1] + 100, at[0] + 200, at[1] + 180);
        assertEquals("the page stays", left, row.getTranslationX(), 0.01f);
        tap(player, R.id.action_pentool_done);
        doubleTap(zoomable);
        assertEquals(1f, zoomable.getmScale(), 0.01f);
    }

    @Test
    public void theProtractorOpensOverThePage() throws Exception {
        PlayerActivity player = openPdfBook();
        tap(player, R.id.text_protractor);
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.webview) instanceof ProtractorView);
        assertTrue("the protractor is shown", ShadowDialog.getLatestDialog().isShowing());
    }

    /** The highlight the reader reports when words of page 1 are highlighted. */
    private static HighlightVO keeperHighlight() {
        HighlightVO highlight = new HighlightVO();
        highlight.setFolioID("1");
        highlight.setPageID(1);
        highlight.setHighlightedText("The keeper climbs");
        highlight.setColor("#FFFF00");
        highlight.setMode("N");
        highlight.setStartWordId(1);
        highlight.setEndWordId(3);
        return highlight;
    }

    /** The page a TOC entry turns to, once it shows. */
    private static PdfPageView tocPage(PlayerActivity player, int position, String title, String folio) throws Exception {
        openTocEntry(player, position, title);
        return pageTurnedTo(player, folio);
    }

    /** The page the reader turns to, once it shows. */
    private static PdfPageView pageTurnedTo(PlayerActivity player, String folio) throws Exception {
        turnedTo(player, folio);
        PdfPageView page = pageShowing(renderer(player).getReader().getView(), folio);
        Field loader = PdfPageView.class.getDeclaredField("pageHelper");
        Field annotations = com.rentalio.bookreader.helper.PageLinkLoader.class.getDeclaredField("annotationTask");
        loader.setAccessible(true);
        annotations.setAccessible(true);
        // drawn, so fitted to the screen: its marks and words stand at the page's scale (the words of a page may
        // have come with the page's data before its view is fitted); and its annotations loaded, as that load lays
        // the page's views again (a selection's sticks too, were they there)
        until(() -> page.getPageBitmap() != null && (annotations.get(loader.get(page)) == null
                || ((android.os.AsyncTask<?, ?, ?>) annotations.get(loader.get(page))).getStatus() == android.os.AsyncTask.Status.FINISHED));
        idle();
        return page;
    }

    /** The page view of the PDF book that shows the folio. */
    private static PdfPageView pageShowing(View root, String folio) {
        if (root instanceof PdfPageView && ((PdfPageView) root).getData() != null
                && folio.equals(((PdfPageView) root).getData().getFolioID())) {
            return (PdfPageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                PdfPageView found = pageShowing(((ViewGroup) root).getChildAt(i), folio);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The link of the page with the given tooltip. */
    private static LinkView link(PdfPageView page, String tooltip) {
        ViewGroup links = page.getAssetsViewGroup();
        for (int i = 0; i < links.getChildCount(); i++) {
            if (links.getChildAt(i) instanceof LinkView && tooltip.contentEquals(links.getChildAt(i).getContentDescription())) {
                return (LinkView) links.getChildAt(i);
            }
        }
        return null;
    }

    /** Two taps of a finger in the middle of the view, as quick as a double tap is. */
    private static void doubleTap(View view) {
        doubleTap(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Two taps of a finger, at the first point and then at the second, as quick as a double tap is. */
    private static void doubleTap(View view, float x, float y, float secondX, float secondY) {
        long time = android.os.SystemClock.uptimeMillis();
        float[][] at = {{x, y}, {secondX, secondY}};
        for (int i = 0; i < at.length; i++) {
            long tap = time + 150 * i;
            view.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, at[i][0], at[i][1], 0));
            view.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, at[i][0], at[i][1], 0));
        }
        idle();
    }

    /** The pixels of the item as the bar it stands on is drawn, inside the bar's border. */
    private static int[] drawnOnBar(View bar, View item) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(drawn));
        int[] barAt = new int[2];
        int[] itemAt = new int[2];
        bar.getLocationInWindow(barAt);
        item.getLocationInWindow(itemAt);
        android.graphics.Rect area = new android.graphics.Rect(itemAt[0] - barAt[0], itemAt[1] - barAt[1],
                itemAt[0] - barAt[0] + item.getWidth(), itemAt[1] - barAt[1] + item.getHeight());
        area.intersect(2, 2, bar.getWidth() - 2, bar.getHeight() - 2);
        int[] pixels = new int[area.width() * area.height()];
        drawn.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
        return pixels;
    }

    /** Whether a drawn item shows: some of its pixels stand clearly apart from the others. */
    private static boolean shows(int[] pixels) {
        for (int pixel : pixels) {
            if (apart(pixel, pixels[0])) {
                return true;
            }
        }
        return false;
    }

    /** Whether two drawings of an item are told apart: a tenth of their pixels at least stand clearly apart. */
    private static boolean apart(int[] one, int[] other) {
        int apart = 0;
        for (int i = 0; i < one.length; i++) {
            apart += apart(one[i], other[i]) ? 1 : 0;
        }
        return apart >= one.length / 10;
    }

    /** Whether two colours stand clearly apart (their channels differ by more than 96 in sum). */
    private static boolean apart(int one, int other) {
        return Math.abs(android.graphics.Color.red(one) - android.graphics.Color.red(other))
                + Math.abs(android.graphics.Color.green(one) - android.graphics.Color.green(other))
                + Math.abs(android.graphics.Color.blue(one) - android.graphics.Color.blue(other)) > 96;
    }

    /** Taps the thumbnails item; on a phone they fill a screen of their own. */
    private CustomMobileBackEnabledActivity thumbnails(PlayerActivity player) {
        tap(player, R.id.action_thumbnail);
        Intent started = shadowOf(player).peekNextStartedActivityForResult().intent;
        assertEquals(CustomMobileBackEnabledActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CustomMobileBackEnabledActivity.class, started).setup().get();
    }

    /** Hands the thumbnails screen's answer back to the reader. */
    private static void back(PlayerActivity player, CustomMobileBackEnabledActivity thumbnails) {
        assertTrue(thumbnails.isFinishing());
        Intent started = shadowOf(player).getNextStartedActivityForResult().intent;
        shadowOf(player).receiveResult(started, shadowOf(thumbnails).getResultCode(), shadowOf(thumbnails).getResultIntent());
        idle();
    }

    /** The item of the highlight popup that opens a note. */
    private static final int NOTE_ITEM = 5;

    /** Opens the fixed-layout EPUB and waits until its first pages show. */
    private PlayerActivity openFixedBook() throws Exception {
        PlayerActivity player = open(FIXED_EPUB, 62, "EPUB");
        until(() -> field(player, "bookVo") != null && page(player, "0") != null && shownData(page(player, "0")) != null);
        pageShown(player, "0");
        return player;
    }

    /** The web view of the fixed-layout page with the folio, once it has its page. */
    private static FixedEpubWebView page(PlayerActivity player, String folio) {
        ArrayList<FixedEpubWebView> pages = new ArrayList<>();
        all(player.getWindow().getDecorView(), FixedEpubWebView.class, pages);
        for (FixedEpubWebView page : pages) {
            if (page.getCurrentpageVO() != null && folio.equals(page.getCurrentpageVO().getFolioID())) {
                return page;
            }
        }
        return null;
    }

    private static String shownData(WebView page) {
        ShadowWebView.LoadDataWithBaseURL loaded = ((ShadowWebView) shadowOf(page)).getLastLoadDataWithBaseURL();
        return loaded == null ? null : loaded.data;
    }

    /**
     * The page's web view has loaded its page, as a device's does; the page's bookmark view once
     * the reader has given it its bookmark.
     */
    private static BookMarkView pageShown(PlayerActivity player, String folio) throws Exception {
        until(() -> page(player, folio) != null && shownData(page(player, folio)) != null);
        FixedEpubWebView page = page(player, folio);
        ShadowWebView shadow = (ShadowWebView) shadowOf(page);
        shadow.getWebViewClient().onPageStarted(page, shadow.getLastLoadDataWithBaseURL().baseUrl, null);
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadDataWithBaseURL().baseUrl);
        ArrayList<BookMarkView> bookmarks = new ArrayList<>();
        until(() -> {
            bookmarks.clear();
            all(player.getWindow().getDecorView(), BookMarkView.class, bookmarks);
            bookmarks.removeIf(bookmark -> bookmark.getData() == null || !folio.equals(bookmark.getData().getFolioID()));
            return !bookmarks.isEmpty();
        });
        return bookmarks.get(0);
    }

    /** The reflowable book's chapter shown, once its web view has loaded it. */
    private static PageFragment chapterShown(PlayerActivity player) throws Exception {
        ViewPager pager = ReflowableReaderFragment.getPager();
        PageFragment chapter = (PageFragment) ((ReflowPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        until(() -> chapter.getView() != null && shownData(chapter.getView().findViewById(R.id.reflowWebView)) != null);
        WebView view = chapter.getView().findViewById(R.id.reflowWebView);
        ShadowWebView shadow = (ShadowWebView) shadowOf(view);
        shadow.getWebViewClient().onPageFinished(view, shadow.getLastLoadDataWithBaseURL().baseUrl);
        idle();
        return chapter;
    }

    /** Every view of the given type in the tree. */
    private static <T extends View> void all(View root, Class<T> type, ArrayList<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }

    /** Opens the reflowable EPUB, paged, and waits for its first chapter. */
    private PlayerActivity openReflowableBook() throws Exception {
        context.getSharedPreferences("setting_panel_pref", 0).edit()
                .putString(user.getUserID() + "_31_scroll_mode_H_V", "HORIZONTAL").commit();
        PlayerActivity player = open(REFLOWABLE_EPUB, 31, "EPUB");
        until(() -> field(player, "bookVo") != null && find(player.getWindow().getDecorView(), WebView.class) != null);
        return player;
    }

    /** The reader's setting of the reflowable book, as the reader stores it. */
    private String setting(String name) {
        return context.getSharedPreferences("setting_panel_pref", 0)
                .getString(user.getUserID() + "_31" + name, null);
    }

    /** The first text view in the tree that shows the text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RendererFragment renderer(PlayerActivity player) {
        return (RendererFragment) player.getSupportFragmentManager().findFragmentById(R.id.custom_layout);
    }

    /** The first view of the given type in the tree. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
