/*
 * Groups a page index, zoom, rotation and four int edges in public mutable fields.
 */
package com.rentalio.commons.sdkDatamodel;

public class PageRegion {
    public float zoom;
    public int rotation;
    public int pageIndex;

    public int left,top,right,bottom;
}
