/*
 * Tests the class analytics screen for a teacher in three ways: reaching it from a book's preview,
 * showing class and student figures built from page tracking a student sends, and opening on a
 * phone held sideways. Accounts are signed in through SignedIn helpers, which also give the
 * polling used while server answers arrive. In the second test the order matters: the student's
 * tracking is sent and awaited before the teacher opens the screen, so the figures include those
 * pages. Taps are followed from screen to screen through the activities Robolectric records as
 * started.
 */
package com.rentalio.kitaboocloud.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;
import com.rentalio.services.adapter.KitabooServiceAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Class analytics of a book as the book preview opens it for a teacher: the book's classes, the
 * class's figures as cards, then a student's figures picked from the class sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsActivityTest {

    // a book no other test sends page tracking for, so that the class figures are this test's alone
    // (an EPUB whose spine holds three pages: the screen shows the completion of them)
    private static final long BOOK = 9780000000031L;
    /**
     * The book whose tile the first test opens from the shelf. It differs from BOOK, whose figures
     * the second test builds itself.
     */
    private static final long POND_LIFE = 9780000000062L;

    @Test
    public void aTeachersBookDetailsOpenTheClassAnalytics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs the teacher in, so that a shelf built without an intent opens for that account.
        SignedIn.forTheShelf(app, "teacher@example.com", "teacher123");
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        List<BookCollectionBookView> tiles = new ArrayList<>();
        // the shelf refreshes itself a second after it opens and redraws its rows in the tabs' order
        SignedIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            tiles.clear();
            SignedIn.collectTiles(shelf.getWindow().getDecorView(), tiles);
            return !tiles.isEmpty() && tiles.get(0).getData().getCategoryName().equals("Books");
        });
        // Drains every activity started so far, so the next one read is the preview that the tile
        // tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the help overlay the first start opens
        }
        // Looks the book up by ID among the collected tiles and taps its image, which opens its
        // details.
        for (BookCollectionBookView tile : tiles) {
            if (tile.getData().getBookID() == POND_LIFE) {
                tile.findViewById(R.id.imagecontainer).performClick();
            }
        }
        MobilePreviewActivity details = Robolectric.buildActivity(MobilePreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View analytics = details.findViewById(R.id.analytics_container);
        // isShown requires the view and all of its parents to be visible, so the analytics entry
        // is actually offered to this teacher.
        assertTrue(analytics.isShown());
        analytics.performClick();
        Intent toAnalytics = shadowOf(app).getNextStartedActivity();
        assertEquals(AnalyticsActivity.class.getName(), toAnalytics.getComponent().getClassName());
        assertEquals(POND_LIFE, toAnalytics.getLongExtra("BookID", 0));
        assertEquals("EPUB", toAnalytics.getStringExtra("asset_type"));
        // The class is 501, the same class the second test sends the student's tracking for.
        assertEquals("501", toAnalytics.getStringExtra("classID"));
    }

    @Test
    public void aTeacherSeesTheClassFiguresThenAStudentsOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // the student reads two pages of the book in one session: the reader's track goes out as page tracking
        UserVO student = SignedIn.as(context, "reader@example.com", "reader123");
        // While the student is signed in, tracks a book open and two page events of 95 s each on
        // two folios.
        AnalyticsManager manager = AnalyticsManager.getInstance(context);
        manager.TrackEvent(EventName.BOOKOPEN.toString(), "" + BOOK, "", "{}");
        manager.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "p1", "folio-1",
                new JSONObject().put("timeSpent", 95).put("bookId", BOOK).toString());
        manager.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "p2", "folio-2",
                new JSONObject().put("timeSpent", 95).put("bookId", BOOK).toString());
        // The tracked events become the tracking payload for class 501 before the manager is
        // destroyed.
        String tracking = new KitabooAnalytics().getKitabooAnalytics(manager.getTrack(), "501", "", context);
        manager.destroy();
        SignedIn.Result sent = new SignedIn.Result();
        // Sent with the student's own token, and the result is awaited before the teacher signs
        // in.
        KitabooServiceAPI.getObject().getServiceAdapter().pageTracking(student.getToken(), BOOK, tracking, sent);
        SignedIn.await(sent);

        SignedIn.as(context, "teacher@example.com", "teacher123");
        Intent intent = new Intent(context, AnalyticsActivity.class);
        intent.putExtra("BookID", BOOK);
        intent.putExtra("BookName", "The Storm");
        intent.putExtra("BookThumbUrl", "");
        intent.putExtra("book_type", "default");
        intent.putExtra("asset_type", "EPUB");
        intent.putExtra("author_name", "A. Keeper");
        intent.putExtra("classID", "501");
        ActivityController<AnalyticsActivity> controller = Robolectric.buildActivity(AnalyticsActivity.class, intent).setup();
        final AnalyticsActivity activity = controller.get();
        SignedIn.topBarAtTheTop(activity, R.id.RelativeLayout1);
        final TextView opened = activity.findViewById(R.id.txtBookAssigned2);

        // The opened count reading 1 shows that the server's class figures have arrived and are
        // displayed.
        SignedIn.until(() -> "1".equals(opened.getText().toString()));
        assertEquals("Class 7A", ((TextView) activity.findViewById(R.id.txtClasses)).getText().toString());
        // the class's figures are the averages of its two students, the reader and one who read nothing
        assertEquals("/2", ((TextView) activity.findViewById(R.id.txtBookAssigned3)).getText().toString());
        // One session shared between two students averages 0.5, which is shown as 0.
        assertEquals("0", ((TextView) activity.findViewById(R.id.txtAvgReadingSession2)).getText().toString());
        // 1 of the book's 3 pages read on average, 33% of it per session
        assertEquals("33%", ((TextView) activity.findViewById(R.id.completionPercentage)).getText().toString());
        // The reader read 2 of 3 pages and the other student read none, so the class averages (2 +
        // 0) / 2 = 1 page of 3, which is 33%.
        assertEquals("33", ((TextView) activity.findViewById(R.id.completeSessionPercentage)).getText().toString());
        // the 95 seconds read on average show as 2 minutes
        assertEquals("2", ((TextView) activity.findViewById(R.id.txtAvgReadingTime2)).getText().toString());
        // (95 + 95 + 0) / 2 = 95 s per student, and the unit label is the app's average reading
        // time unit string.
        assertEquals(activity.getString(R.string.text_avg_reading_time_unit), ((TextView) activity.findViewById(R.id.txtAvgReadingTime3)).getText().toString());

        // the class sheet: row 0 is the whole class, row 1 the student
        activity.findViewById(R.id.class_details_layout).performClick();
        // The sheet is a dialog fragment that appears asynchronously, so it is found by its tag.
        SignedIn.until(() -> activity.getSupportFragmentManager().findFragmentByTag("analytic_bottom_fragment") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("analytic_bottom_fragment");
        SignedIn.until(() -> sheet.getView() != null && ((RecyclerView) sheet.getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView students = sheet.getView().findViewById(R.id.recyclerView);
        // Laid out at 1000 by 1000 so that the RecyclerView binds its rows and position 1 has a
        // view holder.
        students.measure(0, 0);
        students.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder row = students.findViewHolderForAdapterPosition(1);
        assertNotNull(row);
        // Tapping the student's row switches the screen to that student's figures.
        row.itemView.findViewById(R.id.parent_image_container).performClick();

        // For a single student, the opened field reads Yes instead of a count.
        SignedIn.until(() -> "Yes".equals(opened.getText().toString()));
        assertEquals("Rita Reader", ((TextView) activity.findViewById(R.id.txtClasses)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtAvgReadingSession2)).getText().toString());
        // The student alone read 2 of 3 pages, which shows as 67%, in one session.
        assertEquals("67%", ((TextView) activity.findViewById(R.id.completionPercentage)).getText().toString());
        assertEquals("67", ((TextView) activity.findViewById(R.id.completeSessionPercentage)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "land")
    public void anEpubsAnalyticsOpenOnAPhoneHeldSideways() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignedIn.as(context, "teacher@example.com", "teacher123");
        // Unlike the test above, no classID extra is passed, yet the first class's name is still
        // expected to show.
        Intent intent = new Intent(context, AnalyticsActivity.class).putExtra("BookID", BOOK).putExtra("BookName", "The Storm")
                .putExtra("BookThumbUrl", "").putExtra("book_type", "default").putExtra("asset_type", "EPUB").putExtra("author_name", "A. Keeper");
        ActivityController<AnalyticsActivity> controller = Robolectric.buildActivity(AnalyticsActivity.class, intent).setup();
        // the screen is laid out and turned upright
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        TextView name = controller.get().findViewById(R.id.txtClasses);
        SignedIn.until(() -> "Class 7A".equals(name.getText().toString()));
        controller.pause().stop().destroy();
    }
}
