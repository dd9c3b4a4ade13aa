package com.rentalio.kitaboo.constants.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** The book-folder check stores the newest file's name and time encrypted with the ISBN and reads it back. */
    @Test
    public void theStoredBookHashReadsBackOnlyWithTheBooksIsbn() {
        String hash = Utils.encryptBlowfish("index.html1700000000000", "9780000000001");
        assertNotEquals("index.html1700000000000", hash);
        assertEquals("index.html1700000000000", Utils.convertBlowFishToBaseString(hash, "9780000000001"));
        assertNotEquals("index.html1700000000000", Utils.convertBlowFishToBaseString(hash, "9780000000002"));
    }
}
