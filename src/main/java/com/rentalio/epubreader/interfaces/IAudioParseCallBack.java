package com.rentalio.epubreader.interfaces;

/**
 * Progress of parsing a book's read-aloud (media overlay) data.
 */
public interface IAudioParseCallBack {
    void onTaskStarted();

    void onTaskCompleted();

    void onTaskError();
}
