package com.rentalio.bookreader.views.annotation;

/**
 * Told when a note button is tapped or long-pressed.
 */
public interface PopupAnchorListener
{
  public void onNoteLongPress(NoteHighlightButton button);

  public void onNoteTapped(NoteHighlightButton button);
}
