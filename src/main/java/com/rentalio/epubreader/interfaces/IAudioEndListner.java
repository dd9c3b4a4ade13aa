package com.rentalio.epubreader.interfaces;

/**
 * Told when the read-aloud audio of a chapter or of the whole sync data ends.
 */
public interface IAudioEndListner {
    void onChapterAudioSyncEnd();

    void onAudioSyncEnd();
}
