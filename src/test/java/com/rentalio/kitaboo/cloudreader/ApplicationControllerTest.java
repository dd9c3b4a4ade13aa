/*
 * Checks under Robolectric that starting the application sets the SDK's client ID, service URL and
 * app name from string resources and sets the GOT_TIME preference, and that server date strings
 * are parsed as GMT.
 */
package com.rentalio.kitaboo.cloudreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rentalio.commons.KitabooSDK;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.kitaboocloud.model.BookExpiryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ApplicationControllerTest {

    @Test
    public void applicationStartSetsUpTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApplicationController);
        assertEquals(app.getString(R.string.clientid), KitabooSDKModel.getInstance().getClientID());
        assertEquals(app.getString(R.string.server_pointing), KitabooSDK.getServiceUrl());
        assertEquals(app.getString(R.string.app_name), KitabooSDKModel.getInstance().getAppName());
        assertTrue(com.rentalio.commons.utils.Utils.getSharedPreferenceBooleanValue(app, "GOT_TIME", false));
    }

    @Test
    public void serverDatesAreReadAsGmtWhateverTheDeviceZone() throws Exception {
        // The default zone is process-wide, so it is restored in finally to leave other tests
        // unaffected.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // One day after the epoch in GMT is 24 × 3,600,000 = 86,400,000 ms; read as Kolkata
            // time (+5:30), it would come out 19,800,000 ms less.
            assertEquals(86_400_000L, BookExpiryUtils.gmtToLocalDateMillis("1970-01-02 00:00:00"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
