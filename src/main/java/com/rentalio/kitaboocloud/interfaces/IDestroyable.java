package com.rentalio.kitaboocloud.interfaces;

public interface IDestroyable {
    /** Releases what the object holds (listeners, bitmaps, tasks). */
    void destroy();
}
