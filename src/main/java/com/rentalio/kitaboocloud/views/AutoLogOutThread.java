/*
 * A background thread that loops until stopped. Each pass it formats the current moment as a UTC
 * yyyy-MM-dd string and compares it with two dates: the warning date given to the constructor and
 * a second date computed when the thread starts. On the warning date it posts an OK alert to the
 * main thread while a user is logged in. On the second date it posts a logout and launcher
 * restart, then sets the stop flag so the loop exits.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AutoLogOutThread extends Thread {
    private static final String TAG = "com.rentalio.kitaboocloud.views.AutoLogOutThread";
    private String period;
    private String updatedPeriod;
    /**
     * Static, so every instance shares one context, and each new instance or setContext call
     * replaces it.
     */
    private static Context mContext;
    private boolean stop = false;
    private static long lastUsed;
    private boolean isSessionExpire = false;
    private AlertDialog alertDialog;

    public AutoLogOutThread(Context mContext, String period) {
        this.period = period;
        this.stop = false;
        AutoLogOutThread.mContext = mContext;
    }

    public static void setContext(Context obj) {
        mContext = obj;
    }

    @Override
    public void run() {
        touch();
        // Computed once per run, so later changes to the start date do not affect a running
        // thread.
        updatedPeriod = Utils.getNext30days(Utils.getStartDate());
        // Compare today's UTC date against the warning date and the expiry date until stopped
        while (true) {
            long now = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Both compared strings must use this UTC yyyy-MM-dd form, or equalsIgnoreCase never
            // matches.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = simpleDateFormat.format(new Date(now));

            if (formattedDate.equalsIgnoreCase(period)) {
                Handler s = new Handler(Looper.getMainLooper());

                s.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DBController.getInstance(mContext).getManager().isCheckLogin()) {
                            // The loop matches the same date on every pass, so this flag keeps it
                            // from queuing a new dialog each time.
                            if (!isSessionExpire) {
                                isSessionExpire = true;
                                DialogUtils.showOKAlert(null, 1, mContext, mContext.getResources().getString(R.string.alert_title),
                                        mContext.getResources().getString(R.string.auto_log_out_alert_msg),
                                        new OnDialogOkActionListner() {

                                            @Override
                                            public void onOKClick(View v) {
                                                // The flag is cleared 2 seconds after OK, so the
                                                // alert can show again later that same day.
                                                s.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isSessionExpire = false;
                                                    }
                                                }, 2000);
                                            }
                                        });
                            }

                        }
                    }
                });
            }
            if (formattedDate.equalsIgnoreCase(updatedPeriod)) {
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DBController.getInstance(mContext).getManager().isCheckLogin()) {
                            showSessionExpiredAlert();
                        }
                    }
                });
                // The logout runnable runs later on the main thread, while the check below ends
                // this loop after the current pass.
                stopThread();
                isSessionExpire = false;
            }
            if (stop) {
                break;
            }
        }
    }

    public synchronized static void touch() {
        lastUsed = System.currentTimeMillis();

    }

    public synchronized void stopThread() {
        stop = true;
    }

    /**
     * Logs out the current user by ID and opens the launcher, then calls Thread.stop if this
     * thread is still alive.
     */
    public void showSessionExpiredAlert() {

        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
        Utils.startLauncherActivity(mContext);

        if (isAlive()) {
            stop();
        }

    }


}
