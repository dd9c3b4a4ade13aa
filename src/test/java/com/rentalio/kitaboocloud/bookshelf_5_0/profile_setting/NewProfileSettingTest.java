/*
 * Robolectric tests that drive the profile settings activity from start to end. Each test signs a
 * user in through SignedIn, opens NewProfileSetting through open or openFromShelf and clicks its
 * views. Results are checked in the views, the local database through DBController, shared
 * preferences, and answers fetched back from the service adapter. Background work is awaited by
 * polling a condition with SignedIn.until, often idling the main looper inside it. Tests that
 * change server state (password, name, picture, favourites) set it back at the end so later
 * sign-ins with the same credentials keep working.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.profile_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.AboutUs;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.service.response.JsonServiceResponse;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.background.ProfilePicUploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The profile settings screen as the bookshelf (or the reader) opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewProfileSettingTest {

    /**
     * Application context used by the helpers and the database, preference and service calls in
     * every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume and makes it visible, so its
     * views can be found and clicked as soon as this returns; the intent carries any extras the
     * screen reads.
     */
    private NewProfileSetting open(Intent intent) {
        return Robolectric.buildActivity(NewProfileSetting.class, intent).setup().get();
    }

    /**
     * An intent with no extras, unlike the reader case, which adds fromReader and the open book's
     * id.
     */
    private NewProfileSetting openFromShelf() {
        return open(new Intent(context, NewProfileSetting.class));
    }

    /**
     * Gives the error set on the field, or null when there is none; turning it into a String lets
     * assertEquals compare it with a getString result.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * All three fields are overwritten on each call, in the order current, new, confirm, so text
     * from an earlier attempt never carries into the next check before save is clicked.
     */
    private static void type(Activity activity, String current, String fresh, String confirm) {
        ((EditText) activity.findViewById(R.id.profile_setting_change_password_old)).setText(current);
        ((EditText) activity.findViewById(R.id.profile_setting_change_password_new)).setText(fresh);
        ((EditText) activity.findViewById(R.id.profile_setting_change_password_renew)).setText(confirm);
        activity.findViewById(R.id.save).performClick();
    }

    /** Runs the upload the screen started, as the system would start the service. */
    private static void runUploadService(Activity activity) {
        // getNextStartedService takes the intent off the shadow's queue, so each call consumes one
        // start; if the screen started no service the next line throws on null.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ProfilePicUploadService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself; building it with the same intent
        // and calling startCommand with flags 0 and start id 1 runs its onStartCommand here.
        Robolectric.buildService(ProfilePicUploadService.class, started).create().startCommand(0, 1);
    }

    /**
     * Signs in again with the given credentials and returns the server's answer, which proves what
     * the server now holds (a new password or a new first name).
     */
    private static LoginResponse signInAnswer(String userName, String password) throws Exception {
        SignedIn.Result result = new SignedIn.Result();
        KitabooServiceAPI.getObject().getServiceAdapter().login(userName, password, result);
        return (LoginResponse) SignedIn.await(result).response;
    }

    /** The shelf's tile of the book, once the shelf shows it (its rows redrawn in the tabs' order, the Books row first). */
    private static BookCollectionBookView tile(BookShelfActivity shelf, long bookID) throws Exception {
        // One list is reused by every poll and cleared each time, so only tiles present in the
        // current view tree are counted.
        List<BookCollectionBookView> tiles = new ArrayList<>();
        SignedIn.until(() -> {
            // Each poll first lets 100 ms of posted main-looper work run, so the shelf's redraws
            // take place between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            tiles.clear();
            SignedIn.collectTiles(shelf.getWindow().getDecorView(), tiles);
            // The wait needs both the Books row first and a tile for this book, because a tile
            // found before the rows are redrawn may be replaced.
            return !tiles.isEmpty() && tiles.get(0).getData().getCategoryName().equals("Books")
                    && tiles.stream().anyMatch(tile -> tile.getData().getBookID() == bookID);
        });
        // get() cannot fail here, since the condition just held on this same list.
        return tiles.stream().filter(tile -> tile.getData().getBookID() == bookID).findFirst().get();
    }

    @Test
    public void changePasswordChecksItsFieldsThenChangesItOnTheServerAndTheSessionGoesOn() throws Exception {
        // The book the favourite, download and open steps act on.
        final long book = 9780000000017L;
        final UserVO user = SignedIn.forTheShelf(RuntimeEnvironment.getApplication(), "reader@example.com", "reader123");
        final NewProfileSetting activity = openFromShelf();
        // The click opens the password panel; isShown is true only when the panel and all its
        // parents are visible.
        activity.findViewById(R.id.changepassword).performClick();
        assertTrue(activity.findViewById(R.id.profile_setting_change_password_container).isShown());

        // Three bad submissions, each checked by the error on the field at fault: a wrong current
        // password, a new password of blanks only, and a confirmation that differs.
        type(activity, "wrong", "reader456", "reader456");
        assertEquals(activity.getString(R.string.wrong_password), error(activity, R.id.profile_setting_change_password_old));
        type(activity, "reader123", "   ", "   ");
        assertEquals(activity.getString(R.string.alert_empty_password), error(activity, R.id.profile_setting_change_password_new));
        type(activity, "reader123", "reader456", "reader457");
        assertEquals(activity.getString(R.string.confirmpassword_and_newpassword_mismatch), error(activity, R.id.profile_setting_change_password_renew));

        // From here the server password changes, so the finally block below must run to set it
        // back.
        try {
            type(activity, "reader123", "reader456", "reader456");
            // The success toast appears only after the server answers, so waiting for it waits for
            // the change.
            SignedIn.until(() -> activity.getString(R.string.toast_rest_password_success).equals(ShadowToast.getTextOfLatestToast()));
            // The stored password follows the change, so later sign-ins on this device use it.
            assertEquals("reader456", DBController.getInstance(context).getManager().getLogInUserVO().getPassword());
            assertTrue(signInAnswer("reader@example.com", "reader456").isSuccess());

            // the session goes on with the token the app keeps: the shelf shows the books, marks one as
            // favourite, downloads it and opens it in the reader
            BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class).setup().get();
            // The highlight icon on the tile marks the book as a favourite.
            tile(shelf, book).findViewById(R.id.book_heighlight_icon).performClick();
            // Asks the server for the favourite list on each poll, with a fresh Result each time,
            // until its JSON holds the book's id.
            SignedIn.until(() -> {
                SignedIn.Result favourites = new SignedIn.Result();
                new ServiceHandler(context, "ClientCloudReader").fetchFavouriteBookList("ClientCloudReader", user.getToken(), favourites);
                return ((FetchFavoriteBookResponse) SignedIn.await(favourites).response).getmBookResponse().contains("\"id\":" + book);
            });
            // The dialog shown before the click is remembered, so the wait below notices only a
            // new one.
            AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
            tile(shelf, book).findViewById(R.id.download_icon_container).performClick();
            SignedIn.until(() -> ShadowAlertDialog.getLatestAlertDialog() != earlier);
            // Confirms the download the dialog asks about.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The download is done once the database marks it downloaded for this user.
            SignedIn.until(() -> DBController.getInstance(context).getManager().getBookDownloadStatus(user.getUserID(), book));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Each getNextStartedActivity call takes one intent off the queue, so the empty loop
            // drains every start so far and the reader launch below is the next one.
            while (shadowOf(shelf).getNextStartedActivity() != null) {
                // the help overlay the shelf opens on its first start
            }
            // Clicking the cover of a downloaded book opens it.
            tile(shelf, book).findViewById(R.id.imagecontainer).performClick();
            SignedIn.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // peek leaves the intent queued, so the assertion after the wait can still take
                // it.
                return shadowOf(shelf).peekNextStartedActivity() != null;
            });
            assertEquals(PlayerActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // the old password is set back, with the same token; the stand-in forgets the favourite and the shelf the download
            SignedIn.Result back = new SignedIn.Result();
            // Changes the password from the new one back to the old one with the kept token, even
            // when an assertion above failed.
            new ServiceHandler(context, "ClientCloudReader").changePasswordOfUser(user.getToken(),
                    "reader@example.com", "reader456", "reader123", back);
            SignedIn.await(back);
            SignedIn.forget("favourites", (long) user.getUserID());
            // Clears the download flag so the next run downloads the book again.
            DBController.getInstance(context).getManager().setBookDownloaded(book, user.getUserID(), false);
        }
    }

    @Test
    public void anOldPasswordTheServerRefusesShowsItsErrorAndFreesTheSaveButton() throws Exception {
        // Signs in with the real password before the kept one is overwritten below.
        SignedIn.as(context, "reader@example.com", "reader123");
        // the password was changed elsewhere: the one this device keeps is stale
        UserController.getInstance(context).getUserVO().setUserPassword("stale123");
        final NewProfileSetting activity = openFromShelf();
        activity.findViewById(R.id.changepassword).performClick();

        // The screen's own check passes because the typed password matches the stale one it keeps,
        // so the request reaches the server, which refuses it.
        type(activity, "stale123", "reader456", "reader456");
        SignedIn.until(() -> activity.getString(R.string.alert_error).equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog is closed after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Save is enabled again so the user can retry.
        assertTrue(activity.findViewById(R.id.save).isEnabled());
    }

    /**
     * The small phone size and native graphics make text layout, and so the line breaks checked
     * below, real.
     */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLanguageChosenIsSavedAndSent() throws Exception {
        SignedIn.as(context, "reader@example.com", "reader123");
        NewProfileSetting activity = openFromShelf();
        activity.findViewById(R.id.languageRelativeLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Robolectric does not lay out the dialog's list by itself; measuring with 0, 0
        // (unspecified) and laying it out at 600 by 600 creates the view holders, so position 1,
        // the second language, can be clicked.
        RecyclerView languages = dialog.findViewById(R.id.languageRecyclerView);
        languages.measure(0, 0);
        languages.layout(0, 0, 600, 600);
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.okTextView).performClick();

        // The chosen language is kept under the locale key of the myPrefs preferences.
        assertEquals("es", Utils.getSharedPreferenceStringValue(context, "myPrefs", "locale", ""));
        assertEquals("es", activity.getResources().getConfiguration().locale.getLanguage());
        // the screen opens again in the new language
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewProfileSetting.class.getName(), again.getComponent().getClassName());
        // An English copy of the configuration, so the check below can prove the label is really
        // translated and not the English text.
        Configuration english = new Configuration(context.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        // The restarted screen is opened from the very intent it sent.
        NewProfileSetting spanish = open(again);
        String changePassword = ((TextView) spanish.findViewById(R.id.Resetpassword)).getText().toString();
        // The application context now resolves strings in the chosen language, so the label must
        // match it.
        assertEquals(context.getString(R.string.Changepassword_text), changePassword);
        assertNotEquals(context.createConfigurationContext(english).getString(R.string.Changepassword_text), changePassword);
        // on a phone the terms link wraps, if it must, between its words
        TextView terms = spanish.findViewById(R.id.terms);
        assertTrue(terms.isShown());
        Layout lines = terms.getLayout();
        // Every line but the last must end with a space, that is, break between words;
        // getLineEnd(i) - 1 is the last character of line i, and the full text is the failure
        // message.
        for (int i = 0; i < lines.getLineCount() - 1; i++) {
            assertEquals(terms.getText().toString(), ' ', terms.getText().charAt(lines.getLineEnd(i) - 1));
        }
        final String token = UserController.getInstance(context).getUserVO().getToken();
        // Reads the user's settings back from the server on each poll until the language entry
        // holds the quoted code.
        SignedIn.until(() -> {
            SignedIn.Result saved = new SignedIn.Result();
            KitabooServiceAPI.getObject().getServiceAdapter().getTheamOfUser(token, saved);
            JSONObject settings = ((JsonServiceResponse) SignedIn.await(saved).response).getJson().getJSONObject("settings");
            return settings.optString("language").contains("\"es\"");
        });
        // Sets the locale back to English so other tests start in it.
        Utils.insertSharedPrefernceStringValues(context, "myPrefs", "locale", "en");
    }

    @Test
    public void aNewNameAndPictureAreUploadedAndShown() throws Exception {
        // A second account is used, so name and picture changes do not touch the reader account.
        UserVO user = SignedIn.as(context, "teacher@example.com", "teacher123");
        final NewProfileSetting activity = openFromShelf();

        // the name
        activity.findViewById(R.id.update_cover_photo_txt).performClick();
        ((EditText) activity.findViewById(R.id.usernameedittext)).setText("Tomas");
        ((EditText) activity.findViewById(R.id.useridEditText)).setText("Tutor");
        activity.findViewById(R.id.edit_profile_save).performClick();
        // The displayed name changes at once, before any upload.
        assertEquals("Tomas", ((TextView) activity.findViewById(R.id.display_name)).getText().toString());
        runUploadService(activity);
        // The last name reaches the database only after the service runs.
        SignedIn.until(() -> "Tutor".equals(DBController.getInstance(context).getManager().getLogInUserVO().getLastName()));
        // A fresh sign-in returns the new first name, so the server kept it.
        assertEquals("Tomas", signInAnswer("teacher@example.com", "teacher123").getFirstName());

        // the picture: from the gallery, cropped, uploaded
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "gallery";
        galleryApp.activityInfo.name = "gallery.Pick";
        galleryApp.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), galleryApp);
        activity.findViewById(R.id.update_cover_photo_txt).performClick();
        activity.findViewById(R.id.newprofilepic).performClick();
        // Chooses the gallery in the camera or gallery dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_gallery_gallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Only the Uri of the picked file is passed on; the test checks that the crop step
        // receives it.
        File picked = new File(context.getCacheDir(), "picked.png");
        Uri pickedUri = Uri.fromFile(picked);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(pickedUri));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(pickedUri, crop.getData());
        // The crop step is asked to write to EXTRA_OUTPUT; the test writes a 200 by 200 PNG there
        // itself before reporting success.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty result intent is enough, since the picture is read from the output path.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        runUploadService(activity);
        // The profile picture URL is set once the upload answers.
        SignedIn.until(() -> !UserController.getInstance(context).getUserVO().getProfilePic().isEmpty());

        String pictureUrl = UserController.getInstance(context).getUserVO().getProfilePic();
        assertEquals(pictureUrl, DBController.getInstance(context).getManager().getLogInUserVO().getProfilePic());
        // The URL must serve at least one byte, so the server holds the picture.
        HttpURLConnection connection = (HttpURLConnection) new URL(pictureUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertTrue(in.read() >= 0);
        }
        // the screen tells the picture was taken
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SignedIn.Result back = new SignedIn.Result();
        // Sets back the empty picture and the first and last names the account had.
        KitabooServiceAPI.getObject().getServiceAdapter().uploadProfilePic(user.getToken(), "", "Tom", "Teacher", back);
        SignedIn.await(back);
    }

    @Test
    public void anAccentedFirstNameReachesTheServerAsTypedAndAnEmptyLastNameKeepsTheStoredOne() throws Exception {
        UserVO user = SignedIn.as(context, "teacher@example.com", "teacher123");
        final NewProfileSetting activity = openFromShelf();
        activity.findViewById(R.id.update_cover_photo_txt).performClick();
        ((EditText) activity.findViewById(R.id.usernameedittext)).setText("Tomáš");
        ((EditText) activity.findViewById(R.id.useridEditText)).setText("");
        activity.findViewById(R.id.edit_profile_save).performClick();
        runUploadService(activity);
        SignedIn.until(() -> "Tomáš".equals(DBController.getInstance(context).getManager().getLogInUserVO().getFirstName()));
        // The stored last name stays as it was.
        assertEquals("Teacher", DBController.getInstance(context).getManager().getLogInUserVO().getLastName());
        assertEquals("Tomáš", signInAnswer("teacher@example.com", "teacher123").getFirstName());
        SignedIn.Result back = new SignedIn.Result();
        // Sets the name and picture back for other tests.
        KitabooServiceAPI.getObject().getServiceAdapter().uploadProfilePic(user.getToken(), "", "Tom", "Teacher", back);
        SignedIn.await(back);
    }

    @Test
    public void signingOutFromTheReaderSyncsTheBookThenGoesBackToSignIn() throws Exception {
        // A second book, apart from the one the password test downloads.
        final long book = 9780000000024L;
        UserVO user = SignedIn.as(context, "reader@example.com", "reader123");
        // what the shelf and the reader left: the book as recently viewed, its track and last page
        UserBookVO bookVO = new UserBookVO();
        bookVO.setId(book);
        // The book carries a class list and version as the shelf would store them.
        bookVO.setClassJsonList("[{\"classID\":\"501\"}]");
        bookVO.setUpdatedBookVersion("1");
        ArrayList<IBook> books = new ArrayList<IBook>();
        books.add(bookVO);
        DBController.getInstance(context).getManager().insertRecentlyViewedBooks(books);
        DBController.getInstance(context).getManager().insertUserBookMapping(user.getUserID(), books, true);
        AnalyticsManager manager = AnalyticsManager.getInstance(context);
        // A book-open event, then 40 units of time spent on one page, which the server totals
        // after sign-out.
        manager.TrackEvent(EventName.BOOKOPEN.toString(), "" + book, "", "{}");
        manager.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "p2", "folio-2",
                new JSONObject().put("timeSpent", 40).put("bookId", book).toString());
        // The track is saved for this book and user, so the sign-out sync has something to send.
        DatabaseManager.getInstance(context).saveAnalyticsData(book, user.getUserID(), manager.getTrack());
        // The manager is destroyed so the later flow starts from a new one.
        manager.destroy();
        // The last page visited in the reader.
        DBController.getInstance(context).getManager().insertLastVisitedCfi("{\"page\":\"2\"}", book, user.getUserID());

        Intent intent = new Intent(context, NewProfileSetting.class);
        // These extras mark the screen as opened from the reader with this book open.
        intent.putExtra("fromReader", true);
        intent.putExtra("currentOpenedBookID", book);
        NewProfileSetting activity = open(intent);
        activity.findViewById(R.id.btnLogOutcontainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the sign-out posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Sign-out opens the sign-in screen and closes this one.
        assertEquals(NewLoginScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The database no longer marks a user as signed in.
        assertFalse(DBController.getInstance(context).getManager().isCheckLogin());

        // A one-element array lets the lambda keep the last answer for the check after the wait.
        final SignedIn.Result[] speed = new SignedIn.Result[1];
        SignedIn.until(() -> {
            speed[0] = new SignedIn.Result();
            new ServiceHandler(context, "ClientCloudReader").getBookReadingSpeed(book, user.getToken(), speed[0]);
            SignedIn.await(speed[0]);
            // The server's total time matches the 40 units tracked above.
            return "40".equals(((GetBookReadingResponse) speed[0].response).getTotalTimeSpend());
        });
        // One page event gives one page read.
        assertEquals("1", ((GetBookReadingResponse) speed[0].response).getPagesRead());
    }

    @Test
    @Config(shadows = SignedIn.FlagOn.class)
    public void theContactLinkWritesAMailToTheSupportAddress() throws Exception {
        // the client whose profile mails its support
        SignedIn.FlagOn.flag = R.bool.is_AAO;
        // Signs in after the flag is set, so the screen is built with it on.
        SignedIn.as(context, "reader@example.com", "reader123");
        NewProfileSetting activity = openFromShelf();
        assertTrue(activity.findViewById(R.id.acepSupport).isShown());
        activity.findViewById(R.id.acepSupport).performClick();
        // The started activity is a chooser; the mail itself is inside EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String to = mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0];
        // Only the shape of the address is checked, with the platform's email pattern.
        assertTrue(to, Patterns.EMAIL_ADDRESS.matcher(to).matches());
    }

    @Test
    public void theAboutPrivacyTermsAndContactLinksOpenTheirPages() throws Exception {
        SignedIn.as(context, "reader@example.com", "reader123");
        NewProfileSetting activity = openFromShelf();
        SignedIn.topBarAtTheTop(activity, R.id.topContainer);

        activity.findViewById(R.id.txtAboutUs).performClick();
        assertEquals(AboutUs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The about page opens without a support action bar.
        assertTrue(Robolectric.buildActivity(AboutUs.class).setup().get().getSupportActionBar() == null);

        // the contact link shows in the builds for one client (is_Oup_client)
        int[] links = {R.id.privacyPolicy, R.id.terms, R.id.contactus};
        String[] pages = {activity.getString(R.string.privacy_policy_url), activity.getString(R.string.terms_condition_url),
                "https://india.publisher.example/oe-contact-us"};
        assertTrue(activity.findViewById(R.id.privacyPolicy).isShown());
        assertTrue(activity.findViewById(R.id.terms).isShown());
        // Each click starts one page; taking it off the queue keeps the next check to the next
        // link.
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertNotNull(page);
            assertEquals(LinkWebViewPlayer.class.getName(), page.getComponent().getClassName());
            // The page address reaches the web view through the path extra.
            assertEquals(pages[i], page.getStringExtra("path"));
        }
    }
}
