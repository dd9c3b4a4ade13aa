/*
 * Drives the sign-in screen with Robolectric through password and PIN sign-in, the refusals, the
 * access code, registration, password reset, web sign-in and the language choice. Each test
 * reaches the screen as the launcher does: openSignIn passes a launcher intent through
 * LaunchActivityTest.launch and builds the sign-in screen from the intent it returns. Server
 * answers arrive asynchronously, so tests fill fields, click, and then poll with waitFor. started
 * collects the next activity a screen launched, and signedInUser reads from the local database
 * what a sign-in stored.
 */
package com.rentalio.kitaboo.cloudreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.NewForgotScreen;
import com.rentalio.kitaboocloud.NewRegistrationActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.WebViewlogin;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.PinCodeFragment;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The sign-in screen as the splash opens it, against the stand-in server: sign in, the refusals,
 * the access code, registration, the forgotten password, web sign-in and the language.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Class name that each successful password or PIN sign-in here is expected to start, compared
     * as a string with the started intent's component.
     */
    private static final String SHELF = "com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity";

    /**
     * Application context shared by the database lookups and by the string resources the
     * assertions compare against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test begins from what LaunchActivityTest.freshStart sets up
     * rather than from what an earlier test signed in or stored.
     */
    @Before
    public void setUp() throws Exception {
        LaunchActivityTest.freshStart();
    }

    /**
     * Polls for up to 15 s of real time, running 100 ms of main-looper time and sleeping 10 ms per
     * round so that work on other threads can progress. The condition is checked once more after
     * the loop, so a timeout fails the test with "in time" instead of returning quietly.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("in time", condition.call());
    }

    /** The user's token as the server gives it on sign-in (what a web portal hands back). */
    static String tokenOf(String userName, String password) throws Exception {
        // A one-element array because the anonymous listener can only write through an effectively
        // final variable.
        final String[] token = new String[1];
        KitabooServiceAPI.getObject().getServiceAdapter().login(userName, password, new IServiceResponseListener() {
            public void requestCompleted(IServiceResponse response) {
                token[0] = ((LoginResponse) response).getUserToken();
            }

            // A refused sign-in leaves token[0] null, so the waitFor below times out and fails the
            // test.
            public void requestErrorOccured(ServiceException error) {
            }
        });
        waitFor(() -> token[0] != null);
        return token[0];
    }

    private NewLoginScreen openSignIn() throws Exception {
        Intent toSignIn = LaunchActivityTest.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // setup runs create, start and resume on the screen built from the intent that launch
        // returned.
        NewLoginScreen screen = Robolectric.buildActivity(NewLoginScreen.class, toSignIn).setup().get();
        // Runs the tasks the screen posted while opening, so its views are ready before a test
        // types.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Sets the text directly, without focus or key events, so only what the screen does on click
     * with the field contents is exercised.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the first intent the screen started. The short-circuit on next[0] matters: waitFor
     * calls the condition once more after its loop, and without it that call would take the
     * following intent, usually none, and overwrite the one found.
     */
    private static Intent started(Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The user the database marks as logged in, or null when no sign-in has been stored.
     */
    private UserVO signedInUser() {
        return DBController.getInstance(context).getManager().getLogInUserVO();
    }

    @Test
    public void goodSignInStoresTheUserAndOpensTheShelf() throws Exception {
        NewLoginScreen screen = openSignIn();
        type(screen, R.id.usernameedt, "reader@example.com");
        type(screen, R.id.passwordedt, "reader123");
        screen.findViewById(R.id.btnsignin).performClick();
        Intent shelf = started(screen);
        assertEquals(SHELF, shelf.getComponent().getClassName());
        // 1001 is the server's ID for this account; the categories stored for that ID show the
        // sign-in brought the shelf data with it.
        assertEquals(1001, signedInUser().getUserID());
        assertFalse(DBController.getInstance(context).getManager().getCategoriesForUser(1001, "").isEmpty());
    }

    @Test
    @Config(shadows = SignedIn.FlagOn.class)
    public void pinSignInOpensTheShelf() throws Exception {
        // a client that signs in with a PIN
        SignedIn.FlagOn.flag = R.bool.pincode_login_enable;
        // a user who chose Norwegian on an earlier start
        com.rentalio.kitaboo.constants.utils.Utils.insertSharedPrefernceStringValues(context, "myPrefs", "locale", "no");
        // The flag and the saved locale must both be in place before the screen is built for the
        // assertions below to see them.
        NewLoginScreen screen = openSignIn();
        ViewPager pager = screen.findViewById(R.id.vwpager);
        pager.setCurrentItem(0);
        // Idled so that page 0's fragment has been created and laid out before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View pin = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals(PinCodeFragment.class, ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getClass());
        // the PIN field's hint reads in Norwegian
        assertEquals("PIN-kode", ((EditText) pin.findViewById(R.id.passwordedt)).getHint().toString());
        ((EditText) pin.findViewById(R.id.usernameedt)).setText("reader@example.com");
        ((EditText) pin.findViewById(R.id.passwordedt)).setText("reader123");
        // The click goes to the button inside the PIN page's view, not the activity's own sign-in
        // button.
        pin.findViewById(R.id.btnsignin).performClick();
        assertEquals(SHELF, started(screen).getComponent().getClassName());
        assertEquals(1001, signedInUser().getUserID());
        // Puts the process-wide default locale back to English, since applying the saved choice
        // can change it and later tests in the same JVM read strings in the default language.
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefusedOnTheScreen() throws Exception {
        NewLoginScreen screen = openSignIn();
        // With both fields empty, the screen refuses before any request and sets an error on the
        // user name field.
        screen.findViewById(R.id.btnsignin).performClick();
        assertEquals(context.getString(R.string.alert_empty_user_name), ((EditText) screen.findViewById(R.id.usernameedt)).getError().toString());

        type(screen, R.id.usernameedt, "reader@example.com");
        type(screen, R.id.passwordedt, "wrong");
        screen.findViewById(R.id.btnsignin).performClick();
        TextView error = screen.findViewById(R.id.signin_error);
        // The refusal comes from the server, so the test waits for the error text to show rather
        // than checking at once.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.msg_invalid_login), error.getText().toString());
        // A refused sign-in stores no user and starts no activity.
        assertNull(signedInUser());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void accessCodeRefusalIsShownAndTheCodeCanBeSentAgain() throws Exception {
        NewLoginScreen screen = openSignIn();
        ((ViewPager) screen.findViewById(R.id.vwpager)).setCurrentItem(1);
        // Idled so the access code page, index 1, exists before its field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        type(screen, R.id.edtaccesskey1, "CODE1234");
        View go = screen.findViewById(R.id.btngo3);
        go.performClick();
        TextView refusal = screen.findViewById(R.id.acesscode);
        waitFor(() -> refusal.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.server_accesscode_invalid_msg), refusal.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Go is free again: the code goes once more, and is refused again
        assertTrue(go.isEnabled());
        go.performClick();
        // Go is disabled as soon as it is clicked; once it is enabled again, the second answer has
        // arrived, and the refusal is still showing.
        assertFalse(go.isEnabled());
        waitFor(go::isEnabled);
        assertEquals(View.VISIBLE, refusal.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the terms text measured as drawn
    public void registrationSignsTheNewUserInAndOpensTheShelf() throws Exception {
        NewLoginScreen screen = openSignIn();
        screen.findViewById(R.id.txtsignup).performClick();
        // Built from the intent that the sign-up link started.
        NewRegistrationActivity registration = Robolectric.buildActivity(NewRegistrationActivity.class, started(screen)).setup().get();
        // the terms sentence and its links show whole, above the Register button
        TextView terms = registration.findViewById(R.id.textView4);
        Rect shown = new Rect();
        Rect register = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, so this first
        // checks that the terms text shows at all.
        assertTrue(terms.getGlobalVisibleRect(shown));
        assertEquals("the terms are not cut", terms.getHeight(), shown.height());
        // The text layout must fit within the view's height minus its top and bottom padding;
        // otherwise lines are clipped inside a view that is itself whole.
        assertTrue("the terms fit their view", terms.getLayout().getHeight() <= terms.getHeight() - terms.getTotalPaddingTop() - terms.getTotalPaddingBottom());
        registration.findViewById(R.id.btnsubmit).getGlobalVisibleRect(register);
        assertTrue("the terms end above the button", shown.bottom <= register.top);
        type(registration, R.id.usernameedt, "Nora Newcomer");
        type(registration, R.id.emailedt, "reader@example.com");
        type(registration, R.id.passwordedt, "nora1234");
        type(registration, R.id.confermpasswordedt, "nora1234");
        registration.findViewById(R.id.termsCheckBox).performClick();
        registration.findViewById(R.id.btnsubmit).performClick();
        // a user name (the e-mail address) that is taken is refused, saying so
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.alert_wrong_email_id), ShadowToast.getTextOfLatestToast());
        // Only the e-mail field changes, and the other fields keep their values for the second
        // submit.
        type(registration, R.id.emailedt, "nora@example.com");
        registration.findViewById(R.id.btnsubmit).performClick();
        assertEquals(SHELF, started(registration).getComponent().getClassName());
        // The stored user name is the e-mail address, not the name typed in the first field.
        assertEquals("nora@example.com", signedInUser().getUserName());
    }

    @Test
    public void forgottenPasswordAsksForTheMailAndGoesBackToSignIn() throws Exception {
        NewLoginScreen screen = openSignIn();
        screen.findViewById(R.id.txtforgotpassword).performClick();
        NewForgotScreen forgot = Robolectric.buildActivity(NewForgotScreen.class, started(screen)).setup().get();
        // the field, tapped and left empty, stays there to be typed in
        EditText mail = forgot.findViewById(R.id.edtemailid);
        // Focus is taken and dropped with the field empty, and the field must still be visible
        // afterwards.
        mail.requestFocus();
        mail.clearFocus();
        assertEquals(View.VISIBLE, mail.getVisibility());
        type(forgot, R.id.edtemailid, "reader@example.com");
        forgot.findViewById(R.id.btnaccesssubmit).performClick();
        // The confirmation dialog appears after the server answers, so the wait requires that it
        // both exists and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button starts the sign-in screen again.
        assertEquals(NewLoginScreen.class.getName(), started(forgot).getComponent().getClassName());
    }

    @Test
    public void webSignInTakesTheTokenFromTheRedirect() throws Exception {
        openSignIn();
        // A real token for the second account, so the redirect below carries one the server
        // accepts.
        String token = tokenOf("teacher@example.com", "teacher123");
        Intent intent = new Intent(context, WebViewlogin.class).putExtra("path", "http://127.0.0.1:8765/login").putExtra("isOriantationLocked", false);
        WebViewlogin web = Robolectric.buildActivity(WebViewlogin.class, intent).setup().get();
        WebView view = web.findViewById(R.id.loginwebviewID);
        // Hands the redirect straight to the web view's client, as if the page had navigated
        // there; its query carries the status, token, user ID and bookshelf version.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "http://127.0.0.1:8765/done?status=success&token=" + token + "&userid=1002&bookshelfversion=5");
        Intent shelf = started(web);
        // Web sign-in leads to a different activity than password sign-in, and user 1002 matches
        // the userid in the redirect.
        assertEquals("com.rentalio.kitaboocloud.KitabooMobileActivity", shelf.getComponent().getClassName());
        assertEquals(1002, signedInUser().getUserID());
    }

    @Test
    public void choosingALanguageAppliesAndKeepsIt() throws Exception {
        NewLoginScreen screen = openSignIn();
        screen.findViewById(R.id.languageRelativeLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.languageRecyclerView);
        // Measuring the list and laying it out at 600 by 600 makes the RecyclerView create its row
        // views, so getChildAt(1) returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.getChildAt(1).performClick();
        dialog.findViewById(R.id.okTextView).performClick();
        // The choice is applied to the app's configuration and also saved under the same locale
        // preference that the PIN test sets directly.
        assertEquals("es", context.getResources().getConfiguration().locale.getLanguage());
        assertEquals("es", com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(context, "myPrefs", "locale", ""));
        // the rebuilt screen reads in the chosen language
        Configuration english = new Configuration(context.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        // The page title must equal the string in the current language and differ from the English
        // one, so the pager now reads the chosen language.
        String signIn = ((ViewPager) screen.findViewById(R.id.vwpager)).getAdapter().getPageTitle(0).toString();
        assertEquals(context.getString(R.string.signin), signIn);
        assertNotEquals(context.createConfigurationContext(english).getString(R.string.signin), signIn);
        // Restores the default locale, as the PIN test does.
        Locale.setDefault(Locale.ENGLISH);
    }
}
