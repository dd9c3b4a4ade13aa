package com.rentalio.kitaboocloud.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.graphics.ColorUtils;
import app.core.service.manager.RequestManager;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiobook.services.AudioBookService;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.exoplayer3.SimpleExoPlayer;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.ThemeParser;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.MediaBookItem;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The app's state after the splash and a sign-in against the stand-in server. */
public final class SignedIn {

    /** What reached a listener: the response or the error. */
    public static class Result implements IServiceResponseListener {
        public IServiceResponse response;
        public ServiceException error;
        public boolean done;

        public void requestCompleted(IServiceResponse serviceResponse) {
            response = serviceResponse;
            done = true;
        }

        public void requestErrorOccured(ServiceException exception) {
            error = exception;
            done = true;
        }
    }

    private SignedIn() {
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("reached in time", condition.call());
    }

    public static Result await(Result result) throws Exception {
        until(() -> result.done);
        return result;
    }

    /** Signs the user in, stores them as the signed-in user and loads the shelf theme, as the app does. */
    public static UserVO as(Context context, String userName, String password) throws Exception {
        StandInServer.shared();
        GlobalDataManager.getInstance().setTheme(new Gson().fromJson(Utils.getJsonString("bookshelftheme.json", context, ""), ThemeParser.ThemeParent.class));
        Result result = new Result();
        KitabooServiceAPI.getObject().getServiceAdapter().login(userName, password, result);
        LoginResponse login = (LoginResponse) await(result).response;
        UserVO user = new UserVO();
        user.setUserID(login.getUserid());
        user.setUserName(login.getUserName());
        user.setUserPassword(password);
        user.setProfilePic(login.getProfilePicUrl());
        user.setFirstName(login.getFirstName());
        user.setLastName(login.getLastName());
        user.setEMail(login.getEmailID());
        user.setRoleName(login.getRoleName());
        user.setToken(login.getUserToken());
        DBController.getInstance(context).getManager().logoutAllUsers();
        DBController.getInstance(context).getManager().insertUser(user);
        UserController.getInstance(context).destroy();
        KitabooSDKModel.getInstance().setUserToken(login.getUserToken());
        return UserController.getInstance(context).getUserVO();
    }

    /** The books root the splash sets, where a download unpacks a book. */
    public static void booksRoot(Context context) {
        Constants.ALLBOOKROOTPATH = new File(context.getFilesDir(), Constants.ROOTFOLDER).getPath() + "/";
        new File(Constants.ALLBOOKROOTPATH).mkdirs();
    }

    /**
     * Signs the user in as a new process after sign-in finds them: storage allowed, room on the device, no fetch pending
     * and no book open (a splash or a reader run earlier in this JVM leaves them set), and the user's categories stored
     * as the sign-in screen stores them before it opens the shelf.
     */
    public static UserVO forTheShelf(Application app, String userName, String password) throws Exception {
        booksRoot(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        UserVO user = as(app, userName, password);
        GlobalDataManager.getInstance().setFetchAllBookRequired(false);
        GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(false);
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
        BaseActivity.isReaderOpen = false;
        Result categories = new Result();
        KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(user.getToken(), categories);
        DBController.getInstance(app).getManager().insertCategories(
                ((FetchCategoryResponse) await(categories).response).getCategoryObjList(), user.getUserID(), "");
        return user;
    }

    /**
     * Drops what the stand-in keeps under the key in one of its stores (user state a test made), once the
     * requests the app has queued (a session history on its way out) have reached it.
     */
    public static void forget(String store, Object key) throws Exception {
        sent();
        Field field = StandInServer.class.getDeclaredField(store);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(StandInServer.shared())).remove(key);
    }

    /** Waits (bounded) until the requests the app has queued have reached the stand-in: their answers are on the main looper. */
    public static void sent() throws Exception {
        Field queue = RequestManager.class.getDeclaredField("serialExecutor");
        queue.setAccessible(true);
        ((ExecutorService) queue.get(RequestManager.getInstance(null))).submit(() -> { }).get(60, TimeUnit.SECONDS);
    }

    /**
     * Waits (bounded) until the requests the app has queued are answered and the tasks it runs one after the other
     * (AsyncTask.execute) have run, and hands their answers and results to the app.
     */
    public static void settled() throws Exception {
        sent();
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> ran = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(ran);
        ran.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player's intent for a media book the download left unpacked in the books root (the stand-in's copy). */
    public static Intent downloadedMediaBook(Context context, long bookID, String isbn, String title, boolean audio) throws Exception {
        booksRoot(context);
        FileUtils.copyDirectory(new File("stubs/server/data/books/" + isbn), new File(Constants.ALLBOOKROOTPATH, String.valueOf(bookID)));
        ArrayList<MediaBookItem> playList = new ArrayList<>();
        playList.add(new MediaBookItem(bookID, title, "1", isbn, audio, ""));
        return new Intent(context, AudioBookActivity.class).putParcelableArrayListExtra("MediaPlayList", playList).putExtra("MediaPosition", 0);
    }

    /**
     * Sets the audio/video player up with the service the system creates, binds and starts for it, the host's media
     * player told each file is lengthMs long: the service's engine.
     */
    public static SimpleExoPlayer play(ActivityController<AudioBookActivity> player, int lengthMs) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        AudioBookService service = Robolectric.buildService(AudioBookService.class).create().get();
        AudioBookService.AudioBookServiceBinder binder = (AudioBookService.AudioBookServiceBinder) service.onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioBookService.class), binder);
        player.setup();
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return binder.getExoPlayerInstance();
    }

    /** The screen shows no app action bar: its own top bar (the view) stands at the window's top. */
    public static void topBarAtTheTop(androidx.appcompat.app.AppCompatActivity screen, int topBar) {
        assertTrue("no action bar", screen.getSupportActionBar() == null);
        int[] at = new int[2];
        screen.findViewById(topBar).getLocationInWindow(at);
        assertTrue("the top bar at the window's top, not at " + at[1], at[1] == 0);
    }

    /** The book tiles shown in the view. */
    public static void collectTiles(View view, List<BookCollectionBookView> found) {
        if (view instanceof BookCollectionBookView && view.isShown()) {
            found.add((BookCollectionBookView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTiles(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The book's tile shown in the view. */
    public static BookCollectionBookView tile(View view, long bookID) {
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

    /** The most contrast a pixel of the item has against its corner's colour (the bar or fill it stands on), as the window draws it scrolled into view. */
    public static double contrastOnItsBar(Activity screen, View item) {
        item.requestRectangleOnScreen(new Rect(0, 0, item.getWidth(), item.getHeight()), true);
        View window = screen.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        item.getLocationInWindow(at);
        double most = 1;
        for (int x = at[0]; x < at[0] + item.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + item.getHeight(); y++) {
                most = Math.max(most, ColorUtils.calculateContrast(drawn.getPixel(x, y), drawn.getPixel(at[0] + 1, at[1] + 1)));
            }
        }
        return most;
    }

    /** A finger put on the item's middle and lifted, through the window. */
    public static void tap(Activity screen, View item) {
        int[] at = new int[2];
        item.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * action, action,
                    at[0] + item.getWidth() / 2f, at[1] + item.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The resources with one R.bool flag on, as a client that sets it does: the test names the flag first. */
    @Implements(Resources.class)
    public static class FlagOn extends ShadowResources {
        public static int flag;

        @RealObject
        private Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            return id == flag || reflector(ResourcesReflector.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            boolean getBoolean(int id);
        }
    }
}
