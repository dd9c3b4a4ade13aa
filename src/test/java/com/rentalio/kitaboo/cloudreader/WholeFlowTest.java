package com.rentalio.kitaboo.cloudreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * One user from the launcher: sign-in, the shelf, the PDF book downloaded from its tile and handed
 * to the reader screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WholeFlowTest {
    private static final long PDF_BOOK = 9780000000017L;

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

    private static BookCollectionBookView tile(View view, long bookID) {
        if (view instanceof BookCollectionBookView && view.isShown() && ((BookCollectionBookView) view).getData().getBookID() == bookID) {
            return (BookCollectionBookView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BookCollectionBookView found = tile(((ViewGroup) view).getChildAt(i), bookID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aUserSignsInDownloadsABookFromTheShelfAndReadsIt() throws Exception {
        // a new start: no database or user is held from an earlier test
        java.lang.reflect.Field database = DBController.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        UserController.getInstance(RuntimeEnvironment.getApplication()).destroy();
        LaunchActivityTest.freshStart();
        // the device has room for the book
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        Intent toSignIn = LaunchActivityTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        NewLoginScreen signIn = Robolectric.buildActivity(NewLoginScreen.class, toSignIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) signIn.findViewById(R.id.usernameedt)).setText("reader@example.com");
        ((EditText) signIn.findViewById(R.id.passwordedt)).setText("reader123");
        signIn.findViewById(R.id.btnsignin).performClick();

        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, next(signIn)).setup().get();
        View root = shelf.getWindow().getDecorView();
        long userID = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getLogInUserVO().getUserID();
        until(() -> tile(root, PDF_BOOK) != null);
        settle();
        tile(root, PDF_BOOK).findViewById(R.id.download_icon_container).performClick();
        // the book's size is asked first
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().getBookDownloadStatus(userID, PDF_BOOK));
        // the shelf redraws its rows with the downloaded book
        settle();
        while (shadowOf(shelf).getNextStartedActivity() != null) {
            // the help overlay the shelf opens on its first start
        }

        tile(root, PDF_BOOK).findViewById(R.id.imagecontainer).performClick();
        Intent toReader = next(shelf);
        assertEquals(PlayerActivity.class.getName(), toReader.getComponent().getClassName());
        assertEquals(PDF_BOOK, toReader.getLongExtra("book_id", 0));
        assertTrue(new File(toReader.getStringExtra("media_path")).isDirectory());
    }
}
