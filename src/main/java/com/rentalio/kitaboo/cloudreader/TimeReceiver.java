/*
 * Handles alarm broadcasts scheduled by Utils.setupAlarm. While LISTNING_TIME is true and a
 * connection is available, it fetches the time from a server and schedules itself again 5 s later,
 * forming a loop. The loop ends when either check fails, until the next activity resume schedules
 * a new alarm. Each successful fetch reads the HTTP Date header and stores it as ONLINE_TIME and
 * ONLINE_LOCAL_TIME millis in kitabooSDKPreference, then sets GOT_TIME.
 */
package com.rentalio.kitaboo.cloudreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentalio.exoplayer3.util.Log;
import com.rentalio.kitaboocloud.bookshelf_5_0.TimeUtils;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeReceiver extends BroadcastReceiver {
    long receiverTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // If either check is false, no new alarm is set, so the chain of broadcasts stops here.
        if (com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(context, "LISTNING_TIME", false) && com.rentalio.commons.utils.Utils.checkInternetConnection(context)) {
            Log.e("reapeat", "reapeat LISTNING_TIME");
            // The fetch runs on its own thread, and the reschedule below does not wait for it to
            // finish.
            getInternetTime(context);
            // The alarm is RTC-based, so the next trigger is wall-clock time
            Utils.setupAlarm(context, System.currentTimeMillis() + 5000);
        }
    }

    private void getInternetTime(Context context) {
        // onReceive runs on the main thread, where Android forbids network access, so the request
        // is made on a separate thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(context.getString(R.string.time_server_url)).openConnection();
                    urlConnection.connect();
                    // Any response other than 200 leaves the stored time values and GOT_TIME
                    // unchanged.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String dateStr = urlConnection.getHeaderField("Date");
                        // Parses the RFC 1123 style of the Date header, then reformats it as
                        // yyyy-MM-dd HH:mm:ss for the two converters below.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date d = simpleDateFormat.parse(dateStr);
                            String timeStamp = simpleDateFormat1.format(d);
                            long timeStamp1 = BookExpiryUtils.gmtToLocalDateMillis(timeStamp);
                            com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(context, "kitabooSDKPreference", "ONLINE_TIME", timeStamp1);

                            com.rentalio.commons.utils.Utils.insertSharedPreferenceBooleanValue(context, "GOT_TIME", true);

                            // Converts the same formatted string a second time, with TimeUtils, to
                            // give the local-time value.
                            long timeStamp2 = TimeUtils.getLocalTimeStamp(timeStamp);
                            com.rentalio.commons.utils.Utils.insertSharedPrefernceLongValues(context, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", timeStamp2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    // Network errors are only logged; the next alarm tries again if the loop is
                    // still running.
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }


}
