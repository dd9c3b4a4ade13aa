/*
 * Checks that TimeReceiver, when it receives a broadcast while a screen is listening, stores a
 * time from the server that is close to the local clock.
 */
package com.rentalio.kitaboo.cloudreader;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.rentalio.commons.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The clock the expiry checks trust comes from the server the time setting names. */
@RunWith(RobolectricTestRunner.class)
public class TimeReceiverTest {

    @Test
    public void theServerTimeIsKeptWhileAScreenListens() throws Exception {
        StandInServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        // Reset to 0 so that any nonzero value read below was written by this receive.
        Utils.insertSharedPrefernceLongValues(context, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
        Utils.insertSharedPreferenceBooleanValue(context, "LISTNING_TIME", true);
        long before = System.currentTimeMillis();
        new TimeReceiver().onReceive(context, new Intent(context, TimeReceiver.class));
        long end = before + 15000;
        long online = 0;
        // Polls every 20 ms for up to 15 s of real time and never idles the main looper.
        while (online == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            online = Utils.getSharedPreferenceLongValue(context, "kitabooSDKPreference", "ONLINE_LOCAL_TIME", 0);
        }
        // A value within 60 s of the local time taken before the broadcast counts as the server's
        // time having been read.
        assertTrue("the server's time was read: " + online + " at " + before, Math.abs(online - before) < 60000);
    }
}
