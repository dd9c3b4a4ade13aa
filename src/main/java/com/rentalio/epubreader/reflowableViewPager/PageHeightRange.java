package com.rentalio.epubreader.reflowableViewPager;

/**
 * Where one chapter lies in the whole book laid end to end: its start and end offset, in the units
 * the chapters were measured in.
 */
public class PageHeightRange {
    private float start;
    private float end;

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }
}
