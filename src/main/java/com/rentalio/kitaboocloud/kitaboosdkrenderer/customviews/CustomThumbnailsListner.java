package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.view.View;

import com.rentalio.customui.thumbnails.ThumbnailsListner;

/**
 * The reader screen's side of its thumbnail panels and page slider.
 */
public interface CustomThumbnailsListner extends ThumbnailsListner {
    /** Goes to the page of the given folio. */
    void navigate(String folioId);

    void onThumbnailViewCreated(View view);
}
