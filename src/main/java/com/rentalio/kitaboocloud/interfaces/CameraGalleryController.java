package com.rentalio.kitaboocloud.interfaces;

/** The choices for a new profile picture. */
public interface CameraGalleryController {
    void defaultPicture();

    void cameraPicture();

    void galleryPicture();
}
