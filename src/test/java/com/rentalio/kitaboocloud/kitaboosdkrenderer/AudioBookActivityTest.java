/*
 * Plays the downloaded test audio book in AudioBookActivity through the engine SignedIn.play
 * attaches. openTheBook signs in, registers the downloaded book, marks it as launched from the
 * shelf and builds the activity, giving the engine the duration read from the WAV header. Playback
 * advances only as the main looper's clock does, so play(n) moves the position by n seconds, and
 * click, clickIn and row drive views, dialogs and list rows. The tests cover seeking, the
 * foreground service, chapters, bookmarks stored through DatabaseManager, speed, the sleep timer
 * and layout on a narrow phone.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.bookreader.views.audiobook.services.AudioBookService;
import com.rentalio.bookreader.views.audiobook.views.AudioBookMarkFragment;
import com.rentalio.bookreader.views.audiobook.views.AudioChaptersFragment;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.exoplayer3.Player;
import com.rentalio.exoplayer3.SimpleExoPlayer;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.analytics.SignedIn;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The audio book player on the test book of the stand-in server's data (70 s, chapters at 0, 25 and 50 s). */
@RunWith(RobolectricTestRunner.class)
public class AudioBookActivityTest {
    /**
     * The ID under which the book is registered and whose folder under the books root holds
     * audiobook.wav.
     */
    private static final long BOOK_ID = 24;
    private Application app;
    private UserVO user;
    private ActivityController<AudioBookActivity> controller;
    private AudioBookActivity activity;
    /**
     * The engine built for the player; position and playback asserts read it, and the one-file
     * player test replaces it.
     */
    private SimpleExoPlayer engine;

