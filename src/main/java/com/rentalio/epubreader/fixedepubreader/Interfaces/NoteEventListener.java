package com.rentalio.epubreader.fixedepubreader.Interfaces;

/**
 * Text selected on a fixed-layout page, with the selection's place on screen.
 */
public interface NoteEventListener {
    void onTextSelected(String textSelected, float x, float y, float height, float width, float left, float top);
}
