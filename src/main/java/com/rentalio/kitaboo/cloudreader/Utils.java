/*
 * Schedules one exact RTC_WAKEUP alarm that broadcasts to TimeReceiver at the given wall-clock
 * time in ms.
 */
package com.rentalio.kitaboo.cloudreader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Utils {

    public static void setupAlarm(Context context, long reminder) {
        // Request code 1 and the same intent give the same PendingIntent on every call, so
        // AlarmManager replaces a pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, TimeReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On API levels 19 to 22 it uses setExact; on other levels setExactAndAllowWhileIdle lets
        // the alarm fire during Doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminder, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminder, pendingIntent);
        }
    }
}