    @Before
    public void openTheBook() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = SignedIn.as(app, "reader@example.com", "reader123");
        // Registers the book as downloaded for this user and returns the intent that opens it.
        Intent intent = SignedIn.downloadedMediaBook(app, BOOK_ID, "9780000000024", "A Short Audio Book", true);
        // the shelf's tap launched the book
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        controller = Robolectric.buildActivity(AudioBookActivity.class, intent);
        // the host's media player learns the file's length from its WAV header
        engine = SignedIn.play(controller, wavDurationMs(new File(Constants.ALLBOOKROOTPATH, BOOK_ID + "/audiobook.wav")));
        activity = controller.get();
    }

    /**
     * Reads the canonical 44-byte WAV header: the byte rate is the little-endian int at offsets 28
     * to 31 and the data size the one at 40 to 43, so the data chunk must directly follow a
     * 16-byte fmt chunk.
     */
    private static int wavDurationMs(File wav) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(wav, "r")) {
            byte[] header = new byte[44];
            file.readFully(header);
            int byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16 | (header[31] & 0xff) << 24;
            int dataSize = (header[40] & 0xff) | (header[41] & 0xff) << 8 | (header[42] & 0xff) << 16 | (header[43] & 0xff) << 24;
            // The long multiplication keeps dataSize times 1000 from overflowing an int; for
            // example 6,174,000 data bytes at 88,200 bytes per second give 70,000 ms.
            return (int) (dataSize * 1000L / byteRate);
        }
    }

    private void play(long seconds) {
        // Advances the main looper's clock, and with it the simulated playback position, by the
        // given seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T showList(Class<T> type, int page) {
        ((ViewPager) activity.findViewById(R.id.audioBookViewPager)).setCurrentItem(page);
        // Idling lets the pager attach the page's fragment before the fragment manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static View row(View list, int position) {
        RecyclerView recyclerView = (RecyclerView) list;
        // The list is never laid out in the test, so it is measured and laid out at 800 by 1600 to
        // create its row holders; a position not laid out in that size yields a null holder.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 800, 1600);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<BookMarkVO> storedBookMarks(long bookID) {
        // Bookmarks live in the reader's database, keyed by the signed-in user and the book.
        return DatabaseManager.getInstance(app).getBookMarks(user.getUserID(), bookID);
    }

    private void addBookMark() {
        click(R.id.audioBookMarkTextViewView);
        // The bookmark button opens a dialog, and its add button stores the bookmark at the
        // current position.
        clickIn(ShadowDialog.getLatestDialog(), R.id.addBookMarkButton);
    }

    @Test
    public void opensTheBookAndPlaysPausesAndSeeks() {
        // The duration comes from the WAV header read in openTheBook.
        assertEquals(70_000, engine.getDuration());
        assertEquals("Chapter One", ((TextView) activity.findViewById(R.id.audioTitleTextView)).getText().toString());
        play(5);
        assertTrue(engine.getPlayWhenReady());
        assertEquals(5_000, engine.getCurrentPosition(), 500);

        click(R.id.audioPlayPauseButtonTextView);
        play(3);
        assertFalse(engine.getPlayWhenReady());
        assertEquals(5_000, engine.getCurrentPosition(), 500);

        // From 5 s, forward jumps to 20 s and rewind returns to 5 s, so each skips 15 s.
        click(R.id.audioForwardTextViewView);
        assertEquals(20_000, engine.getCurrentPosition(), 500);
        click(R.id.audioRewindTextView);
        assertEquals(5_000, engine.getCurrentPosition(), 500);
    }

    @Test
    public void playsToItsEndAndStopsInTheForegroundService() throws Exception {
        AudioBookService service = playingService();
        assertFalse(shadowOf(service).isForegroundStopped());

        // a book read meanwhile is closed; the notification, built again as the state changes, still opens the player
        SDKManager.getInstance().destroy();
        // 75 s runs past the 70 s end, so the engine reaches STATE_ENDED with playback stopped.
        play(75);
        assertEquals(Player.STATE_ENDED, engine.getPlaybackState());
        assertFalse(engine.getPlayWhenReady());
    }

    @Test
    public void aTurnOfTheScreenLeavesTheServiceStarted() throws Exception {
        AudioBookService service = playingService();
        android.app.Notification first = shadowOf(service).getLastForegroundNotification();
        // the turned screen's player starts the service again, which posts its notification anew;
        // the service stays started, so the next turn's unbinding does not end it
        controller.recreate();
        // The recreated activity's start request is delivered by hand, with start ID 2, since the
        // test runtime does not run the service's onStartCommand itself.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        SignedIn.until(() -> {
            play(1);
            return shadowOf(service).getLastForegroundNotification() != first;
        });
        // The service has not stopped itself after the second start.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    /** The player's bound service once it plays and has posted its notification. */
    private AudioBookService playingService() throws Exception {
        // The bound service is private to the player, so it is read by reflection from
        // activity.player.
        Field bound = CustomAudioBookPlayers.class.getDeclaredField("mAudioBookService");
        bound.setAccessible(true);
        AudioBookService service = (AudioBookService) bound.get(activity.player);
        // the cover loads (Picasso batches its answers 200 ms apart) and the notification is posted
        SignedIn.until(() -> {
            play(1);
            return shadowOf(service).getLastForegroundNotification() != null;
        });
        return service;
    }

    @Test
    public void closingThePlayerLetsTheShelfLaunchABookAgain() {
        controller.pause().stop().destroy();
        // Destroying the activity clears the launched flag that openTheBook set, so the shelf may
        // launch a book again.
        assertFalse(GlobalDataManager.getInstance().isCurrentSelectedBookLaunched());
    }

    @Test
    public void aChapterJumpLandsAtItsStartTime() {
        AudioChaptersFragment chapters = showList(AudioChaptersFragment.class, 0);
        // on the default phone (320x470 dp) the chapter list lies in the window, under the player's own top bar
        SignedIn.topBarAtTheTop(activity, R.id.audioBookTopBar);
        int[] at = new int[2];
        chapters.getView().getLocationInWindow(at);
        assertTrue(chapters.getView().getHeight() > 0 && at[1] + chapters.getView().getHeight() <= activity.getWindow().getDecorView().getHeight());
        // Row 2 is the third chapter, starting at 50 s.
        row(chapters.getView(), 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50_000, engine.getCurrentPosition(), 500);
        assertEquals("Chapter Three", ((TextView) activity.findViewById(R.id.audioTitleTextView)).getText().toString());

        click(R.id.previousAudioTextView);
        play(1);
        // Previous goes from the third chapter to the second at 25 s; the wider 1500 ms tolerance
        // covers the second played after the jump.
        assertEquals(25_000, engine.getCurrentPosition(), 1500);
    }

    @Test
    public void aBookMarkIsAddedRefusedNearAnotherAndDeleted() {
        play(10);
        click(R.id.audioPlayPauseButtonTextView);
        addBookMark();
        assertEquals(1, storedBookMarks(BOOK_ID).size());
        // Paused at 10 s, the bookmark is stored with its time in whole seconds.
        assertEquals(10, storedBookMarks(BOOK_ID).get(0).getCurrentTime());

        Dialog addDialog = ShadowDialog.getLatestDialog();
        // 10.9 s is within the same second as the stored bookmark, so adding another is refused
        // with a toast and no new dialog opens.
        engine.seekTo(10_900);
        click(R.id.audioBookMarkTextViewView);
        assertEquals(app.getString(R.string.audio_book_bookmark_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(addDialog, ShadowDialog.getLatestDialog());

        AudioBookMarkFragment bookMarks = showList(AudioBookMarkFragment.class, 1);
        // Row 0 is the only bookmark; its delete icon opens a confirmation dialog.
        row(bookMarks.getView(), 0).findViewById(R.id.deleteBookMarkTextView).performClick();
        clickIn(ShadowDialog.getLatestDialog(), R.id.deleteBookMarkButton);
        assertTrue(storedBookMarks(BOOK_ID).isEmpty());
        // The deletion reaches both the database and the list's adapter.
        assertEquals(0, ((RecyclerView) bookMarks.getView()).getAdapter().getItemCount());
    }

    @Test
    public void theOneFilePlayerStoresABookMarkUnderTheBookItPlays() throws Exception {
        // A second book ID that shares the first book's ISBN and file, so the check below tells
        // the two IDs apart.
        long otherBook = BOOK_ID + 1;
        SignedIn.downloadedMediaBook(app, otherBook, "9780000000024", "A Short Audio Book", true);
        // Closes the first player so only the one-file player is open.
        controller.pause().stop().destroy();
        // as the book details open a downloaded audio book without a time index
        Intent intent = new Intent(app, AudioMediaPlayer.class).putExtra("bookID", otherBook).putExtra("bookTitle", "A Short Audio Book")
                .putExtra("mediapath", new File(Constants.ALLBOOKROOTPATH, otherBook + "/audiobook.wav").getPath());
        ActivityController player = Robolectric.buildActivity(AudioMediaPlayer.class, intent);
        engine = SignedIn.play(player, 70_000);
        // AudioMediaPlayer is used through the AudioBookActivity type here, so the shared helpers
        // work on it.
        activity = (AudioBookActivity) player.get();
        play(10);
        click(R.id.audioPlayPauseButtonTextView);
        addBookMark();
        assertEquals(1, storedBookMarks(otherBook).size());
        // The bookmark is stored under the ID the player was given and nothing under the first
        // book.
        assertTrue(storedBookMarks(BOOK_ID).isEmpty());
    }

    @Test
    public void aSpeedChangeReachesTheEngine() {
        click(R.id.audioSpeedTextView);
        Dialog speeds = ShadowDialog.getLatestDialog();
        // Row 4 of the speed list is 1.5x.
        row(speeds.findViewById(R.id.speedRecyclerView), 4).performClick();
        clickIn(speeds, R.id.applySpeedButton);
        assertEquals(1.5f, engine.getPlaybackParameters().speed, 0.001f);
        assertEquals("1.5x", ((TextView) activity.findViewById(R.id.audioSpeedTextView)).getText().toString());
    }

    @Test
    public void theSleepTimerPausesAtItsEnd() {
        click(R.id.audioBookSleepTimerTextView);
        // Row 4 of the timer list opens a second dialog with a minute picker, set to 1 minute
        // below.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rvTimer), 4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog custom = ShadowDialog.getLatestDialog();
        ((NumberPicker) custom.findViewById(R.id.npMinutes)).setValue(1);
        clickIn(custom, R.id.applyTimerButton);

        play(30);
        TextView countdown = activity.findViewById(R.id.tvSleepTime);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // After 30 s of a 1-minute timer, 29 or 30 s remain, depending on when the countdown
        // ticks.
        assertTrue(countdown.getText().toString().matches("00:00:(29|30)"));
        play(29);
        // At 59 s the timer has not yet run out.
        assertTrue(engine.getPlayWhenReady());
        play(2);
        // By 61 s the timer has paused playback and hidden the countdown.
        assertFalse(engine.getPlayWhenReady());
        assertEquals(View.GONE, countdown.getVisibility());
        long pausedAt = engine.getCurrentPosition();
        play(3);
        // The position stays put, so playback is truly paused.
        assertEquals(pausedAt, engine.getCurrentPosition());
    }

    @Test
    public void aSleepTimerLeavesTheSpeedChoiceAsItWas() {
        click(R.id.audioBookSleepTimerTextView);
        Dialog timers = ShadowDialog.getLatestDialog();
        // Row 1 of the timer list is applied straight away, with no custom dialog.
        row(timers.findViewById(R.id.rvTimer), 1).performClick();
        clickIn(timers, R.id.applyTimerButton);
        click(R.id.audioSpeedTextView);
        // The speed dialog is applied without picking a row, and the engine must stay at 1x.
        clickIn(ShadowDialog.getLatestDialog(), R.id.applySpeedButton);
        assertEquals(1f, engine.getPlaybackParameters().speed, 0.001f);
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void theControlsFitANarrowPhone() {
        View bookMark = activity.findViewById(R.id.audioBookMarkTextViewView);
        View speed = activity.findViewById(R.id.audioSpeedTextView);
        // On a 320 dp wide screen the bookmark control starts at or right of the left edge, and
        // the speed control ends within its parent's width.
        assertTrue(bookMark.getLeft() >= 0);
        assertTrue(speed.getRight() > 0 && speed.getRight() <= ((View) speed.getParent()).getWidth());
    }
}
