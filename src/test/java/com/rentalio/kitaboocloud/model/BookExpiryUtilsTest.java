/*
 * Checks that BookExpiryUtils maps an unparseable or null expiry date to 0, and records a book's
 * download time only on the first call for that book.
 */
package com.rentalio.kitaboocloud.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookExpiryUtilsTest {

    @Test
    public void anUnreadableExpiryDateCountsAsPassed() {
        // A day/month/year string does not parse, and like null it yields 0.
        assertEquals(0L, BookExpiryUtils.gmtToLocalDate("31/12/2099"));
        assertEquals(0L, BookExpiryUtils.gmtToLocalDate(null));
    }

    @Test
    public void theDownloadTimeIsRecordedPerBook() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A book with no record reports "0" as its download time.
        assertEquals("0", BookExpiryUtils.getBookExpiryData(context, 42L).getDownloadTime());

        long before = System.currentTimeMillis();
        // The user's file with the login time is created before any download time is set.
        BookExpiryUtils.createUserFileWithLoginTime(context, before);
        BookExpiryUtils.setDownloadTime(context, 42L);

        long recorded = Long.parseLong(BookExpiryUtils.getBookExpiryData(context, 42L).getDownloadTime());
        assertTrue(recorded >= before && recorded <= System.currentTimeMillis());
        // the shelf's open of the downloaded book calls it again: the download time stays
        Thread.sleep(2);
        BookExpiryUtils.setDownloadTime(context, 42L);
        assertEquals(recorded, Long.parseLong(BookExpiryUtils.getBookExpiryData(context, 42L).getDownloadTime()));
        // Book 7 was never recorded, so setting book 42 did not touch other books.
        assertEquals("0", BookExpiryUtils.getBookExpiryData(context, 7L).getDownloadTime());
    }
}
