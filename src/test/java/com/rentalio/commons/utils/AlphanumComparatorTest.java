/*
 * Sorts mixed page titles with AlphanumComparator and checks the full order that results.
 */
package com.rentalio.commons.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlphanumComparatorTest {

    @Test
    @SuppressWarnings("unchecked")
    public void numbersInTitlesSortByValueAndLettersIgnoreCase() {
        List<String> titles = new ArrayList<>(Arrays.asList("page 10", "Page 2", "page 1b", "page 1", "appendix", "page 02a"));
        Collections.sort(titles, new AlphanumComparator());
        // Numbers compare by value, so 1 comes before 2 and 2 before 10. Letters ignore case, so
        // "Page 2" sorts among the "page" titles, "page 1b" follows "page 1", and "page 02a"
        // follows "Page 2".
        assertEquals(Arrays.asList("appendix", "page 1", "page 1b", "Page 2", "page 02a", "page 10"), titles);
    }
}
