/*
 * Plays one item of a play list passed in the launching intent and lets the user step through the
 * list without leaving the screen. onCreate reads the list and position and calls loadMedia, which
 * fills the folder, model and media path fields from the item's toc.json and optional
 * time-index.json. It then registers this activity with the shared audio-book controllers and
 * builds and starts the player view. A missing theme or a failed load shows an error toast and
 * closes the screen. The controllers call back into this activity, which passes most requests
 * straight to the player; only next and previous video go through openMediaAt, which reloads the
 * fields and restarts the player.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookPagerAdapter;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookMarkController;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookPlayer;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController;
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController;
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController;
import com.rentalio.bookreader.views.audiobook.controllers.IBookMarkCallBacks;
import com.rentalio.bookreader.views.audiobook.controllers.IHDAudioTOCControllerCallBacks;
import com.rentalio.bookreader.views.audiobook.controllers.IHDKitabooAudioControllerCallBack;
import com.rentalio.bookreader.views.audiobook.controllers.IHDNarrationSpeedCallBack;
import com.rentalio.bookreader.views.audiobook.model.Content;
import com.rentalio.bookreader.views.audiobook.model.FolioTimeIndex;
import com.rentalio.bookreader.views.audiobook.model.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel;
import com.rentalio.bookreader.views.audiobook.model.TocItem;
import com.rentalio.bookreader.views.audiobook.services.AudioBookService;
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeController;
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboo.constants.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the audio/video book player for a book of the shelf's play list ("MediaPlayList",
 * "MediaPosition"): reads the book's toc.json and time-index.json from its folder, builds the
 * CustomAudioBookPlayers with the chapter and bookmark lists beside it, and hands the player's
 * controllers' requests on to it.
 */
