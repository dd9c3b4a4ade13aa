/*
 * Callback that receives the highlight the user picked from NoteListPopup.
 */
package com.rentalio.bookreader.views.annotation;

import com.rentalio.customui.datamodel.HighlightVO;

public interface HighlightListener
{
  public void onHighlightSelected(HighlightVO highlight);
}
