/*
 * Robolectric tests of a book collection on BookShelfActivity, run on a narrow phone by default
 * and on a tablet where a method overrides the screen qualifier. openTheShelf signs in as the
 * collector, stores the collection shelf type, starts the shelf, polls until a collection tile
 * shows and drains the activities started so far. Tiles are found through SignedIn.collectTiles
 * and filtered by collection type, and download state is read from the database per user and book
 * id. setBackWhatTheCollectionChanged resets the shared flags and the recently viewed entry that
 * opening books leaves behind, since that state outlives a test.
 */
package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.widget.HListView;

/**
 * A collection on the shelf of the stand-in server's collector: "Coastal Readers", three small EPUB
 * books, one tile on the shelf. The phone is a narrow one: the collection's details take the book
 * whose cover is shown enlarged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp")
public class BookCollectionTest {
    /**
     * The book ids are also the books' folder names under ALLBOOKROOTPATH and the book_id extra
     * sent to the reader.
     */
    private static final long TIDE_TABLES = 9780000000079L;
    private static final long HARBOUR_LIGHTS = 9780000000086L;
    private static final long SEA_BIRDS = 9780000000093L;

    private Application app;
    private UserVO user;
    private BookShelfActivity shelf;

    @Before
    public void openTheShelf() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = SignedIn.forTheShelf(app, "collector@example.com", "collector123");
        // the shelf type the start screen sets
        Utils.insertSharedPrefernceStringValues(app, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.BOOK_COLLECTION.toString());
        shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        // Each poll advances the main looper 100 ms before looking for the tile.
        SignedIn.until(() -> {
            idle(100);
            return collectionTile() != null;
        });
        // getNextStartedActivity removes one intent per call, so the loop ends once the queue is
        // empty and later checks see only activities the test itself starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the help overlay the first start opens
        }
    }

    @After
    public void setBackWhatTheCollectionChanged() throws Exception {
        // These are singleton flags and a static field that later tests would otherwise see set.
        GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
        GlobalDataManager.getInstance().setDownloadAllClicked(false);
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        BaseActivity.isReaderOpen = false;
        // the book opened was sent as recently viewed
        SignedIn.forget("recentlyViewed", user.getUserID());
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<BookCollectionBookView> collectionTiles() {
        List<BookCollectionBookView> found = new ArrayList<>();
        SignedIn.collectTiles(shelf.getWindow().getDecorView(), found);
        // Only tiles whose data has collection type "GROUP_COLLECTION" are kept; single book tiles
        // are dropped.
        found.removeIf(tile -> !"GROUP_COLLECTION".equals(tile.getData().getBookCollectionType()));
        return found;
    }

    private BookCollectionBookView collectionTile() {
        return collectionTiles().isEmpty() ? null : collectionTiles().get(0);
    }

    private boolean downloaded(long bookID) {
        // Download status is stored per user, so the same book can count as downloaded for one
        // user and not another.
        return DBController.getInstance(app).getManager().getBookDownloadStatus(user.getUserID(), bookID);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // isShown needs the view and all its ancestors to be visible, so hidden matches are
        // skipped. The search is depth-first and returns the first match.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> titles(HListView books) {
        List<String> titles = new ArrayList<>();
        // Only rows the list has laid out as children are read, in on-screen order.
        for (int i = 0; i < books.getChildCount(); i++) {
            titles.add(((TextView) books.getChildAt(i).findViewById(R.id.txtBookTitle)).getText().toString());
        }
        return titles;
    }

    private View popupItem(int id) {
        // The popup is the one opened most recently, by the click just before.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen sampled as drawn
    public void aCollectionOpensWithItsBooksAndDownloadsOpensAndDeletesThemAll() throws Exception {
        // a phone's web view, which the collection's book tiles ask which layout to take
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15) AppleWebKit/537.36 Chrome/120.0 Mobile Safari/537.36");
        // the collection's books show as one tile
        assertEquals(1, collectionTiles().size());
        // its cover opens it, as its body does (the books never expire)
        collectionTile().findViewById(R.id.imagecontainer).performClick();
        SignedIn.until(() -> {
            idle(100);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent toCollection = shadowOf(app).getNextStartedActivity();
        assertEquals(BookCollectionMobilePreviewActivity.class.getName(), toCollection.getComponent().getClassName());
        ActivityController<BookCollectionMobilePreviewActivity> shown = Robolectric.buildActivity(BookCollectionMobilePreviewActivity.class, toCollection).setup();
        BookCollectionMobilePreviewActivity collection = shown.get();
        idle(1000);
        // left and come back to, the screen listens for a Wi-Fi connection once
        shown.pause().resume();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver == collection.broadcastReceiver).count());
        HListView books = collection.findViewById(R.id.collectionListView);
        // The rows are listed in alphabetical order of title.
        assertEquals("[Harbour Lights, Sea Birds, Tide Tables]", titles(books).toString());
        BookDetailsTest.signsShowAndWordsRead(collection, R.id.backToshelf);

        collection.findViewById(R.id.more_option).performClick();
        popupItem(R.id.downloadAll).performClick();
        SignedIn.until(() -> {
            idle(500);
            return downloaded(TIDE_TABLES) && downloaded(HARBOUR_LIGHTS) && downloaded(SEA_BIRDS);
        });
        assertTrue(new File(Constants.ALLBOOKROOTPATH, SEA_BIRDS + "/OEBPS/chapter1.xhtml").exists());

        // a book also on another user's shelf on this device, deleted once its licence is released: its button works again
        IBook harbourLights = (IBook) books.getItemAtPosition(0);
        // Mapping the book to a second user id, here the collector's id plus one, puts it on
        // another shelf on this device before it is deleted.
        DBController.getInstance(app).getManager().insertUserBookMapping(user.getUserID() + 1, new ArrayList<>(List.of(harbourLights)), false);
        collection.onDeleteClick(harbourLights);
        // After the delete the book is not downloaded for this user, and its download button can
        // be clicked again.
        assertTrue(!downloaded(HARBOUR_LIGHTS) && collection.findViewById(R.id.btnDownload).isClickable());

        // a downloaded book opens from its cover (a book that never expires)
        idle(1000);
        // Child 1 is Sea Birds, per the order checked above, and the reader's intent must carry
        // its id.
        books.getChildAt(1).findViewById(R.id.imagecontainer).performClick();
        idle(2000);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals("com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity", reader.getComponent().getClassName());
        assertEquals(SEA_BIRDS, reader.getLongExtra("book_id", 0));
        // The reader is never really started here, so the launch flags it set are cleared before
        // Delete All.
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        BaseActivity.isReaderOpen = false;

        collection.findViewById(R.id.more_option).performClick();
        popupItem(R.id.deleteAll).performClick();
        // Delete All only runs after its alert is confirmed with the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.until(() -> {
            idle(500);
            // Waiting continues until all three statuses are cleared and Sea Birds' chapter file
            // is gone from disk.
            return !downloaded(TIDE_TABLES) && !downloaded(HARBOUR_LIGHTS) && !downloaded(SEA_BIRDS)
                    && !new File(Constants.ALLBOOKROOTPATH, SEA_BIRDS + "/OEBPS/chapter1.xhtml").exists();
        });
        // the back arrow goes back to the shelf
        SignedIn.tap(collection, collection.findViewById(R.id.backToshelf));
        assertTrue(collection.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void onATabletTheCollectionOpensInlineWithItsBooksAndDownloadsAndDeletesThemAll() throws Exception {
        // On a tablet a tap on the tile opens an inline preview inside the shelf instead of
        // starting a new screen.
        collectionTile().findViewById(R.id.maincontainer).performClick();
        SignedIn.until(() -> {
            idle(100);
            return find(shelf.getWindow().getDecorView(), BookCollectionPreviewLayout.class) != null;
        });
        BookCollectionPreviewLayout details = find(shelf.getWindow().getDecorView(), BookCollectionPreviewLayout.class);
        idle(1000);
        assertEquals("[Harbour Lights, Sea Birds, Tide Tables]", titles(details.findViewById(R.id.collectionListView)).toString());
        assertEquals("Harbour Lights", ((TextView) details.findViewById(R.id.txtbooktitle)).getText().toString());
        // The header is the localised collection label followed by " : 3", the number of books.
        assertEquals(app.getString(R.string.text_collection_lebel) + " : 3", ((TextView) details.findViewById(R.id.txtCollectionHeader)).getText().toString());

        details.findViewById(R.id.txtDownloadAll).performClick();
        SignedIn.until(() -> {
            idle(500);
            return downloaded(TIDE_TABLES) && downloaded(HARBOUR_LIGHTS) && downloaded(SEA_BIRDS);
        });
        idle(1000);
        details.findViewById(R.id.txtDeleteAll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.until(() -> {
            idle(500);
            return !downloaded(TIDE_TABLES) && !downloaded(HARBOUR_LIGHTS) && !downloaded(SEA_BIRDS)
                    && !new File(Constants.ALLBOOKROOTPATH, SEA_BIRDS + "/OEBPS/chapter1.xhtml").exists();
        });
    }
}
