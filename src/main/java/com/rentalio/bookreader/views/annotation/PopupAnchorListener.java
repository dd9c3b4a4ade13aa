package com.rentalio.bookreader.views.annotation;

/**
 * Lets a note button register and unregister itself as a popup anchor.
 */
public interface PopupAnchorListener
{
  public void attach(NoteHighlightButton button);

  public void detach(NoteHighlightButton button);
}
