/*
 * Drives the bookshelf under Robolectric for a user signed in through SignedIn.forTheShelf, with
 * the shelf's data coming from the StandInServer. Before each test the shelf is built and the
 * looper's clock is stepped until its delayed refresh has redrawn five tiles, with the Books row
 * first. Each test finds tiles through the fragment of the pager's current page, taps real views
 * or calls shelf methods, and then polls with SignedIn.until. It checks the shelf database, the
 * intents the app started, the dialogs and toasts shown, or answers fetched from the server. The
 * database and GlobalDataManager are singletons that outlive a test, so the tests themselves put
 * back what they change: the teardown clears every download flag, and tests that leave user state
 * on the server remove it in a finally block.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting.NewProfileSetting;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivity;
import com.rentalio.kitaboocloud.helpscreen.HelpScreenActivityTest;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf as sign-in opens it, for the reader of the stand-in server: its five books (the
 * PDF book in Science, the audio book, the video book and the two EPUBs in Books).
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {
    /**
     * Book ids as the shelf database and the tiles hold them; a downloaded book's folder under
     * Constants.ALLBOOKROOTPATH is also named after its id.
     */
    private static final long PDF_BOOK = 9780000000017L;
    private static final long AUDIO_BOOK = 9780000000024L;
    private static final long EPUB_BOOK = 9780000000031L;
    /**
     * Passed to ServiceHandler both as its constructor argument and as the client argument of the
     * call, when a test asks the server directly rather than through the shelf.
     */
    private static final String CLIENT = "ClientCloudReader";

    /**
     * Set afresh in openTheShelf before every test; none of these fields carries state from one
     * test to the next.
     */
    private Application app;
    private UserVO user;
    private ActivityController<BookShelfActivity> controller;
    /**
     * Reassigned after controller.recreate(), because tiles() and popupView() read from this field
     * and must see the new activity instance.
     */
    private BookShelfActivity shelf;

    @Before
    public void openTheShelf() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = SignedIn.forTheShelf(app, "reader@example.com", "reader123");
        // setup() takes the activity through create, start, resume and a visible layout, so its
        // views are measured before any tile lookup.
        controller = Robolectric.buildActivity(BookShelfActivity.class).setup();
        shelf = controller.get();
        // the shelf refreshes itself a second after it opens and redraws its rows in the tabs' order
        SignedIn.until(() -> {
            // Only a clock step can fire the refresh the shelf posts a second ahead.
            // SignedIn.until runs just the tasks due now, so each poll adds 100 ms here, and after
            // about ten polls the refresh is due.
            idle(100);
            // Checking the count alone would pass on the first drawing; a Books tile in first
            // place proves the rows were redrawn in tab order.
            return tiles().size() == 5 && tiles().get(0).getData().getCategoryName().equals("Books");
        });
    }

    @After
    public void forgetTheDownloads() {
        // the shelf database outlives the test: the next one finds no book downloaded
        for (IBook book : DBController.getInstance(app).getManager().getAllBooksByUserID(user.getUserID())) {
            // This only resets the database flag: the book folders unpacked under the books root
            // stay on disk between tests.
            DBController.getInstance(app).getManager().setBookDownloaded(book.getBookID(), user.getUserID(), false);
        }
    }

    private void idle(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due
        // within that span; a plain idle() leaves delayed posts waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The book tiles of the page shown. */
    private List<BookCollectionBookView> tiles() {
        List<BookCollectionBookView> found = new ArrayList<>();
        CustomViewPager pager = shelf.findViewById(R.id.bookviewpager);
        if (pager != null && pager.getAdapter() != null) {
            // The adapter's page title for the current item is the key GlobalDataManager stores
            // each tab's fragment under. A null pager, adapter, page or view gives an empty list
            // instead of an error.
            Fragment page = GlobalDataManager.getInstance().getFragmentInstance(pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
            if (page != null && page.getView() != null) {
                // collectTiles skips views that are not shown, so tiles of pages off screen never
                // count.
                SignedIn.collectTiles(page.getView(), found);
            }
        }
        return found;
    }

    private BookCollectionBookView tile(long bookID) {
        for (BookCollectionBookView tile : tiles()) {
            if (tile.getData().getBookID() == bookID) {
                return tile;
            }
        }
        // Failing with the id, rather than returning null, makes a missing tile fail at the lookup
        // and not at a later click.
        throw new AssertionError("no tile for " + bookID);
    }

    private List<Long> shownBooks() {
        List<Long> ids = new ArrayList<>();
        for (BookCollectionBookView tile : tiles()) {
            ids.add(tile.getData().getBookID());
        }
        return ids;
    }

    /** Taps the tab and lets the pager scroll to its page, frame by frame. */
    private void showTab(String name) {
        TabLayout tabs = shelf.findViewById(R.id.book_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by their visible label. If no label matches, nothing is selected
            // and the pager stays on the page it shows.
            if (tabs.getTabAt(i).getText().toString().equals(name)) {
                tabs.getTabAt(i).select();
            }
        }
        CustomViewPager pager = shelf.findViewById(R.id.bookviewpager);
        // 120 frames of 16 ms advance the clock by 1920 ms. Calling computeScroll on each frame
        // moves the pager's scroller step by step to the chosen page.
        for (int frame = 0; frame < 120; frame++) {
            idle(16);
            pager.computeScroll();
        }
        // This extra second lets the newly shown page load its books and lay out its tiles before
        // tiles() reads them.
        idle(1000);
    }

    private static void clickPositive() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test plainly when no alert exists, instead of raising a NullPointerException
        // on getButton.
        assertNotNull("an alert is shown", alert);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Downloads the book from its tile, as a tap on its download button does. */
    private void download(long bookID) throws Exception {
        // Alerts are compared by identity: the wait below only ends once a different alert from
        // the one already latest has appeared.
        AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
        tile(bookID).findViewById(R.id.download_icon_container).performClick();
        // the book's size is asked first
        SignedIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != earlier);
        clickPositive();
        // The download counts as finished when the database marks it downloaded. The second that
        // follows lets the tile update its progress and its icons.
        SignedIn.until(() -> DBController.getInstance(app).getManager().getBookDownloadStatus(user.getUserID(), bookID));
        idle(1000);
    }

    /** Taps the thumbnail of a downloaded book: the screen it starts. */
    private Intent open(long bookID) throws Exception {
        return started(tile(bookID).findViewById(R.id.imagecontainer));
    }

    /** Taps the control: the screen it starts. */
    private Intent started(View control) throws Exception {
        // Empties the queue of started activities, so the peek below sees only what this tap
        // starts and not an earlier help overlay.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the help overlay the shelf opens on its first start
        }
        control.performClick();
        SignedIn.until(() -> {
            idle(100);
            // peek leaves the intent queued, so the poll does not consume it; the
            // getNextStartedActivity call that follows takes it off the queue.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** The view of a popup window shown over the shelf. */
    private View popupView(int id) {
        View found = null;
        // Popups are separate windows, so every view the window manager holds is searched. When
        // several windows hold the id, the last one wins; with none, this returns null.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(shelf.getWindowManager())).getViews()) {
            if (window.findViewById(id) != null) {
                found = window.findViewById(id);
            }
        }
        return found;
    }

    private IBook stored(long bookID) {
        // Null once the user's mapping to the book is gone. Tests use that as the signal that a
        // book was removed.
        return DBController.getInstance(app).getManager().getBooksByUserAndBookID(user.getUserID(), bookID);
    }

    @Test
    public void theTabsAndTheBooksOfEachCategoryLoadFromTheServer() {
        TabLayout tabs = shelf.findViewById(R.id.book_tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        // The four fixed tabs come first, followed by one tab for each category the server
        // returned.
        assertEquals("[All, Downloaded, Recently Viewed, Favourites, Books, Science, Stories]", names.toString());
        assertEquals(5, DBController.getInstance(app).getManager().getAllBooksByUserID(user.getUserID()).size());
        assertEquals("Lighthouse Sample", tile(PDF_BOOK).getBookTitleText().getText().toString());
        // a row of the All tab is headed with its category and the server's count of its books
        View row = tile(EPUB_BOOK);
        // Walks up the view parents from the tile to the row it sits in, since the row header is
        // not a child of the tile.
        while (!(row instanceof BookCollectionCategoryGroupView)) {
            row = (View) row.getParent();
        }
        assertEquals("Books (4)", ((TextView) row.findViewById(R.id.catagoryNameTxtBox)).getText().toString());
    }

    @Test
    public void aTileShowsItsPlaceholderCoverItsTitleAndItsStar() {
        BookCollectionBookView tile = tile(PDF_BOOK);
        assertTrue(tile.getBookTitleText().isShown());
        assertNotNull(((ImageView) tile.findViewById(R.id.bookThumbImage)).getDrawable());
        // the download strip lies at the cover's foot, under the star
        View star = tile.findViewById(R.id.book_heighlight_icon);
        assertTrue(star.isShown());
        // Comparing the strip's top with the star's bottom checks the stacking order the layout
        // gives: the strip lies below the star.
        assertTrue(tile.findViewById(R.id.download_layer).getTop() >= star.getBottom());
    }

    @Test
    public void pullToRefreshDropsABookTheServerNoLongerHas() throws Exception {
        // Builds a book that exists only in the local database, with id 42 and filed under
        // Science. The server does not list it, so a refresh has a book to drop.
        UserBookVO gone = new UserBookVO();
        gone.setId(42);
        gone.setBookTitle("Withdrawn");
        gone.setBookISBN("42");
        gone.setCategoryName("Science");
        gone.setBookCollectionType("");
        gone.setBookAssetType("BOOK");
        gone.setBookType(EBookType.FIXEDKITABOO);
        gone.setBookTimestamp("2020-01-01 00:00:00");
        gone.setUpdatedBookVersion("1");
        gone.setPreviousBookVersion("1");
        ArrayList<IBook> list = new ArrayList<>();
        list.add(gone);
        DBController.getInstance(app).getManager().insertBooksWithBookParentCategoryName(list, "Science");
        // Without the user mapping the book would not be stored for this user, and stored(42)
        // would be null before the refresh even starts.
        DBController.getInstance(app).getManager().insertUserBookMapping(user.getUserID(), list, false);

        ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("All")).onRefresh();
        SignedIn.until(() -> stored(42) == null);
        idle(500);
        // Still five tiles: only the local-only book went, and every book the server lists stayed.
        assertEquals(5, tiles().size());
    }

    @Test
    public void scrollingToTheEndOfACategoryFetchesItsNextPageFromTheServer() throws Exception {
        // the shelf holds the first page of Books only: two of the four the server counts
        ArrayList<IBook> nextPage = new ArrayList<>();
        nextPage.add(stored(9780000000048L));
        nextPage.add(stored(9780000000062L));
        // Unmapping the last two Books titles leaves the shelf with the first page only, so
        // reaching the end of the row has to ask the server for the rest.
        DBController.getInstance(app).getManager().removeUserBookMapping(user.getUserID(), nextPage);
        showTab("Books");
        // the list lays out to its last row: the next page is asked for from the second book on and shown
        SignedIn.until(() -> {
            idle(100);
            return stored(9780000000048L) != null && stored(9780000000062L) != null;
        });
        idle(500);
        // Four tiles show on the Books tab once both fetched books are mapped again.
        assertEquals(4, shownBooks().size());
    }

    @Test
    public void searchAsksTheServerOnlineAndFiltersTheStoredBooksOffline() throws Exception {
        shelf.findViewById(R.id.search_icon).performClick();
        EditText box = shelf.findViewById(R.id.et_search_box);
        box.setText("lighthouse");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = shelf.findViewById(R.id.search_recycler_view);
        // While online, the query goes to the server, and the list fills asynchronously.
        SignedIn.until(() -> results.getAdapter().getItemCount() == 1);

        // Clearing the active network makes the shelf treat the device as offline, so the next
        // search filters the stored books instead.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        box.setText("sample");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(500);
        assertEquals(1, results.getAdapter().getItemCount());
        // The total label begins with the count and a space, so "1 " rules out counts such as 10.
        assertTrue(((TextView) shelf.findViewById(R.id.tv_total_searched_result)).getText().toString().startsWith("1 "));
    }

    @Test
    public void aFavouriteIsMarkedOnTheServerAndShownInTheFavouritesTab() throws Exception {
        tile(PDF_BOOK).findViewById(R.id.book_heighlight_icon).performClick();
        idle(1000);
        // The database stores the state as an int: 1 once the star is set and 0 once it is
        // cleared.
        assertEquals(1, DBController.getInstance(app).getManager().getBookFavouriteState(PDF_BOOK));
        SignedIn.Result favourites = new SignedIn.Result();
        new ServiceHandler(app, CLIENT).fetchFavouriteBookList(CLIENT, user.getToken(), favourites);
        // The favourite list is checked as raw JSON text, so the id must appear exactly as "id":
        // followed by the number.
        assertTrue(((FetchFavoriteBookResponse) SignedIn.await(favourites).response).getmBookResponse().contains("\"id\":" + PDF_BOOK));

        showTab("Favourites");
        assertEquals("[" + PDF_BOOK + "]", shownBooks().toString());
        tile(PDF_BOOK).findViewById(R.id.book_heighlight_icon).performClick();
        // The second tap unmarks the book, and the Favourites page drops its tile without a tab
        // switch.
        SignedIn.until(() -> shownBooks().isEmpty());
        assertEquals(0, DBController.getInstance(app).getManager().getBookFavouriteState(PDF_BOOK));
    }

    @Test
    public void recentlyViewedBooksAreSentAndFetchedForTheirTab() throws Exception {
        // the PDF book was viewed on another device, the audio book here while offline
        SignedIn.Result elsewhere = new SignedIn.Result();
        // Sent straight through the service adapter, not by the shelf, so the server already holds
        // a viewing the device never recorded.
        KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(user.getToken(),
                new JSONObject("{\"sessionHistory\":[{\"collection_book_id\":\"" + PDF_BOOK + "\"}]}"), elsewhere);
        SignedIn.await(elsewhere);
        UserBookVO viewed = (UserBookVO) stored(AUDIO_BOOK);
        viewed.setRecentlyViewTimeStamp("2026-01-01 10:00:00");
        ArrayList<IBook> list = new ArrayList<>();
        list.add(viewed);
        // The audio book is recorded locally with a viewed timestamp and then flagged unsynced, as
        // an offline viewing is left.
        DBController.getInstance(app).getManager().insertRecentlyViewedBooks(list);
        DBController.getInstance(app).getManager().insertUserBookMapping(user.getUserID(), list, true);
        DBController.getInstance(app).getManager().updateRecentlyViewSyncStatusIntoUserMapping(user.getUserID(), list, false);
        try {
            showTab("Recently Viewed");
            // The tab first sends the unsynced viewings, which empties this list, and then fetches
            // the merged list from the server.
            SignedIn.until(() -> DBController.getInstance(app).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(user.getUserID()).isEmpty());
            SignedIn.until(() -> shownBooks().size() == 2);
            assertTrue(shownBooks().contains(PDF_BOOK) && shownBooks().contains(AUDIO_BOOK));
        } finally {
            // the stand-in forgets what this user viewed
            SignedIn.forget("recentlyViewed", user.getUserID());
        }
    }

    @Test
    public void aBookDownloadsFromItsTileWithProgressOpensInTheReaderAndItsPageTrackingIsSentOnReturn() throws Exception {
        download(PDF_BOOK);
        assertTrue(new File(Constants.ALLBOOKROOTPATH, String.valueOf(PDF_BOOK)).isDirectory());
        // The tile's circular progress reads 100 once the download has finished.
        assertEquals(100, tile(PDF_BOOK).getmCircularProgress().getProgress());
        Intent reader = open(PDF_BOOK);
        assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives the book by id in the "book_id" extra.
        assertEquals(PDF_BOOK, reader.getLongExtra("book_id", 0));
        // the book has the protractor and the equation keyboard
        assertEquals("yes", reader.getStringExtra("protractorenable"));
        assertEquals("yes", reader.getStringExtra("mathkeyboardenable"));

        // the reader closes with its page tracking
        String tracking = "{\"trackings\":[{\"bookID\":" + PDF_BOOK + ",\"pageTracking\":[{\"folioID\":\"2\",\"timeSpent\":40}]}]}";
        // Delivers the reader's result as if it had closed: one page with 40 seconds spent, which
        // the shelf forwards to the server.
        shadowOf(shelf).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("Trackingdata", tracking).putExtra("bookID", PDF_BOOK));
        try {
            SignedIn.until(() -> {
                SignedIn.Result speed = new SignedIn.Result();
                // Each poll sends a fresh request and waits for it with its own bounded await, so
                // the outer wait ends once the server's total reads 40.
                new ServiceHandler(app, CLIENT).getBookReadingSpeed(PDF_BOOK, user.getToken(), speed);
                return ((GetBookReadingResponse) SignedIn.await(speed).response).getTotalTimeSpend().equals("40");
            });
        } finally {
            // the stand-in forgets this reading
            SignedIn.forget("tracking", user.getUserID() + "/" + PDF_BOOK);
        }
    }

    @Test
    public void aBookTheReaderJumpsToOpensFromTheShelf() throws Exception {
        download(PDF_BOOK);
        // Both books are downloaded, so the jump can open its target at once instead of starting a
        // download.
        download(EPUB_BOOK);
        Intent reader = open(PDF_BOOK);
        // a link on the page jumps to the other book: the reader closes with its id (and, closing, lets the shelf
        // launch a book again)
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        shadowOf(shelf).receiveResult(reader, Activity.RESULT_OK, new Intent().putExtra("bookID", PDF_BOOK).putExtra("bookIdForJumpToBook", EPUB_BOOK));
        SignedIn.until(() -> {
            idle(100);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        // The next reader opens the book named in "bookIdForJumpToBook", not the one that just
        // closed.
        assertEquals(EPUB_BOOK, next.getLongExtra("book_id", 0));
    }

    @Test
    public void anExpiredBookIsRefusedAndRemovedWhenOpened() throws Exception {
        download(PDF_BOOK);
        // the licence answer after the download ends with the book's files hashed: not while they are removed
        SignedIn.until(() -> !DBController.getInstance(app).getManager().getHashingValue((int) user.getUserID(), PDF_BOOK).isEmpty());
        ((UserBookVO) tile(PDF_BOOK).getData()).setExpiryDate("2020-01-01 00:00:00");
        // Same draining as in started(), so the null check at the end sees only what this tap
        // starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the help overlay the shelf opens on its first start
        }
        tile(PDF_BOOK).findViewById(R.id.imagecontainer).performClick();
        SignedIn.until(() -> {
            idle(100);
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        assertEquals(app.getString(R.string.book_has_expired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // the open sent the book's licence call again: its answer hashes the book's files, so it comes before OK removes them
        SignedIn.settled();
        clickPositive();
        SignedIn.until(() -> stored(PDF_BOOK) == null && !new File(Constants.ALLBOOKROOTPATH, String.valueOf(PDF_BOOK)).exists());
        assertFalse(shownBooks().contains(PDF_BOOK));
        // No reader was started: the refusal stops the open.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void onATabletATileOpensTheBookDetailsWhoseDownloadButtonDownloadsTheBook() throws Exception {
        // a tap on the cover of a book not downloaded leaves the cover tappable
        tile(PDF_BOOK).findViewById(R.id.imagecontainer).performClick();
        // On a tablet a cover tap on a book that is not downloaded does not disable the cover.
        assertTrue(tile(PDF_BOOK).findViewById(R.id.imagecontainer).isEnabled());
        tile(PDF_BOOK).findViewById(R.id.rootlayoutbookview).performClick();
        idle(100);
        // getLatestDialog also returns dialogs other than AlertDialog, which the details view
        // needs.
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        assertEquals("Lighthouse Sample", ((TextView) details.findViewById(R.id.moreinfo_txt)).getText().toString());
        // turned, the shelf comes back without the details (their book is not kept); the tile opens them again
        controller.recreate();
        shelf = controller.get();
        SignedIn.until(() -> {
            idle(100);
            return tiles().size() == 5;
        });
        // After the recreate the latest dialog is the one from before, now closed, because the new
        // shelf shows none by itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tile(PDF_BOOK).findViewById(R.id.rootlayoutbookview).performClick();
        idle(100);
        details = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.more_info_download).performClick();
        // the book's size is asked first
        SignedIn.until(() -> {
            idle(100);
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        clickPositive();
        SignedIn.until(() -> DBController.getInstance(app).getManager().getBookDownloadStatus(user.getUserID(), PDF_BOOK));
        assertTrue(new File(Constants.ALLBOOKROOTPATH, String.valueOf(PDF_BOOK)).isDirectory());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void onATabletTheDetailsOfADownloadedBookOpenItInTheReader() throws Exception {
        download(PDF_BOOK);
        tile(PDF_BOOK).findViewById(R.id.rootlayoutbookview).performClick();
        idle(100);
        Dialog details = ShadowDialog.getLatestDialog();
        // The details button's label changes to the read label once the book is downloaded, and
        // that same button then opens the reader.
        assertEquals(app.getString(R.string.preview_read_button), ((TextView) details.findViewById(R.id.more_info_download)).getText().toString());
        Intent reader = started(details.findViewById(R.id.more_info_download));
        assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(PDF_BOOK, reader.getLongExtra("book_id", 0));
    }

    @Test
    public void deletingABookTheServerRefusesToReleaseKeepsItAndSaysWhy() throws Exception {
        download(PDF_BOOK);
        // on a phone the downloaded book's button opens its menu: delete, then confirm
        tile(PDF_BOOK).findViewById(R.id.download_icon_container).performClick();
        // its label reads on the menu's background
        assertNotEquals(((ColorDrawable) popupView(R.id.mob_moreinfo_popup).getBackground()).getColor(),
                ((TextView) popupView(R.id.delete_text)).getCurrentTextColor());
        popupView(R.id.delete_container).performClick();
        clickPositive();
        SignedIn.until(() -> {
            idle(100);
            return app.getString(R.string.alert_error).equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(DBController.getInstance(app).getManager().getBookDownloadStatus(user.getUserID(), PDF_BOOK));
        // The refusal keeps both the database flag and the book's folder.
        assertTrue(new File(Constants.ALLBOOKROOTPATH, String.valueOf(PDF_BOOK)).isDirectory());
    }

    @Test
    public void anAudioBookDownloadsFromItsThumbnailAndOpensInItsPlayerAndTheShelfDownloadsOthersStill() throws Exception {
        // An audio book starts its download from a tap on the thumbnail, where other books need
        // the download button.
        tile(AUDIO_BOOK).findViewById(R.id.imagecontainer).performClick();
        SignedIn.until(() -> {
            idle(100);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        clickPositive();
        SignedIn.until(() -> DBController.getInstance(app).getManager().getBookDownloadStatus(user.getUserID(), AUDIO_BOOK));
        idle(1000);
        // Downloading a second book afterwards shows the shelf keeps downloading once an audio
        // book is in place.
        download(PDF_BOOK);
        Intent player = open(AUDIO_BOOK);
        assertEquals(AudioBookActivity.class.getName(), player.getComponent().getClassName());
        // The player gets a one-item playlist holding just the tapped book.
        assertEquals(1, ((List<?>) player.getSerializableExtra("MediaPlayList")).size());
    }

    @Test
    public void theSortMenuOrdersTheBooks() throws Exception {
        shelf.findViewById(R.id.sortBy_icon_tab).performClick();
        popupView(R.id.TitleTxtZtoA).performClick();
        idle(1000);
        List<String> titles = new ArrayList<>();
        for (BookCollectionBookView tile : tiles()) {
            // Only the Books row is compared: the All tab groups tiles by category, and the sort
            // orders each row by itself.
            if (tile.getData().getCategoryName().equals("Books")) {
                titles.add(tile.getData().getBookTitle());
            }
        }
        List<String> sorted = new ArrayList<>(titles);
        // Case-insensitive Z-to-A order, built independently of the app, to compare with the drawn
        // order.
        sorted.sort(String.CASE_INSENSITIVE_ORDER.reversed());
        assertEquals(4, titles.size());
        assertEquals(sorted, titles);
    }

    @Test
    public void anExpiredAccountSignsTheUserOutToTheSignInScreen() throws Exception {
        user.setExpiryDate("2020-01-01 00:00:00");
        // Called directly rather than waiting for the alarm; it shows the expiry alert that the
        // next line confirms.
        shelf.setAlarmManagerForUserExpiry();
        clickPositive();
        // the shelf's refresh is on its way when the sign-out runs
        ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("All")).onRefresh();
        // Runs main looper tasks one at a time and stops as soon as the sign-out has cleared the
        // login, leaving later tasks such as the refresh answer queued.
        while (DBController.getInstance(app).getManager().isCheckLogin()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Intent next;
        String opened = "";
        // Drains every started activity and keeps the class of the last one, which must be the
        // sign-in screen.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            opened = next.getComponent().getClassName();
        }
        assertEquals(NewLoginScreen.class.getName(), opened);
        // the sign-in screen clears the task: the shelf closes before the refresh answers
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            idle(100);
            Thread.sleep(10);
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aNewUsersFirstShelfShowsTheHelpOnceAndATapClosesIt() throws Exception {
        ContentValues unseen = new ContentValues();
        unseen.put("bookshelf_help_seen", 0);
        // The help-seen flag is reset with plain SQL on the users table, so the next shelf treats
        // this user as new.
        DBController.getInstance(app).getManager().getWritableDatabase().update("users", unseen, "user_id = ?", new String[] {String.valueOf(user.getUserID())});
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the test's shelf started
        }
        BookShelfActivity firstShelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        idle(1000);
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpScreenActivity.class.getName(), help.getComponent().getClassName());
        // The new shelf started exactly one activity: the help overlay.
        assertNull(shadowOf(app).getNextStartedActivity());
        HelpScreenActivity overlay = Robolectric.buildActivity(HelpScreenActivity.class, help).setup().get();
        // an overlay: no action bar, the shelf seen through it, the profile hint's icon over the profile icon
        HelpScreenActivityTest.overlayWithItsIconOver(overlay, firstShelf.findViewById(R.id.profile_pic_icon));
        overlay.findViewById(R.id.help_screen_container).performClick();
        assertTrue(overlay.isFinishing());
        // closed, the help takes away the shelf's dark layer
        shadowOf(firstShelf).receiveResult(help, shadowOf(overlay).getResultCode(), shadowOf(overlay).getResultIntent());
        // A colour of 0 is fully transparent: the dark layer behind the help is gone.
        assertEquals(0, ((ColorDrawable) firstShelf.findViewById(R.id.main_bookshelf_layout).getBackground()).getColor());
    }

    @Test
    public void theProfileIconAndTheMoreOptionsMenuOpenTheSettingsWhereTheUserSignsOut() throws Exception {
        assertEquals(NewProfileSetting.class.getName(), started(shelf.findViewById(R.id.profile_pic_icon)).getComponent().getClassName());
        // a phone of the AAO client shows the more-options icon: it opens the menu, whose profile entry opens the settings
        TextView icon = shelf.findViewById(R.id.profile_pic_icon);
        // Setting the icon's text to the more-options glyph makes the next tap open the menu
        // instead of the settings.
        icon.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        icon.performClick();
        popupView(R.id.profile_setting_container).performClick();
        Intent toSettings = shadowOf(app).getNextStartedActivity();
        assertEquals(NewProfileSetting.class.getName(), toSettings.getComponent().getClassName());
        NewProfileSetting settings = Robolectric.buildActivity(NewProfileSetting.class, toSettings).setup().get();
        settings.findViewById(R.id.btnLogOutcontainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(NewLoginScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Signing out clears the stored login, so isCheckLogin reports false.
        assertFalse(DBController.getInstance(app).getManager().isCheckLogin());
        // the sign-in screen clears the task: the shelf closes
        controller.pause().stop().destroy();
    }
}
