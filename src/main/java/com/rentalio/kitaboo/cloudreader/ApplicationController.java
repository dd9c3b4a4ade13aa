/*
 * Sets up the reader SDK, its themes, analytics and the service API once per process, then
 * registers activity lifecycle callbacks that drive foreground tracking and the server-time loop.
 * Each resume sets the LISTNING_TIME preference to true and schedules an alarm that reaches
 * TimeReceiver. Each pause sets the same preference to false, which stops that receiver from
 * scheduling its next alarm. Foreground and background state lives in mInBackground and is
 * debounced through mBackgroundDelayHandler. As a result, moving between two of the app's
 * activities within BACKGROUND_DELAY ms does not count as leaving the app.
 */
package com.rentalio.kitaboo.cloudreader;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeController;
import com.rentalio.commons.KitabooSDK;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.firebase.FirebaseAnalyticsEvents;
import com.rentalio.kitaboocloud.sdkreadertheme.InsightReaderThemeController;
import com.rentalio.services.adapter.KitabooServiceAPI;

public class ApplicationController extends Application {
    private ConnectivityManager manager = null;
    /**
     * Starts as true so that the first resume after launch counts as coming to the foreground.
     */
    private boolean mInBackground = true;
    private final Handler mBackgroundDelayHandler = new Handler();
    /**
     * Holds the pending background transition, or null when none is queued; pause creates it and
     * resume cancels it.
     */
    private Runnable mBackgroundTransition;
    /**
     * Delay in ms between a pause and marking the app as backgrounded, which gives the next
     * activity time to resume.
     */
    public static final long BACKGROUND_DELAY = 500;

    private static final long MS_PER_DAY = 60 * 60 * 24 * 1000;


    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        // The root folder is set before initializeSDK, so the SDK is configured with it before it
        // starts.
        KitabooSDK.setRootFolder(Constants.ROOTFOLDER);
        KitabooSDK.initializeSDK(this, getString(R.string.clientid));
        KitabooSDK.setTheme(getResources().getString(R.string.kitaboo_theme_file_name));
        KitabooSDK.logEnable(true);

        KitabooSDK.setServiceUrl(getString(R.string.server_pointing));
        KitabooSDK.setContentServiceUrl(getString(R.string.content_server_pointing));
        KitabooSDK.setDownloadUrlForOnline(getString(R.string.download_server_pointing));

        KitabooSDK.setApplicationDetails(getString(R.string.app_name), getString(R.string.app_version_name));

        // A theme that fails to parse is only logged, so startup still goes on to the audio/video
        // theme and the rest of the setup.
        try {
            InsightReaderThemeController.getInstance(getApplicationContext()).parseInsightReaderTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AudioVideoBookThemeController.getInstance(getApplicationContext()).parseAudioVideoBookTheme(getResources().getString(R.string.audio_video_book_theme));
        } catch (Exception e) {
            e.printStackTrace();
        }

        FirebaseAnalyticsEvents.INSTANCE.initializeFirebaseObject(this);

        KitabooServiceAPI.getObject().init(this, getString(R.string.server_pointing), getString(R.string.clientid));
        KitabooServiceAPI.getObject().setSdkVersion(getString(R.string.sdk_version_name));


        // Marks GOT_TIME as true at startup; TimeReceiver sets the same flag again after each
        // successful server-time fetch.
        com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(this, "GOT_TIME", true);


        ApplicationController.this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Runs on every activity creation, not just the first, so the bookshelf database
                // setup is called again each time an activity is created.
                DBController.getInstance(ApplicationController.this).getManager().initBookshelfDB(ApplicationController.this);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.e("TAG", "onActivityResumed");

                // Sets LISTNING_TIME to true before scheduling the alarm, because TimeReceiver
                // reads that flag when the alarm fires.
                interNetTimeAlarmManager();

                // A resume within BACKGROUND_DELAY of a pause cancels the queued transition. For
                // example, a pause at 0 ms and a resume at 300 ms removes the runnable, so
                // mInBackground stays false.
                if (mBackgroundTransition != null) {
                    mBackgroundDelayHandler.removeCallbacks(mBackgroundTransition);
                    mBackgroundTransition = null;
                }

                if (mInBackground) {
                    mInBackground = false;
                    if (Constants.IS_DEBUG_ENABLED) {
                        Log.d("TEST", " Application came to foreground from " + activity.getLocalClassName());
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("TAG", "onActivityPaused");
                // Clearing this flag makes the next TimeReceiver broadcast skip both its fetch and
                // its reschedule, which ends the repeating time checks while paused.
                com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(ApplicationController.this, "LISTNING_TIME", false);

                // Queues only one transition at a time and only while in the foreground, so
                // repeated pauses do not stack runnables.
                if (!mInBackground && mBackgroundTransition == null) {
                    mBackgroundTransition = new Runnable() {
                        @Override
                        public void run() {
                            // Runs only if no resume cancelled it within BACKGROUND_DELAY ms, and
                            // clears the field so the next pause can queue a new one.
                            mInBackground = true;
                            mBackgroundTransition = null;
                            if (Constants.IS_DEBUG_ENABLED) {
                                Log.d("TEST", "  Application went to background from " + activity.getLocalClassName());
                            }
                        }
                    };
                    mBackgroundDelayHandler.postDelayed(mBackgroundTransition, BACKGROUND_DELAY);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });


    }

    private void interNetTimeAlarmManager() {
        try {
            // Exceptions from the preference write or from scheduling the alarm are logged and
            // swallowed, so a failure never stops onActivityResumed.
            com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(ApplicationController.this, "LISTNING_TIME", true);
            Utils.setupAlarm(this, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