public class AudioBookActivity extends AppCompatActivity implements HDAudioBookPlayer, IHDKitabooAudioControllerCallBack,
        IHDAudioTOCControllerCallBacks, IHDNarrationSpeedCallBack, IBookMarkCallBacks,
        HDKitabooAudioBookController.OnSleepTimerSetListener {

    /**
     * Set only after the theme and the media load succeed, which is why the lifecycle and key
     * handlers check it for null.
     */
    protected CustomAudioBookPlayers player;
    /**
     * loadMedia fills only the model that matches isAudio.
     */
    protected HDAudioBookModel audioBookModel;
    protected HDVideoBookModel videoBookModel;
    /**
     * Stays an empty list when the book folder holds no time-index.json.
     */
    protected List<FolioTimeIndex> folioTimeIndex = new ArrayList<>();
    /**
     * For audio, the first TOC entry's file under the book folder; for video, the folder's
     * index.m3u8.
     */
    protected String mediaPath;
    protected String bookFolder;
    /** The cover the player and its notification show: the book's thumbnail, else its folder's. */
    protected String thumbnail;
    protected boolean isAudio;
    /**
     * The intent's list and the index of the item now loaded; openMediaAt is what moves the index.
     */
    private ArrayList<MediaBookItem> playList;
    private int mediaPosition;
    private AudioManager audioManager;
    private Typeface typeface;
    private ViewPager viewPager;
    private AudioBookPagerAdapter pagerAdapter;

    /** The notification's buttons, as AudioBookService reports them. */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as false, false, 0 and 0.
            player.updatePlayAndProgress(intent.getBooleanExtra("isPlayPauseAction", false),
                    intent.getBooleanExtra("isPlayPause", false), intent.getLongExtra("SeekValue", 0),
                    intent.getIntExtra("nextPreviousIndex", 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book);
        // Records this app's package and this activity's full class name with the SDK manager
        // before the player is set up.
        SDKManager.getInstance().setPackageName(getPackageName());
        SDKManager.getInstance().setMediaClassNameWithPackage(getClass().getName());
        AudioVideoBookThemeVo theme = AudioVideoBookThemeController.getInstance(this).getAudioVideoBookTheme();
        playList = getIntent().getParcelableArrayListExtra("MediaPlayList");
        mediaPosition = getIntent().getIntExtra("MediaPosition", 0);
        // The theme is tested first, so loadMedia never runs without one. On either failure the
        // return keeps the rest from running with null models, so player stays null.
        if (theme == null || !loadMedia()) {
            Toast.makeText(this, R.string.book_open_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        typeface = Typefaces.get(this, getString(R.string.kitaboo_font_file_name));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The controller gets the signed-in user's ID and token before any media is initialised.
        HDKitabooAudioBookController.INSTANCE.setUser(UserController.getInstance(this).getUserVO().getUserID());
        HDKitabooAudioBookController.INSTANCE.setToken(UserController.getInstance(this).getUserVO().getToken());
        // These registrations are how the controllers' playback, screen, chapter, speed and
        // bookmark requests reach the methods below.
        HDKitabooAudioBookController.INSTANCE.addCallBack(this);
        HDKitabooAudioBookController.INSTANCE.addPlayerCallBack(this);
        // The controller's thumb is the book folder, not the thumbnail field.
        HDKitabooAudioBookController.INSTANCE.setThumb(bookFolder);
        HDKitabooAudioBookController.INSTANCE.setTypeface(typeface);
        // Audio and video go to separate initialisers; the flag passed along is true for audio and
        // false for video.
        if (isAudio) {
            HDKitabooAudioBookController.INSTANCE.initializeAudios(audioBookModel, true, theme);
        } else {
            HDKitabooAudioBookController.INSTANCE.initializeVideos(videoBookModel, false, theme);
        }
        HDAudioTOCController.INSTANCE.addCallBack(this);
        HDNarrationSpeedController.INSTANCE.addCallBack(this);
        HDAudioBookMarkController.INSTANCE.addCallBack(this);

        TextView titleView = findViewById(R.id.audioBookTitleTextView);
        titleView.setText(isAudio ? audioBookModel.getTitle() : videoBookModel.getTitle());
        findViewById(R.id.audioBookBackTextView).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.audioBookSleepTimerTextView).setOnClickListener(
                v -> HDKitabooAudioBookController.INSTANCE.onSleepTimerClicked(this));

        // The player is built only now, after the controllers are set up, and placed in its
        // container before it starts.
        player = new CustomAudioBookPlayers(this, theme, isAudio, typeface);
        ((FrameLayout) findViewById(R.id.audioBookPlayerContainer)).addView(player);
        player.setMAudioManager(audioManager);
        // The first start in this activity passes 0; openMediaAt passes 1 for items loaded later.
        startMedia(0);

        viewPager = findViewById(R.id.audioBookViewPager);
        pagerAdapter = new AudioBookPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.audioBookTabLayout)).setupWithViewPager(viewPager);
        // Each page the user selects hands its fragment to the player.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showListOf(position);
            }
        });
        // onPageSelected does not fire for the page shown first, so that page is handed over once
        // the pager has laid out.
        viewPager.post(() -> showListOf(viewPager.getCurrentItem()));

        // Registered only on the success path, which matches onDestroy unregistering only when
        // player is set.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                new IntentFilter(AudioBookService.ACTIVITY_UPDATE_ACTION));
    }

    private void showListOf(int page) {
        // Gets the fragment for that page from the adapter and gives it to the player to fill with
        // its list.
        player.setCurrentFragmentData((Fragment) pagerAdapter.instantiateItem(viewPager, page));
    }

    /** Reads the play list's current book: its folder, toc.json and time-index.json. */
    protected boolean loadMedia() {
        // No list, or a position past its end, is a failed load; negative positions are turned
        // away earlier, in openMediaAt.
        if (playList == null || mediaPosition >= playList.size()) {
            return false;
        }
        MediaBookItem item = playList.get(mediaPosition);
        bookFolder = Utils.getBookFolderPathCompat(item.getBookID() + "", item.getIsbn());
        isAudio = item.isAudio();
        // A null or empty thumbnail URI falls back to the book folder; e.g. "" gives bookFolder.
        thumbnail = item.getThumbURI() == null || item.getThumbURI().isEmpty() ? bookFolder : item.getThumbURI();
        HDKitabooAudioBookController.INSTANCE.setBookId(item.getBookID());
        // A null version reaches the controller as an empty string.
        HDKitabooAudioBookController.INSTANCE.setBookVersion(item.getVersion() == null ? "" : item.getVersion());
        try {
            Gson gson = new Gson();
            String toc = readFile(new File(bookFolder, "toc.json"));
            if (isAudio) {
                audioBookModel = gson.fromJson(toc, HDAudioBookModel.class);
                // The media path is the first TOC entry's url cut at '#': e.g. "audio/ch1.mp3#t=0"
                // gives bookFolder + "/audio/ch1.mp3". An empty TOC, or a url with no '#' (indexOf
                // gives -1), throws here and the load fails.
                String url = audioBookModel.getToc().get(0).getUrl();
                mediaPath = bookFolder + "/" + url.substring(0, url.indexOf("#"));
            } else {
                videoBookModel = gson.fromJson(toc, HDVideoBookModel.class);
                mediaPath = bookFolder + "/index.m3u8";
            }
            File timeIndex = new File(bookFolder, "time-index.json");
            if (timeIndex.exists()) {
                folioTimeIndex = gson.fromJson(readFile(timeIndex), new TypeToken<ArrayList<FolioTimeIndex>>() {
                }.getType());
            } else {
                folioTimeIndex = new ArrayList<>();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String readFile(File file) throws IOException {
        // Reads the whole file as UTF-8 text.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the player on the loaded media; playNextPrev 0 starts the player's service. */
    protected void startMedia(int playNextPrev) {
        if (isAudio) {
            // Audio passes its model and time index with fixed remaining arguments; playNextPrev
            // is only used for video.
            player.initAudio(HDKitabooAudioBookController.INSTANCE.getBookID(), false, 0, mediaPath, thumbnail, 1, -1,
                    true, new ArrayList<>(), audioBookModel, folioTimeIndex, typeface);
        } else {
            // The first two flags tell the player whether this is the first and the last item.
            // E.g. position 2 of 3 gives false and true; with no list, the item counts as last.
            player.initVideo(mediaPosition == 0, playList == null || mediaPosition >= playList.size() - 1, playNextPrev,
                    HDKitabooAudioBookController.INSTANCE.getBookID(), false, 0, mediaPath, thumbnail, 1, -1, 0, false,
                    new ArrayList<>(), videoBookModel, folioTimeIndex, typeface);
        }
    }

    /** Moves to another book of the play list in the same player. */
    private void openMediaAt(int position) {
        // Out-of-range moves, past either end or with no list, do nothing.
        if (playList == null || position < 0 || position >= playList.size()) {
            return;
        }
        // The old index is kept so that after a failed load it can be restored and loaded again.
        // That puts the fields back to the item still playing, and the player is not restarted.
        int previous = mediaPosition;
        mediaPosition = position;
        if (loadMedia()) {
            // The chapter list gets the newly loaded video model before the player restarts with
            // playNextPrev 1.
            HDAudioTOCController.INSTANCE.setVideoChapterData(videoBookModel);
            startMedia(1);
        } else {
            mediaPosition = previous;
            loadMedia();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // player is null when onCreate ended early.
        if (player != null) player.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) player.onStopCalled();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
            // Tells the player whether the activity is only being recreated for a configuration
            // change.
            player.onDestroyCalled(isChangingConfigurations());
        }
        // as the reader screen does when it closes: the shelf may launch a book again
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys move the music stream with the system volume UI and tell the player.
        // Returning true stops the default handling from running as well. Other keys, or any key
        // before the player exists, go to the default handling.
        if (player != null && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            player.onVolumeDown(audioManager);
            return true;
        } else if (player != null && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            player.onVolumeUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* HDAudioBookPlayer: the controller's playback requests */

    @Override
    public void rewindAudio() {
        // The controller's playback requests below go to the player unchanged.
        player.rewindChapter();
    }

    @Override
    public void forwardAudio() {
        player.forwardChapter();
    }

    @Override
    public void seekBarDragged(int progress, boolean fromUser) {
        player.doProgressChange(progress, fromUser);
    }

    @Override
    public void playPreviousChapter() {
        player.previousChapter();
    }

    @Override
    public void playNextChapter() {
        player.nextChapter();
    }

    @Override
    public void playOrPause() {
        player.playPause();
    }

    @Override
    public void changeSubTitle(int pos) {
        player.changeSubTitle(pos);
    }

    @Override
    public void changeAudioLanguage(int pos) {
        player.changeAudio(pos);
    }

    @Override
    public void changeVideoQuality(int pos) {
        player.changeMediaQuality(pos);
    }

    @Override
    public void onOffSubtitle(boolean isOn) {
        player.onOffSubtitle(isOn);
    }

    @Override
    public void playNextVideo() {
        // Next and previous video switch play-list items; at either end openMediaAt ignores the
        // request.
        openMediaAt(mediaPosition + 1);
    }

    @Override
    public void playPreviousVideo() {
        openMediaAt(mediaPosition - 1);
    }

    /* IHDKitabooAudioControllerCallBack: screen requests */

    @Override
    public void onMediaLoaded() {
    }

    @Override
    public void clickOnZoomInOut(boolean status) {
        // true hides the bars for full screen; false brings them back.
        if (status) setFullScreenMode();
        else setDefaultSCreenMode();
    }

    @Override
    public void onSleepTimerClicked(HDKitabooAudioBookController.OnSleepTimerSetListener sleepTimerSetListener) {
        player.onSleepTimerClicked(sleepTimerSetListener);
    }

    @Override
    public void setOrientationToLand() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void setOrientationLandHalf() {
        // The unspecified and portrait requests also bring the bars back; the landscape and sensor
        // requests leave them as they are.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setDefaultSCreenMode();
    }

    @Override
    public void setOrientationToLandReq() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void setOrientationToPort() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setDefaultSCreenMode();
    }

    @Override
    public void setOrientationSensor() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void setDefaultSCreenMode() {
        // The top bar, tabs and pager are shown or hidden together; the player container is left
        // alone.
        findViewById(R.id.audioBookTopBar).setVisibility(View.VISIBLE);
        findViewById(R.id.audioBookTabLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.audioBookViewPager).setVisibility(View.VISIBLE);
    }

    @Override
    public void setFullScreenMode() {
        findViewById(R.id.audioBookTopBar).setVisibility(View.GONE);
        findViewById(R.id.audioBookTabLayout).setVisibility(View.GONE);
        findViewById(R.id.audioBookViewPager).setVisibility(View.GONE);
    }

    @Override
    public void didTapOnBackButton() {
        // The screen's back arrow and the controller's back tap both end in onBackPressed.
        onBackPressed();
    }

    @Override
    public void updateMediaAspectRatio(int mediaHieght, int mediaWidth) {
    }

    /* IHDAudioTOCControllerCallBacks: chapter and bookmark lists */

    @Override
    public void tapOnPlayPause(TocItem content, int position, boolean isSelected) {
        // Audio TOC taps and video TOC taps go to separate player methods.
        player.tapOnPlayPause(content, position, isSelected);
    }

    @Override
    public void tapOnVideoPlayPauseToC(Content content, int position, boolean isSelected) {
        player.tapOnVideoPlayPause(content, position, isSelected);
    }

    @Override
    public void tapOnBookMark(BookMarkVO bookMark) {
        player.playBookMark(bookMark);
    }

    @Override
    public void tapOnBookMarkDelete(BookMarkVO bookMark) {
        player.deleteBookMark(bookMark);
    }

    @Override
    public void tapOnChapter() {
    }

    /* IHDNarrationSpeedCallBack and IBookMarkCallBacks: the popups */

    @Override
    public void didTapOnCancelSpeed() {
        // Cancel leaves the speed unchanged and apply sets it by the chosen position.
        player.speedSetCancel();
    }

    @Override
    public void didTapOnApply(int speedPosition) {
        player.setAudioSpeed(speedPosition);
    }

    @Override
    public void didTapOnCancel() {
    }

    @Override
    public void didTapOnAdd(String title, String folioId, int timeInInt) {
        // A new bookmark is saved with its title, folio ID and time.
        player.saveBookMarkData(title, folioId, timeInInt);
    }

    /* OnSleepTimerSetListener: the sleep timer button shows whether a timer runs */

    @Override
    public void isTimeSet(boolean isTimerSet) {
        ((TextView) findViewById(R.id.audioBookSleepTimerTextView)).setTextColor(isTimerSet ? Color.parseColor("#1E88E5") : Color.GRAY);
    }

    @Override
    public void onSleepTimeSetError() {
        // The controller reports a timer it could not set; the user sees a short toast.
        Toast.makeText(this, R.string.sleep_timer_error, Toast.LENGTH_SHORT).show();
    }
}
