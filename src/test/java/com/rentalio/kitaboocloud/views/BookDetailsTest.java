package com.rentalio.kitaboocloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The book details and collections as the shelf opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {
    private static final long PDF_BOOK = 9780000000017L;
    private static final long AUDIO_BOOK = 9780000000024L;

    private Application app;
    private UserVO user;
    private BookShelfActivity shelf;

    @Before
    public void openTheShelf() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Constants.ALLBOOKROOTPATH = new File(app.getFilesDir(), Constants.ROOTFOLDER).getPath() + "/";
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        user = SignedIn.as(app, "reader@example.com", "reader123");
        SignedIn.Result categories = new SignedIn.Result();
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(user.getToken(), categories);
        DBController.getInstance(app).getManager().insertCategories(
                ((FetchCategoryResponse) SignedIn.await(categories).response).getCategoryObjList(), user.getUserID(), "");
        shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        SignedIn.until(() -> tile(PDF_BOOK) != null && tile(AUDIO_BOOK) != null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the help overlay the first start opens
        }
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private BookCollectionBookView tile(long bookID) {
        List<BookCollectionBookView> found = new ArrayList<>();
        collect(shelf.getWindow().getDecorView(), found);
        for (BookCollectionBookView tile : found) {
            if (tile.getData().getBookID() == bookID) {
                return tile;
            }
        }
        return null;
    }

    private static void collect(View view, List<BookCollectionBookView> found) {
        if (view instanceof BookCollectionBookView && view.isShown()) {
            found.add((BookCollectionBookView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private void download(long bookID) throws Exception {
        tile(bookID).findViewById(R.id.download_icon_container).performClick();
        SignedIn.until(() -> DBController.getInstance(app).getManager().getBookDownloadStatus(user.getUserID(), bookID));
        idle(1000);
    }

    /** The details the shelf opens on a phone from a book's tile. */
    private MobilePreviewActivity details(long bookID) {
        tile(bookID).findViewById(R.id.rootlayoutbookview).performClick();
        Intent toDetails = shadowOf(app).getNextStartedActivity();
        assertEquals(MobilePreviewActivity.class.getName(), toDetails.getComponent().getClassName());
        return Robolectric.buildActivity(MobilePreviewActivity.class, toDetails).setup().get();
    }

    @Test
    public void phoneDetailsShowTheBookAndOpenItAfterTheExpiryCheck() throws Exception {
        MobilePreviewActivity details = details(PDF_BOOK);
        assertEquals("Lighthouse Sample", ((TextView) details.findViewById(R.id.txtBookTitle)).getText().toString());
        System.out.println("STATUS " + ((TextView) details.findViewById(R.id.mBtnBookStatus)).getText());
        details.findViewById(R.id.btnDownload).performClick();
        SignedIn.until(() -> DBController.getInstance(app).getManager().getBookDownloadStatus(user.getUserID(), PDF_BOOK));
        idle(1000);
        System.out.println("STATUS " + ((TextView) details.findViewById(R.id.mBtnBookStatus)).getText());
        details.findViewById(R.id.btnDownload).performClick();
        idle(2000);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertNotNull("the book opens", reader);
        assertEquals("com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity", reader.getComponent().getClassName());
    }
}
