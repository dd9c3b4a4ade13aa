/*
 * Checks that LinkVO turns its database text into a typed value: the type name becomes a LinkType,
 * the box string gives a width and height, and the properties string gives flags and a caption.
 */
package com.rentalio.commons.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkVOTest {

    @Test
    public void bookDatabaseValuesGiveTheLinkItsTypeSizeAndFlags() {
        LinkVO link = new LinkVO();
        link.setType("multiplelink");
        // The box is semicolon-separated. The third value, 120.6, becomes width 120, and the
        // fourth becomes height 45.
        link.setBox("10;20;120.6;45");
        // Properties are key:value pairs separated by ';'. The space and the upper-case TRUE in
        // openByDefault still read as true.
        link.setProperties("openByDefault: TRUE;zoom:false;caption:Map of the river");

        assertEquals(LinkVO.LinkType.MULTIPLE_LINK, link.getType());
        assertEquals(120, link.getWidth());
        assertEquals(45, link.getHeight());
        assertTrue(link.isOpenByDefault());
        assertEquals(false, link.isZoomImage());
        assertEquals("Map of the river", link.getImageCaption());

        // A type name that matches no LinkType falls back to NONE rather than failing.
        link.setType("no_such_type");
        assertEquals(LinkVO.LinkType.NONE, link.getType());
    }
}
