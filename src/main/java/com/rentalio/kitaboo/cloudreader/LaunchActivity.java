/*
 * Routes every launch of the app: a session-expired intent goes to a login screen in a fresh task.
 * A launcher tap on an app that already has a task just closes this activity. Any other start
 * forwards to the splash screen, along with any deep-link data. Secure window flags are applied
 * before routing.
 */
package com.rentalio.kitaboo.cloudreader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.SplashScreenActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

public class LaunchActivity extends Activity {
    private boolean ex = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.rentalio.epubreader.Utility.Utils.setSecureWindowFlags(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        if (intent != null) {
        try {
            if (intent.getExtras() != null) {
                // getBoolean returns false when the extra is missing, so only an explicit true
                // sends the user to login.
                ex = intent.getExtras().getBoolean("isSessionExpired");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        if (ex) {
            Intent launchNextActivity;
            // A boolean resource chooses between the newer and older login screens.
            if (getApplicationContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
                launchNextActivity = new Intent(this, NewLoginScreen.class);
            } else {
                launchNextActivity = new Intent(this, LoginActivity.class);
            }
            // To clean up all activities
            launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK with CLEAR_TASK removes every activity in the existing task, so the back
            // button cannot return to screens from the expired session.
            launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            startActivity(launchNextActivity);
            finish();
        } else {
            // If this activity is not the task root, the app is already running below it; for a
            // plain launcher MAIN start, finishing brings that existing screen back instead of
            // restarting at the splash.
            if (!this.isTaskRoot()) {
                final Intent intent1 = getIntent();
                final String intentAction = intent1.getAction();
                if (intent1.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }

            Intent launchNextActivity = new Intent(this, SplashScreenActivity.class);

            // Deep-link data is passed on with the VIEW action, so the splash screen can handle
            // the link the same way as an external view intent.
            if (data != null){
                launchNextActivity.setData(data);
                launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchNextActivity.setAction("android.intent.action.VIEW");
            }

            startActivity(launchNextActivity);
            // Removes the transition animation, so the hand-off to the splash screen is not
            // visible.
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
