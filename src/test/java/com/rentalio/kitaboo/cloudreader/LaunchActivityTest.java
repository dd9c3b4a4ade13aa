package com.rentalio.kitaboo.cloudreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.SplashScreenActivity;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/**
 * The start as the launcher makes it: LaunchActivity, the splash, then the sign-in screen or, for a
 * deep link, the shelf with the link's book.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    /**
     * The stand-in server runs, no database (the shelf's, the reader's) or user is held from an earlier test, no launch
     * link, no shelf fetch and no book launch are pending (the shelf consumes them; an earlier test's deep link reached no
     * shelf, or opened its book), and the user allowed storage when the splash asked.
     */
    static void freshStart() throws Exception {
        StandInServer.shared();
        forgetTheDatabases();
        UserController.getInstance(RuntimeEnvironment.getApplication()).destroy();
        DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().logoutAllUsers();
        GlobalDataManager.getInstance().setLMS(false);
        GlobalDataManager.getInstance().setLmsCustomBookID("");
        GlobalDataManager.getInstance().setLmsCustomBookPageNumber("");
        GlobalDataManager.getInstance().setLmsCategoryID("");
        GlobalDataManager.getInstance().setLtifirstlaunch(false);
        GlobalDataManager.getInstance().setFetchAllBookRequired(false);
        GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(false);
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void forgetTheDatabases() throws Exception {
        for (Class<?> database : new Class<?>[] {DBController.class, DatabaseManager.class}) {
            Field instance = database.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the launcher entry and follows it through the splash; returns what the splash starts. */
    static Intent launch(Intent launcherIntent) throws InterruptedException {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcherIntent).setup().get();
        Intent toSplash = shadowOf(launch).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), toSplash.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, toSplash).setup().get();
        long end = System.currentTimeMillis() + 15000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertNotNull("the splash went on", next);
        return next;
    }

    @Test
    public void theManifestDeclaresEachScreenOnceAndEachIsAClassThatExists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> declared = new HashSet<>();
        for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class.forName(screen.name);
            assertTrue(screen.name, declared.add(screen.name));
        }
    }

    @Test
    public void launcherWithNoUserReachesSignInWithTheShelfTheme() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Intent next = launch(launcher);
        assertEquals(NewLoginScreen.class.getName(), next.getComponent().getClassName());
        assertNotNull(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getTabSelected());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void aTabletsFirstStartWithNoUserReachesSignIn() throws Exception {
        Intent next = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(NewLoginScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherWithAStoredUserReachesTheShelf() throws Exception {
        SignedIn.as(RuntimeEnvironment.getApplication(), "reader@example.com", "reader123");
        Intent next = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity", next.getComponent().getClassName());
    }

    @Test
    public void theSessionExpiredAlertsOkGoesStraightToSignInOnAClearedTask() throws Exception {
        // the server no longer knows the shelf's session: its refresh is refused
        SignedIn.forTheShelf(RuntimeEnvironment.getApplication(), "reader@example.com", "reader123").setToken("T1001-expired");
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
        SignedIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && alert.isShowing() && RuntimeEnvironment.getApplication().getString(R.string.alert_session_expired)
                    .equals(shadowOf(alert).getMessage().toString());
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent expired = null;
        for (Intent started; (started = shadowOf(shelf).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(LaunchActivity.class.getName())) {
                expired = started;
            }
        }
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, expired).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(NewLoginScreen.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aStartWhoseLinkGetsAnUnreadableAnswerOpensOneSignInScreen() throws Exception {
        String root = ServiceConstant.SERVICE_SERVER_ROOT;
        // the server answers the link's token with an empty page: the error comes with nothing in it
        ServiceConstant.SERVICE_SERVER_ROOT = root + "time?";
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kitaboo://open?usertoken=T1001-any&bookID=9780000000017"));
            Activity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
            SignedIn.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return splash.isFinishing();
            });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(NewLoginScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            ServiceConstant.SERVICE_SERVER_ROOT = root;
        }
    }

    @Test
    public void aStartWhoseLinkGetsAnErrorThatNamesNoFieldGoesToSignIn() throws Exception {
        // a server that answers the link's token with an error and no invalid field
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"responseCode\":\"500\",\"responseMsg\":\"Internal error\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        String root = ServiceConstant.SERVICE_SERVER_ROOT;
        ServiceConstant.SERVICE_SERVER_ROOT = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
        try {
            Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kitaboo://open?usertoken=T1001-any&bookID=9780000000017")));
            assertEquals(NewLoginScreen.class.getName(), next.getComponent().getClassName());
        } finally {
            ServiceConstant.SERVICE_SERVER_ROOT = root;
            failing.stop(0);
            // the link's book is left pending for no shelf
            freshStart();
        }
    }

    @Test
    public void deepLinkValidatesTheTokenAndTheShelfFetchesEveryCategoryDownloadsAndOpensTheBook() throws Exception {
        String token = SignInTest.tokenOf("reader@example.com", "reader123");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kitaboo://open?usertoken=" + token + "&bookID=9780000000017&page=3&categoryID=1"));
        Intent next = launch(link);
        assertEquals(BookShelfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9780000000017", next.getStringExtra(Constants.CUSTOME_BOOK_ID));
        assertEquals("3", next.getStringExtra(Constants.CUSTOME_BOOK_PAGE_NUMBER));
        // the splash asked the shelf to fetch all books: the Books row comes, after the user's empty Stories category
        // (the clock moves on once the requests the shelf sent are answered, here and up to the tile's download dialog in
        // steps under 60 ms: the fetch goes out 60 ms of clock before the linked tile's 5 s start, after this row may
        // already show, and its redraw comes before that start, as the fetch answers within those 5 s on a device)
        BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, next).setup().get();
        SignedIn.until(() -> {
            SignedIn.sent();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            List<BookCollectionBookView> tiles = new ArrayList<>();
            SignedIn.collectTiles(shelf.getWindow().getDecorView(), tiles);
            return tiles.stream().anyMatch(tile -> tile.getData().getCategoryName().equals("Books"));
        });
        // the linked book's tile asks for its download's size; once it is downloaded the shelf opens it in the reader
        SignedIn.until(() -> {
            SignedIn.sent();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] toReader = new Intent[1];
        SignedIn.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(shelf).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(PlayerActivity.class.getName())) {
                toReader[0] = started;
            }
            return toReader[0] != null;
        });
        assertEquals(9780000000017L, toReader[0].getLongExtra("book_id", 0));
        // the shelf sent the opened book's session history: its answer comes within this test
        SignedIn.settled();
    }
}
