/*
 * Robolectric tests of AudioBookActivity playing a video book. openTheBook signs in, builds the
 * intent for a downloaded media book, raises the music volume and hands the unstarted controller
 * to SignedIn.play, which returns the player engine. Tests then move simulated time on with play,
 * tap views with click, and pick options in the "more" menu's dialogs through choose and row. They
 * check the engine's video and audio formats, its position and play state, the subtitle text view
 * and the window's layout and orientation.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.epubreader.R;
import com.rentalio.exoplayer3.SimpleExoPlayer;
import com.rentalio.kitaboocloud.analytics.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The video book player on the stand-in server's video book: an HLS master playlist of 20 s with
 * qualities 240p and 480p, English and French audio, English and French subtitles.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBookPlayerTest {
    private static final long BOOK_ID = 48;
    private Application app;
    private AudioBookActivity activity;
    private SimpleExoPlayer engine;
    private ActivityController<AudioBookActivity> controller;

    @Before
    public void openTheBook() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, "reader@example.com", "reader123");
        Intent intent = SignedIn.downloadedMediaBook(app, BOOK_ID, "9780000000048", "A Short Video Book", false);
        // the device's music volume is up
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        controller = Robolectric.buildActivity(AudioBookActivity.class, intent);
        // the host's media player is told each playlist's length (its EXTINF: 20 s)
        engine = SignedIn.play(controller, 20_000);
        activity = controller.get();
    }

    private void play(long seconds) {
        // idleFor runs every main-looper task due within that much simulated time, so play(2)
        // advances the video by 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(View view) {
        view.performClick();
        // Idling after the click runs what the click posted, so assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the "more" menu's row and picks an option in the popup it opens. */
    private Dialog choose(int menuRow, int option) {
        click(activity.findViewById(R.id.videoMoreTextView));
        // The popup is the one the "more" click just opened, and menuRow picks which dialog it
        // opens. Quality, language and subtitle dialogs all list options in a view with the same
        // id.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(menuRow));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(row(dialog.findViewById(R.id.speedRecyclerView), option));
        return dialog;
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView makes view holders only when it is measured and laid out. An 800 by 1600
        // box fits the option rows, otherwise findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String subtitle() {
        // The first TextView child of the video view is taken as the subtitle. The method returns
        // null when that view is not visible and fails if the video view has no TextView child.
        ViewGroup videoView = activity.findViewById(R.id.videoView);
        for (int i = 0; i < videoView.getChildCount(); i++) {
            if (videoView.getChildAt(i) instanceof TextView) {
                TextView text = (TextView) videoView.getChildAt(i);
                return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
            }
        }
        throw new AssertionError("no subtitle view");
    }

    @Test
    public void subtitlesAudioTrackAndQualityAreChosenFromThePlaylist() {
        play(2);
        assertTrue(engine.getPlayWhenReady());
        // Playback starts on the 240p rendition with subtitles off.
        assertEquals(240, engine.getVideoFormat().height);
        assertEquals(null, subtitle());

        Dialog quality = choose(R.id.llQualityLayout, 1);
        click(quality.findViewById(R.id.applySpeedButton));
        play(1);
        assertEquals(480, engine.getVideoFormat().height);
        // After choosing 480p and playing 1 s more, the position stays near 3000 ms (within 500),
        // so the switch neither restarted nor paused the video.
        assertEquals(3_000, engine.getCurrentPosition(), 500);
        assertTrue(engine.getPlayWhenReady());

        Dialog audio = choose(R.id.llLangLayout, 1);
        click(audio.findViewById(R.id.applySpeedButton));
        assertEquals("French", engine.getAudioFormat().label);

        Dialog subtitles = choose(R.id.llSubtitleLayout, 1);
        ((SwitchCompat) subtitles.findViewById(R.id.switch_cc)).setChecked(true);
        click(subtitles.findViewById(R.id.applySpeedButton));
        play(1);
        // One second later the first French cue shows, and ten seconds after that the second.
        assertEquals("La première scène", subtitle());
        play(10);
        assertEquals("La deuxième scène", subtitle());

        // The CC button on the screen hides subtitles again without opening the dialog.
        click(activity.findViewById(R.id.videoCCTextView));
        play(1);
        assertEquals(null, subtitle());
    }

    @Test
    public void aQualityChosenEarlierIsTakenAgainWhenTheBookReopens() throws Exception {
        play(2);
        click(choose(R.id.llQualityLayout, 1).findViewById(R.id.applySpeedButton));
        // The first activity is fully destroyed, then openTheBook runs again on the same instance,
        // replacing controller, activity and engine.
        controller.pause().stop().destroy();
        openTheBook();
        play(2);
        assertEquals(480, engine.getVideoFormat().height);
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void theSeekBarKeepsItsWidthOnANarrowPhone() {
        View seekBar = activity.findViewById(R.id.audioSeekBar);
        int barWidth = ((View) seekBar.getParent()).getWidth();
        assertTrue(barWidth > 0 && seekBar.getWidth() >= barWidth / 2);
    }

    @Test
    public void aSleepTimerIsSetAndTurnedOff() {
        // Option 1 sets a timer and option 0 then turns it off; the gray label afterwards shows no
        // timer is left and playback goes on.
        for (int option : new int[] {1, 0}) {
            click(activity.findViewById(R.id.audioBookSleepTimerTextView));
            Dialog timers = ShadowDialog.getLatestDialog();
            click(row(timers.findViewById(R.id.rvTimer), option));
            click(timers.findViewById(R.id.applyTimerButton));
        }
        assertEquals(Color.GRAY, ((TextView) activity.findViewById(R.id.audioBookSleepTimerTextView)).getCurrentTextColor());
        assertTrue(engine.getPlayWhenReady());
    }

    @Test
    public void muteAndFullScreen() {
        SignedIn.topBarAtTheTop(activity, R.id.audioBookTopBar);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        click(activity.findViewById(R.id.btn_sound));
        assertTrue(audioManager.isStreamMute(AudioManager.STREAM_MUSIC));
        click(activity.findViewById(R.id.btn_sound));
        assertFalse(audioManager.isStreamMute(AudioManager.STREAM_MUSIC));

        // The first fullscreen tap fills the play area, hides the top bar and asks for sensor
        // landscape; the second brings the top bar back.
        click(activity.findViewById(R.id.fullscreen));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.videoPlayArea).getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.audioBookTopBar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        click(activity.findViewById(R.id.fullscreen));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audioBookTopBar).getVisibility());
    }
}
