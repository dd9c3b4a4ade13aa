/*
 * Drives the book shelf under Robolectric to check the phone book-details screen that a shelf tile
 * opens: its title, its cover, the contrast of its controls, the download flow with its size
 * prompt, the no-space path, and opening a downloaded book in the reader or the media player.
 * Setup signs in through SignedIn, builds the shelf and advances the main looper until its rows
 * settle. Teardown undoes what opening a book stored, so each test starts from the same shelf. The
 * helpers find tiles in the shelf's view tree, build the details from the intent the shelf
 * started, and download through the confirm dialog, waiting on the database and on the details'
 * post-download task.
 */
package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The book details and collections as the shelf opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {
    /**
     * Book IDs that the tests match against tile data and pass to the download and player checks;
     * PDF_BOOK is expected to open in PlayerActivity, and the other two in AudioBookActivity.
     */
    private static final long PDF_BOOK = 9780000000017L;
    private static final long AUDIO_BOOK = 9780000000024L;
    private static final long VIDEO_BOOK = 9780000000048L;

    /**
     * Reassigned in openTheShelf before every test; the user's ID keys the download waits, the
     * recently-viewed reset and the database cleanup.
     */
    private Application app;
    private UserVO user;
    private BookShelfActivity shelf;

    @Before
    public void openTheShelf() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = SignedIn.forTheShelf(app, "reader@example.com", "reader123");
        // setup() takes the shelf through create, start and resume, so it lays out its tiles
        // before the polling below.
        shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        // the shelf refreshes itself a second after it opens and redraws its rows in the tabs' order
        SignedIn.until(() -> {
            // Robolectric pauses the main looper, so each poll advances its clock by 100 ms to let
            // delayed posts such as the refresh run.
            idle(100);
            // The shelf counts as settled only once the PDF tile exists and the first tile found
            // belongs to the Books category.
            return tile(PDF_BOOK) != null && tiles().get(0).getData().getCategoryName().equals("Books");
        });
        // Drains every recorded started-activity intent, so that a later getNextStartedActivity in
        // a test returns only what that test triggered.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the help overlay the first start opens
        }
    }

    @After
    public void setBackWhatTheOpenedBookChanged() throws Exception {
        // opening a book sent it as recently viewed
        SignedIn.forget("recentlyViewed", user.getUserID());
        // Both flags are static, so without this reset they carry over to the next test in the
        // same process.
        BaseActivity.isReaderOpen = false;
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        // the shelf database outlives the test: the next one finds no book downloaded
        for (IBook book : DBController.getInstance(app).getManager().getAllBooksByUserID(user.getUserID())) {
            DBController.getInstance(app).getManager().setBookDownloaded(book.getBookID(), user.getUserID(), false);
        }
    }

    /**
     * Runs every main-looper task scheduled within the next millis of the paused clock.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Rebuilt on each call from the shelf's decor view, so the list reflects the latest redraw, in
     * the order SignedIn.collectTiles adds the tiles.
     */
    private List<BookCollectionBookView> tiles() {
        List<BookCollectionBookView> found = new ArrayList<>();
        SignedIn.collectTiles(shelf.getWindow().getDecorView(), found);
        return found;
    }

    /**
     * Returns the first tile whose data has the book ID, or null while none is shown; openTheShelf
     * polls on that null.
     */
    private BookCollectionBookView tile(long bookID) {
        for (BookCollectionBookView tile : tiles()) {
            if (tile.getData().getBookID() == bookID) {
                return tile;
            }
        }
        return null;
    }

    /** Downloads the book from its details, as a tap on their download button does (the size is asked first). */
    private void download(MobilePreviewActivity details, long bookID) throws Exception {
        // The download button first shows a confirm dialog, and its positive button is clicked
        // only once the dialog is showing.
        details.findViewById(R.id.btnDownload).performClick();
        SignedIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the database marks the book downloaded for this user.
        SignedIn.until(() -> DBController.getInstance(app).getManager().getBookDownloadStatus(user.getUserID(), bookID));
        // the details take the book as downloaded when their post-download task ends, after the book's background sync
        SignedIn.until(() -> details.mPerformPostDownloadTask != null
                && ((AsyncTask<?, ?, ?>) (Object) details.mPerformPostDownloadTask).getStatus() == AsyncTask.Status.FINISHED);
        // Lets the main looper run one more second of scheduled work before the caller taps the
        // cover.
        idle(1000);
    }

    /** The details the shelf opens on a phone from the tile of a book not yet downloaded. */
    private MobilePreviewActivity details(long bookID, int part) {
        // The part is the view inside the tile that gets clicked: the image container for the PDF
        // book and the main container for the media books.
        tile(bookID).findViewById(part).performClick();
        Intent toDetails = shadowOf(app).getNextStartedActivity();
        assertEquals(MobilePreviewActivity.class.getName(), toDetails.getComponent().getClassName());
        // Robolectric records the intent rather than launching it, so the details activity is
        // built here from that intent.
        return Robolectric.buildActivity(MobilePreviewActivity.class, toDetails).setup().get();
    }

    /** The back arrow and the signs beside the buttons show on their bars (3 to 1), the buttons' words read on their fill (4.5 to 1). */
    static void signsShowAndWordsRead(Activity screen, int backArrow) {
        View row = screen.findViewById(R.id.btnContainer);
        View[] items = {screen.findViewById(backArrow), row.findViewById(R.id.downloadprogressbaritem), row.findViewById(R.id.analytics_icon),
                row.findViewById(R.id.mBtnBookStatus), row.findViewById(R.id.mBtnBookAnalytics)};
        // The position in items sets each threshold: the first three (the back arrow, the progress
        // item and the analytics icon) need 3 to 1, and the last two buttons need 4.5 to 1.
        for (int i = 0; i < items.length; i++) {
            double contrast = SignedIn.contrastOnItsBar(screen, items[i]);
            assertTrue(screen.getResources().getResourceEntryName(items[i].getId()) + " stands out: " + contrast, contrast >= (i < 3 ? 3 : 4.5));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen sampled as drawn
    public void phoneDetailsShowTheBookAndOpenItAfterTheExpiryCheck() throws Exception {
        MobilePreviewActivity details = details(PDF_BOOK, R.id.imagecontainer);
        assertEquals("Lighthouse Sample", ((TextView) details.findViewById(R.id.txtBookTitle)).getText().toString());
        assertNotNull(((ImageView) details.findViewById(R.id.bookThumbImage)).getDrawable());
        signsShowAndWordsRead(details, R.id.arrow_back);
        download(details, PDF_BOOK);
        // downloaded, the button deletes and the cover opens the book
        details.findViewById(R.id.bookThumbImage).performClick();
        // Two seconds of looper time allow the expiry check to finish before the reader intent is
        // expected.
        idle(2000);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertNotNull("the book opens", reader);
        assertEquals("com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity", reader.getComponent().getClassName());
        // the back arrow goes back to the shelf
        SignedIn.tap(details, details.findViewById(R.id.arrow_back));
        assertTrue(details.isFinishing());
    }

    @Test
    public void withNoRoomForTheBookTheDetailsSaySoAndDownloadItOnceThereIsRoom() throws Exception {
        // Registers the external storage as 1000 blocks with 1 free and 1 available, so the
        // confirmed download has to hit the no-space path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
        MobilePreviewActivity details = details(PDF_BOOK, R.id.imagecontainer);
        details.findViewById(R.id.btnDownload).performClick();
        SignedIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the shown dialogs for one that is still showing and whose message is the no-space
        // string.
        SignedIn.until(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && app.getString(R.string.alert_no_space_left_msg).equals(shadowOf((AlertDialog) shown).getMessage().toString())) {
                    return true;
                }
            }
            return false;
        });
        // Closes the no-space message and any dialog left over from the first attempt before the
        // retry.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            shown.dismiss();
        }
        // Reports a million free and available blocks, so the retry on the same details passes the
        // space check and download() runs its full flow.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        download(details, PDF_BOOK);
    }

    /** Downloads a media book from its details, opens it from the cover and starts the player the shelf asked for. */
    private AudioBookActivity openInItsPlayer(long bookID, int lengthMs) throws Exception {
        // Media tiles open their details through the main container rather than the image
        // container.
        MobilePreviewActivity details = details(bookID, R.id.maincontainer);
        download(details, bookID);
        details.findViewById(R.id.bookThumbImage).performClick();
        idle(2000);
        Intent toPlayer = shadowOf(app).getNextStartedActivity();
        assertNotNull("the player starts", toPlayer);
        assertEquals(AudioBookActivity.class.getName(), toPlayer.getComponent().getClassName());
        // The player intent carries a play list and an index into it, and the item at
        // MediaPosition must be the downloaded book.
        ArrayList<MediaBookItem> playList = toPlayer.getParcelableArrayListExtra("MediaPlayList");
        assertEquals(bookID, playList.get(toPlayer.getIntExtra("MediaPosition", -1)).getBookID());

        ActivityController<AudioBookActivity> player = Robolectric.buildActivity(AudioBookActivity.class, toPlayer);
        // SignedIn.play drives the controller, and the duration it reports must equal lengthMs.
        assertEquals(lengthMs, SignedIn.play(player, lengthMs).getDuration());
        return player.get();
    }

    @Test
    public void theAudioBookDownloadedFromItsDetailsOpensInThePlayer() throws Exception {
        // A length of 70 seconds, which the player's duration must match.
        AudioBookActivity player = openInItsPlayer(AUDIO_BOOK, 70_000);
        assertEquals("Chapter One", ((TextView) player.findViewById(com.rentalio.epubreader.R.id.audioTitleTextView)).getText().toString());
    }

    @Test
    public void theVideoBookDownloadedFromItsDetailsOpensInThePlayer() throws Exception {
        // A length of 20 seconds; video titles show in their own text view.
        AudioBookActivity player = openInItsPlayer(VIDEO_BOOK, 20_000);
        assertEquals("Scene One", ((TextView) player.findViewById(com.rentalio.epubreader.R.id.videoTitleTextView)).getText().toString());
    }
}
