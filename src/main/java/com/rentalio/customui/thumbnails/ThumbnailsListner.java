package com.rentalio.customui.thumbnails;

import android.widget.Button;

/**
 * Told when a thumbnail, a page number or a history button of the thumbnail panel is used.
 */
public interface ThumbnailsListner {
    void ThumbnailpageNavigation(long pageId);

    void NavigatePreviousPage();

    void NavigateNextPage();

    void onPageHistoryButtonsCreated(Button previousButton, Button nextButton);

    void onGotoClick(String displayNumber);
}
