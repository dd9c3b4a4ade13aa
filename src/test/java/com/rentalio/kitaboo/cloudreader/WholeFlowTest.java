package com.rentalio.kitaboo.cloudreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.reflowableViewPager.PageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowPagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * One user from the launcher: sign-in, the shelf, each kind of book downloaded from its tile and
 * handed to its reader or player.
 */
@RunWith(RobolectricTestRunner.class)
public class WholeFlowTest {
    private static final long PDF_BOOK = 9780000000017L;
    private static final long REFLOWABLE_EPUB = 9780000000031L;
    private static final long FIXED_EPUB = 9780000000062L;
    private static final long AUDIO_BOOK = 9780000000024L;
    private static final long VIDEO_BOOK = 9780000000048L;

    private BookShelfActivity shelf;
    private long userID;

    /** Runs the main looper about as fast as the clock (the server's answers take real time). */
    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("reached in time", condition.call());
    }

    /** Lets the shelf's own refreshes answer and redraw (3 s). */
    private static void settle() throws InterruptedException {
        long settled = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < settled) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static Intent next(Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        until(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String currentPage(PlayerActivity reader) throws Exception {
        Field page = PlayerActivity.class.getDeclaredField("currentFoliId");
        page.setAccessible(true);
        return (String) page.get(reader);
    }

    /**
     * A finger drawn from right to left over the reflowable book's chapter and lifted; the screen is drawn, as the
     * display does each frame, until the pager has settled.
     */
    private static void swipeLeft(PlayerActivity reader) throws Exception {
        ViewPager pager = ReflowableReaderFragment.getPager();
        boolean[] settled = {false};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                settled[0] = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
        float y = pager.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * step, action, pager.getWidth() * (0.8f - 0.1f * step), y, 0));
        }
        View screen = reader.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        until(() -> {
            screen.draw(new Canvas(frame));
            return settled[0];
        });
    }

    /**
     * Downloads the book (its size is asked first) from its tile, or for an audio or video book, which a phone's tile
     * offers no download, from its details; then taps the downloaded tile.
     */
    private Intent downloadAndOpen(long bookID, boolean fromDetails) throws Exception {
        View root = shelf.getWindow().getDecorView();
        until(() -> SignedIn.tile(root, bookID) != null);
        AlertDialog sizeAsked = ShadowAlertDialog.getLatestAlertDialog();
        ActivityController<MobilePreviewActivity> details = null;
        if (fromDetails) {
            SignedIn.tile(root, bookID).findViewById(R.id.maincontainer).performClick();
            details = Robolectric.buildActivity(MobilePreviewActivity.class, next(shelf)).setup();
            details.get().findViewById(R.id.btnDownload).performClick();
        } else {
            SignedIn.tile(root, bookID).findViewById(R.id.download_icon_container).performClick();
        }
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != sizeAsked);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getBookDownloadStatus(userID, bookID));
        if (details != null) {
            details.get().onBackPressed();
            details.pause().stop().destroy();
        }
        // the shelf redraws its rows with the downloaded book
        settle();
        while (shadowOf(shelf).getNextStartedActivity() != null) {
            // the help overlay the shelf opens on its first start
        }
        SignedIn.tile(root, bookID).findViewById(R.id.imagecontainer).performClick();
        return next(shelf);
    }

    @After
    public void forgetWhatTheUserViewedAndDownloaded() throws Exception {
        // opening a book sends it as recently viewed: the stand-in forgets this user's list again
        SignedIn.forget("recentlyViewed", userID);
        // and the next test finds none of these books downloaded or viewed on this device
        LaunchActivityTest.forgetTheDatabases();
    }

    @Test
    public void aUserSignsInAndReadsEachKindOfBookDownloadedFromTheShelf() throws Exception {
        LaunchActivityTest.freshStart();
        // the device has room for the books
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        Intent toSignIn = LaunchActivityTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        NewLoginScreen signIn = Robolectric.buildActivity(NewLoginScreen.class, toSignIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) signIn.findViewById(R.id.usernameedt)).setText("reader@example.com");
        ((EditText) signIn.findViewById(R.id.passwordedt)).setText("reader123");
        signIn.findViewById(R.id.btnsignin).performClick();

        shelf = Robolectric.buildActivity(BookShelfActivity.class, next(signIn)).setup().get();
        userID = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getLogInUserVO().getUserID();
        until(() -> SignedIn.tile(shelf.getWindow().getDecorView(), PDF_BOOK) != null);
        settle();

        for (long book : new long[] {PDF_BOOK, REFLOWABLE_EPUB, FIXED_EPUB}) {
            Intent toReader = downloadAndOpen(book, false);
            assertEquals(PlayerActivity.class.getName(), toReader.getComponent().getClassName());
            assertEquals(book, toReader.getLongExtra("book_id", 0));
            // the reader opens the downloaded book at its first page; the user reads a while (the reflowable reader
            // measures its chapters 3 s after it opens) and closes it
            ActivityController<PlayerActivity> reader = Robolectric.buildActivity(PlayerActivity.class, toReader).setup();
            until(() -> !TextUtils.isEmpty(currentPage(reader.get())));
            if (book == FIXED_EPUB) {
                // the book's pages are encrypted, as the shelf is told: the page is shown decrypted
                WebView page = reader.get().findViewById(R.id.firstEpubWebView);
                until(() -> ((ShadowWebView) shadowOf(page)).getLastLoadDataWithBaseURL() != null);
                assertTrue(((ShadowWebView) shadowOf(page)).getLastLoadDataWithBaseURL().data.contains("A quiet pond lies"));
            }
            settle();
            if (book == REFLOWABLE_EPUB) {
                // the book opens, paged, on its first chapter, whose script finds it fills one page; a finger swiping
                // left turns to the second chapter, which is then the reader's page
                assertEquals("0", currentPage(reader.get()));
                assertEquals("0", SDKManager.getInstance().getCurrentPageVO().getFolioID());
                PageFragment chapter = (PageFragment) ((ReflowPagerAdapter) ReflowableReaderFragment.getPager().getAdapter()).getItem(0);
                until(() -> chapter.getView() != null);
                chapter.onPagesReady(1);
                shadowOf(Looper.getMainLooper()).idle();
                swipeLeft(reader.get());
                assertEquals(1, ReflowableReaderFragment.getPager().getCurrentItem());
                assertEquals("1", currentPage(reader.get()));
                assertEquals("1", SDKManager.getInstance().getCurrentPageVO().getFolioID());
            }
            settle();
            reader.pause().stop().destroy();
        }
        for (long media : new long[] {AUDIO_BOOK, VIDEO_BOOK}) {
            Intent toPlayer = downloadAndOpen(media, true);
            assertEquals(AudioBookActivity.class.getName(), toPlayer.getComponent().getClassName());
            ArrayList<MediaBookItem> playList = toPlayer.getParcelableArrayListExtra("MediaPlayList");
            assertEquals(media, playList.get(toPlayer.getIntExtra("MediaPosition", -1)).getBookID());
        }
    }
}
