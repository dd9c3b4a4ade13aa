/*
 * Declares a view that takes book info, gets and sets a LinkItem with a flag, and controls zoom.
 */
package com.rentalio.bookreader.interfaces;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.interfaces.LinkItem;

public interface BookViewer {
    void setBookInfo(KitabooFixedBook kitabooFixedBook);

    LinkItem getData();

    void setData(LinkItem linkItem, boolean z);

    void setZoomScale(float f);

    void setZoomable(boolean z);

    boolean isZoomable();

}
