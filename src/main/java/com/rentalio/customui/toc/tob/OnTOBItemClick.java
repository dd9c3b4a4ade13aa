package com.rentalio.customui.toc.tob;

import com.rentalio.customui.datamodel.BookMarkVO;

/**
 * Told of a tap on a bookmark of the bookmark list.
 */
public interface OnTOBItemClick {
    void onTobitemClick(BookMarkVO bookmarkvo);
}
