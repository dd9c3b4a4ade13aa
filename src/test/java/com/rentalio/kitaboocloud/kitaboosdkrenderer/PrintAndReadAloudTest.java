/*
 * Robolectric tests that open books in PlayerActivity the way the shelf does and drive its print
 * and read-aloud controls. Each test builds the shelf's intent through open, then polls with
 * until, which moves the main looper on in 50 ms steps for up to 60 s of wall time, before it
 * clicks views and checks results. Print calls are caught by the RecordingPrintManager shadow, and
 * started screens are read back from the activity's shadow. Private PlayerActivity state is read
 * by reflection through field. close runs before and after every test, so the reader and the
 * database singleton never carry over between tests.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.printPage.PrintPageIconView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.reflowableViewPager.PageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowPagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.epubreader.reflowableViewPager.WebViewPrintActivity;
import com.rentalio.kitaboo.cloudreader.R;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;
import com.rentalio.commons.Constants.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The reader screen's print and read-aloud controls, on the stand-in server's test books opened
 * as the shelf opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintAndReadAloudTest.RecordingPrintManager.class)
public class PrintAndReadAloudTest {
    /**
     * Each identifier is passed in the intent as the ISBN and is also the folder name of the book
     * under ALLBOOKROOTPATH, as the audio paths built later show; the book ids paired with them in
     * the tests are 17, 31 and 62.
     */
    private static final String PDF_BOOK = "9780000000017";
    private static final String REFLOWABLE_EPUB = "9780000000031";
    private static final String FIXED_EPUB = "9780000000062";

    /** The print jobs handed to the platform's print manager. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * The lists are static and shared by every test; signIn clears both, so index 0 is always
         * the first print call of the current test, and jobs.get(i) and documents.get(i) come from
         * the same call.
         */
        static final ArrayList<String> jobs = new ArrayList<>();
        static final ArrayList<PrintDocumentAdapter> documents = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobs.add(printJobName);
            documents.add(documentAdapter);
            // No real job is made, so the code under test gets null back from PrintManager.print.
            return null;
        }
    }

    private Context context;
    private UserVO user;
    private ActivityController<PlayerActivity> controller;
    /**
     * open reads this when it builds the intent, so a test that wants a print list has to set it
     * before calling open. JUnit makes a new instance per test, so every other test sends the
     * empty list.
     */
    private String fixedEpubPrintList = "";

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        user = SignedIn.as(context, "reader@example.com", "reader123");
        // The book root is global and ends in a slash because callers join it directly with the
        // book's folder, for example ALLBOOKROOTPATH + "9780000000031" + "/OEBPS".
        Constants.ALLBOOKROOTPATH = new File(context.getFilesDir(), "books") + "/";
        // The reader's file access needs this permission on the application under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clearing both lists here keeps print calls from an earlier test out of this test's
        // assertions.
        RecordingPrintManager.jobs.clear();
        RecordingPrintManager.documents.clear();
    }

    /** The reader database is opened once per application, and each test (of any class) has its own. */
    @Before
    @After
    public void close() throws Exception {
        // In the @Before run the field is always null on the fresh instance, so only the database
        // reset runs. In the @After run the reader is taken down in lifecycle order before its
        // singleton is cleared.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
            SignedIn.settled();
        }
        // Setting the static instance to null by reflection makes the next DatabaseManager use
        // build a new one for this test's application. Doing it before each test as well drops one
        // left behind by a test of another class.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the reader with the book as the shelf hands it over. */
    private PlayerActivity open(String isbn, long bookId, String assetType, String reflowPrint) throws Exception {
        Intent intent = PlayerActivityTest.shelfIntent(context, user, isbn, bookId, assetType, "", reflowPrint, fixedEpubPrintList);
        // visible() attaches the activity's window, which the isShown and isAttachedToWindow
        // checks in these tests depend on.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).create().start().resume().visible();
        return controller.get();
    }

    /** The first chapter's web view, once it has been handed the chapter, while its page is in the pager. */
    private static WebView chapterPage(ViewPager pager) {
        // Returns null while the pager has no adapter, while page 0's fragment is not yet added or
        // has no view, and while its web view has not yet been given data through
        // loadDataWithBaseURL. until polls it across all of these states.
        PageFragment first = pager.getAdapter() == null ? null : (PageFragment) ((ReflowPagerAdapter) pager.getAdapter()).getItem(0);
        if (first == null || !first.isAdded() || first.getView() == null) {
            return null;
        }
        WebView page = first.getView().findViewById(R.id.reflowWebView);
        return ((ShadowWebView) shadowOf(page)).getLastLoadDataWithBaseURL() != null ? page : null;
    }

    /** Lets the reader run (its clock moving on) until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Each round advances simulated main-looper time by 50 ms
        // and sleeps 5 ms so background loading threads can make progress.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // The condition is evaluated once more, so a timeout fails here with the "reached in time"
        // message instead of passing silently.
        assertTrue("reached in time", condition.call());
    }

    @Test
    public void aPrintablePdfPagePrintsItsImageFromItsPrintIcon() throws Exception {
        PlayerActivity player = open(PDF_BOOK, 17, "PDF", "false");
        View reader = ((RendererFragment) player.getSupportFragmentManager().findFragmentById(R.id.custom_layout)).getReader().getView();
        // Both the icon and the kept page bitmaps must exist before the icon's folio id can be
        // used as an index into the bitmap list.
        until(() -> find(reader, PrintPageIconView.class) != null && !GlobalDataManager.getInstance().getBitmapList().isEmpty());
        PrintPageIconView printIcon = find(reader, PrintPageIconView.class);
        // The folio id is a string; it is parsed and used as the list index, so folio "1" reads
        // element 1.
        Bitmap page = GlobalDataManager.getInstance().getBitmapList().get(Integer.parseInt(printIcon.getmFolioId()));
        assertNotNull("the page's image is kept for print", page);

        printIcon.performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one print call, named "jobTest", was made by the click.
        assertEquals("[jobTest]", RecordingPrintManager.jobs.toString());
        // the printed image is the page's, watermarked
        Field printed = RecordingPrintManager.documents.get(0).getClass().getDeclaredField("mBitmap");
        printed.setAccessible(true);
        Bitmap printedPage = (Bitmap) printed.get(RecordingPrintManager.documents.get(0));
        assertEquals(page.getWidth(), printedPage.getWidth());
        assertEquals(page.getHeight(), printedPage.getHeight());
    }

    @Test
    public void aReflowableChapterPrintsThroughThePrintScreen() throws Exception {
        // The key combines the user id, book id 31 and a suffix. Writing it before open makes the
        // reader start in horizontal mode.
        context.getSharedPreferences("setting_panel_pref", 0).edit()
                .putString(user.getUserID() + "_31_scroll_mode_H_V", "HORIZONTAL").commit();
        PlayerActivity player = open(REFLOWABLE_EPUB, 31, "EPUB", "true");
        // The SDK's loaded-file map gains the chapter's entry once the chapter has been read in;
        // the print action is only clicked after that.
        until(() -> SDKManager.getInstance().getLoadedFileMap().containsKey("chapter1.xhtml"));

        player.findViewById(R.id.action_print_page).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent started = shadowOf(player).getNextStartedActivity();
        assertNotNull("the print screen is started", started);
        assertEquals(WebViewPrintActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("chapter1.xhtml", started.getStringExtra("path"));

        // The print screen is built from the very intent the reader started, and setup() runs its
        // lifecycle through to visible.
        WebViewPrintActivity print = Robolectric.buildActivity(WebViewPrintActivity.class, started).setup().get();
        WebView chapter = print.findViewById(R.id.linkwebviewID);
        ShadowWebView shadow = (ShadowWebView) shadowOf(chapter);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("The wind rose over the harbour"));
        // the page has loaded: it is watermarked and sent to the printer
        shadow.getWebViewClient().onPageFinished(chapter, shadow.getLastLoadDataWithBaseURL().baseUrl);
        // Advancing 500 ms lets the work posted after the page finished run before the JavaScript
        // and the print call are checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("addWaterMark"));
        // The job name here, leading space included, differs from the PDF path's "jobTest".
        assertEquals("[ My Print Job]", RecordingPrintManager.jobs.toString());
    }

    @Test
    public void aPrintableFixedLayoutPagePrintsThroughThePrintScreen() throws Exception {
        // The print list names the page without its extension, while the started print screen is
        // asked for "page1.xhtml".
        fixedEpubPrintList = "page1";
        PlayerActivity player = open(FIXED_EPUB, 62, "EPUB", "false");
        View reader = ((RendererFragment) player.getSupportFragmentManager().findFragmentById(R.id.custom_layout)).getReader().getView();
        until(() -> reader.findViewById(R.id.firstEpubWebView) != null
                && ((ShadowWebView) shadowOf((WebView) reader.findViewById(R.id.firstEpubWebView))).getLastLoadDataWithBaseURL() != null);
        WebView page = reader.findViewById(R.id.firstEpubWebView);
        ShadowWebView shadow = (ShadowWebView) shadowOf(page);
        // the web view shows the page
        shadow.getWebViewClient().onPageStarted(page, shadow.getLastLoadDataWithBaseURL().baseUrl, null);
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadDataWithBaseURL().baseUrl);
        // The icon's page detail is filled only after the page has finished loading; clicking
        // earlier would have no page to print.
        until(() -> find(reader, PrintPageIconView.class) != null && find(reader, PrintPageIconView.class).getPageDetail() != null);

        find(reader, PrintPageIconView.class).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(WebViewPrintActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("page1.xhtml", started.getStringExtra("path"));
        WebViewPrintActivity print = Robolectric.buildActivity(WebViewPrintActivity.class, started).setup().get();
        ShadowWebView printed = (ShadowWebView) shadowOf((WebView) print.findViewById(R.id.linkwebviewID));
        // the print screen shows the page as the reader shows it
        assertEquals(shadow.getLastLoadDataWithBaseURL().data, printed.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void readAloudPlaysThePageAudioAndMarksEachWordAsItIsRead() throws Exception {
        // the page the audio reads is opened from the table of contents
        PlayerActivity player = firstPage();
        // The read-aloud markups are read by reflection as an ArrayList. The click waits until
        // page 1 is current and at least one markup is loaded.
        until(() -> "1".equals(field(player, "currentFoliId")) && field(player, "readAloudMarkups") != null
                && !((ArrayList<?>) field(player, "readAloudMarkups")).isEmpty());

        // the read-aloud item of the bar asks how to read; "auto play" reads the page aloud
        player.findViewById(R.id.read_aloud).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is taken from the activity's private field, since it is not looked up by
        // view.
        ReadAloudDialog choice = field(player, "mReadAloudDialog");
        assertTrue(choice.isShowing());
        choice.findViewById(R.id.auto_play).performClick();
        // The audio player is stored in the activity's mAudioManager field once playback starts;
        // the check waits for it to be set.
        until(() -> field(player, "mAudioManager") != null);
        LinkAudioView reader = field(player, "mAudioManager");
        assertTrue("the page's audio plays", reader.getMediaPlayer().isPlaying());

        // the word the audio reads is marked on page 1, and the mark moves on with the audio
        until(() -> GlobalDataManager.getInstance().getCurrAudioSyncRect() != null);
        // first holds the page number as a long and second the word's rectangle. At the start of
        // playback the rectangle's left edge is 30.
        assertEquals(1L, (long) GlobalDataManager.getInstance().getCurrAudioSyncRect().first);
        assertEquals(30f, GlobalDataManager.getInstance().getCurrAudioSyncRect().second.left, 0.01f);
        // After 900 ms of looper time the mark has moved to a later word, whose left edge is
        // 113.52 in this book's sync data.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals("climbs", 113.52f, GlobalDataManager.getInstance().getCurrAudioSyncRect().second.left, 0.01f);

        player.findViewById(R.id.read_close).performClick();
        ShadowLooper.idleMainLooper();
        // The close button must also clear the SDK's read-aloud playing flag.
        assertTrue(!SDKManager.getInstance().isReadAloudPlaying());
    }

    @Test
    public void readAloudPlaysAChapterFromItsMediaOverlayAndMarksThePassageRead() throws Exception {
        // Robolectric's MediaPlayer needs media info registered for each data source it will be
        // given. This registers a 2000 ms clip with no preparation delay under the chapter's audio
        // path.
        String audio = new File(Constants.ALLBOOKROOTPATH + REFLOWABLE_EPUB, "OEBPS").getPath() + "/audio/chapter1.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(2000, 0));
        context.getSharedPreferences("setting_panel_pref", 0).edit()
                .putString(user.getUserID() + "_31_scroll_mode_H_V", "HORIZONTAL").commit();
        // The pager is looked up through a static accessor; a pager from a reader closed earlier
        // would not be attached, hence the attachment check.
        PlayerActivity player = open(REFLOWABLE_EPUB, 31, "EPUB", "false");
        // the pager is kept in a static field: one of a reader closed earlier is not this one
        until(() -> ReflowableReaderFragment.getPager() != null && ReflowableReaderFragment.getPager().isAttachedToWindow());
        ViewPager pager = ReflowableReaderFragment.getPager();
        // the reader sets the pager's pages again as it takes the scroll mode: the chapter's page is the one still shown
        until(() -> chapterPage(pager) != null);
        WebView page = chapterPage(pager);
        ShadowWebView chapter = (ShadowWebView) shadowOf(page);
        // the web view has shown the chapter
        chapter.getWebViewClient().onPageFinished(page, chapter.getLastLoadDataWithBaseURL().baseUrl);
        // the chapter has its overlay: the read-aloud item of the bar is enabled
        until(() -> player.findViewById(R.id.read_aloud) != null && player.findViewById(R.id.read_aloud).isEnabled());
        player.findViewById(R.id.read_aloud).performClick();
        until(() -> field(player, "mAudioManager") != null);
        LinkAudioView reader = field(player, "mAudioManager");
        assertTrue("the chapter's audio plays", reader.getMediaPlayer().isPlaying());

        // the chapter marks the passage the audio reads, and the next one when the audio reaches it
        until(() -> String.valueOf(chapter.getLastEvaluatedJavascript()).startsWith("markReadAloud(\"s1\""));
        until(() -> String.valueOf(chapter.getLastEvaluatedJavascript()).startsWith("markReadAloud(\"s2\""));

        // closing read aloud stops the audio and takes its panel away
        MediaPlayer audioPlayer = reader.getMediaPlayer();
        player.findViewById(R.id.read_close).performClick();
        ShadowLooper.idleMainLooper();
        // END is the shadow's state after release(), so closing released the player and did not
        // merely pause it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audioPlayer).getState());
        assertTrue(!SDKManager.getInstance().isReadAloudPlaying());
        // The read-aloud panel is removed from the view tree, so its close button can no longer be
        // found.
        assertNull(player.findViewById(R.id.read_close));
    }

    @Test
    public void readAloudPlaysAChapterWhoseOverlayAudioSitsInAFolderOfTheAudioFolder() throws Exception {
        context.getSharedPreferences("setting_panel_pref", 0).edit()
                .putString(user.getUserID() + "_31_scroll_mode_H_V", "HORIZONTAL").commit();
        PlayerActivity player = open(REFLOWABLE_EPUB, 31, "EPUB", "false");
        File oebps = new File(Constants.ALLBOOKROOTPATH + REFLOWABLE_EPUB, "OEBPS");
        // The audio moves into audio/en after the reader has opened and before read aloud starts,
        // so only the overlay's lookup at play time sees the new place.
        org.apache.commons.io.FileUtils.moveFile(new File(oebps, "audio/chapter1.wav"), new File(oebps, "audio/en/chapter1.wav"));
        // Media info is registered under the moved path, the only path the rewritten overlay
        // points to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(oebps.getPath() + "/audio/en/chapter1.wav"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        File smil = new File(oebps, "smil/chapter1.smil");
        // Every "../audio/" reference in the overlay becomes "../audio/en/", so it points to the
        // moved file.
        org.apache.commons.io.FileUtils.writeStringToFile(smil, org.apache.commons.io.FileUtils.readFileToString(smil, "UTF-8")
                .replace("../audio/", "../audio/en/"), "UTF-8");
        until(() -> ReflowableReaderFragment.getPager() != null && ReflowableReaderFragment.getPager().isAttachedToWindow());
        until(() -> chapterPage(ReflowableReaderFragment.getPager()) != null);
        WebView page = chapterPage(ReflowableReaderFragment.getPager());
        ShadowWebView chapter = (ShadowWebView) shadowOf(page);
        chapter.getWebViewClient().onPageFinished(page, chapter.getLastLoadDataWithBaseURL().baseUrl);
        until(() -> player.findViewById(R.id.read_aloud) != null && player.findViewById(R.id.read_aloud).isEnabled());
        player.findViewById(R.id.read_aloud).performClick();
        until(() -> field(player, "mAudioManager") != null);
        assertTrue("the chapter's audio plays", ((LinkAudioView) field(player, "mAudioManager")).getMediaPlayer().isPlaying());
    }

    @Test
    public void readAloudOfAChapterWhoseOverlayHasNoClipsEndsItsWait() throws Exception {
        PlayerActivity player = open(REFLOWABLE_EPUB, 31, "EPUB", "false");
        until(() -> ReflowableReaderFragment.getPager() != null && chapterPage(ReflowableReaderFragment.getPager()) != null);
        WebView page = chapterPage(ReflowableReaderFragment.getPager());
        ShadowWebView chapter = (ShadowWebView) shadowOf(page);
        chapter.getWebViewClient().onPageFinished(page, chapter.getLastLoadDataWithBaseURL().baseUrl);
        until(() -> player.findViewById(R.id.read_aloud) != null && player.findViewById(R.id.read_aloud).isEnabled());
        // The overlay is replaced with an empty sequence only after the read-aloud item was
        // enabled from the original, so the click starts read aloud on an overlay without clips.
        org.apache.commons.io.FileUtils.writeStringToFile(new File(Constants.ALLBOOKROOTPATH + REFLOWABLE_EPUB, "OEBPS/smil/chapter1.smil"),
                "<smil xmlns=\"http://www.w3.org/ns/SMIL\"><body><seq/></body></smil>", "UTF-8");
        player.findViewById(R.id.read_aloud).performClick();
        // The test only checks that the progress dialog from the click is dismissed, not that
        // anything plays.
        until(() -> !((android.app.Dialog) field(player, "mProgressDialog")).isShowing());
    }

    @Test
    public void theAudioLinkOfThePagePlaysItsAudioAndMarksTheWordsRead() throws Exception {
        PlayerActivity player = firstPage();
        View reader = ((RendererFragment) player.getSupportFragmentManager().findFragmentById(R.id.custom_layout)).getReader().getView();
        // The audio link appears only once page 1 is shown, so both conditions are polled
        // together.
        until(() -> "1".equals(field(player, "currentFoliId")) && audioLink(reader) != null);

        // a finger taps the link on page 1
        View link = audioLink(reader);
        View page = (View) link.getParent();
        // getLeft and getTop are relative to the parent, so the centre point is in the coordinates
        // of the page the touch is sent to.
        float x = link.getLeft() + link.getWidth() / 2f;
        float y = link.getTop() + link.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 60 ms apart, make one tap.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 60, android.view.MotionEvent.ACTION_UP, x, y, 0));
        until(() -> field(player, "mAudioManager") != null && GlobalDataManager.getInstance().getCurrAudioSyncRect() != null);
        LinkAudioView audioPlayer = field(player, "mAudioManager");
        assertTrue("the link's audio plays", audioPlayer.getMediaPlayer().isPlaying());
        // The mark's left edge is recorded first, so after 900 ms it can be checked as having
        // moved right.
        float first = GlobalDataManager.getInstance().getCurrAudioSyncRect().second.left;
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertTrue("it goes on", audioPlayer.getMediaPlayer().isPlaying());
        assertTrue("the mark moves on with the words read", GlobalDataManager.getInstance().getCurrAudioSyncRect().second.left > first);
    }

    /** Opens the PDF book's first page from its table of contents, once the book has opened. */
    /** Opens the PDF book (its page 1 audio is 2 s long) and turns to page 1 from the table of contents. */
    private PlayerActivity firstPage() throws Exception {
        // The PDF's page audio lives under assets/audio in the book's folder; it is registered
        // before open so the player can take it.
        String audio = new File(Constants.ALLBOOKROOTPATH + PDF_BOOK, "assets/audio/page1.wav").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(2000, 0));
        PlayerActivity player = open(PDF_BOOK, 17, "PDF", "false");
        // The table of contents is opened only after some folio is current, which shows the book
        // has loaded its first page.
        until(() -> field(player, "currentFoliId") != null && !"".equals(field(player, "currentFoliId")));
        player.findViewById(R.id.action_toc).performClick();
        ShadowLooper.idleMainLooper();
        // The contents list is searched in the decor view of the dialog fragment tagged "toc",
        // because a dialog's views are not in the activity's view tree.
        ListView toc = find(((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("toc"))
                .getDialog().getWindow().getDecorView(), ListView.class);
        // Row 0 is the first entry; callers then wait for folio "1" to confirm the turn.
        toc.performItemClick(toc.getChildAt(0), 0, 0);
        return player;
    }

    /** The page's link to its audio, once shown. */
    private static View audioLink(View root) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches content descriptions containing the text, ignoring case, and
        // adds them to the list; the first match is taken.
        root.findViewsWithText(found, "Word level", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(PlayerActivity player, String name) throws Exception {
        // getDeclaredField only sees fields declared in PlayerActivity itself. The unchecked cast
        // fails only where the caller assigns the result to a variable of another type.
        Field field = PlayerActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(player);
    }
}
