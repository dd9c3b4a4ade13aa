/*
 * Wraps the BookMarkVO that tobNavigatePage receives.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.BookMarkVO

class BookmarkNavigation(val tobtObj:  BookMarkVO)
