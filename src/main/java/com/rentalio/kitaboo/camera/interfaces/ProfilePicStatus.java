package com.rentalio.kitaboo.camera.interfaces;

import java.util.Map;

/** Told when an upload of the user's profile picture has ended. */
public interface ProfilePicStatus {
    /** error holds the server's error field and code when the upload failed, else null. */
    void profilePicUploadStatus(boolean result, Map.Entry<String, Integer> error);
}
